/*
 * Shows the details of one call record passed in the "recordInfo" extra: a header with one
 * person's avatar and name, and that userId's call history. For a conference record, the fields
 * hold comma-separated lists that are parallel by index. The member flagged "1" fills the header
 * and is removed from every list. The remaining members fill a grid whose taps open a meeting room
 * or a person page, depending on numType. For any other record, the header shows the single
 * contact. History rows come from the call-records table, newest first. RecordAdapter relies on
 * that order to show each date header once.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.CallDetailAdapter;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class CallDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView = null;
    private TextView rightView = null;
    private TextView titleView = null;
    private GridView membersGrid = null;
    private ListView recordList = null;
    private ChatDatabaseDao dbHelper = null;
    private List<CallRecordInfo> records = null;

    private ImageView headView = null;
    private TextView nameView = null;
    private TextView typeView = null;
    private String userId;
    private String numType = "";

    @Override
    public void initViews() {
        setContentView(R.layout.activity_calldetail);

        backView = (ImageView) findViewById(R.id.iv_back);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        membersGrid = (GridView) findViewById(R.id.gv_members);
        recordList = (ListView) findViewById(R.id.lv_records);

        headView = (ImageView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        typeView = (TextView) findViewById(R.id.tv_type_name);

        backView.setOnClickListener(this);
        headView.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        // The extra must be present; a null record fails on the next access.
        CallRecordInfo info = (CallRecordInfo) getIntent().getSerializableExtra("recordInfo");
        dbHelper = new ChatDatabaseDao();

        if (info.getCallMode().equals(AppConfig.code8001)) {
            titleView.setText("电话会议");
            membersGrid.setVisibility(View.VISIBLE);
            String[] flag = info.getFlag().split(",");
            // Each split result is wrapped in an ArrayList because Arrays.asList gives a
            // fixed-size list, and the remove calls below would otherwise throw
            // UnsupportedOperationException.
            List<String> userIdList = new ArrayList<String>(Arrays.asList(info.getUserId().split(",")));
            List<String> headList = new ArrayList<String>(Arrays.asList(info.getPhoto().split(",")));
            List<String> nameList = new ArrayList<String>(Arrays.asList(info.getUserName().split(",")));
            List<String> numTypeList = new ArrayList<>(Arrays.asList(info.getNumType().split(",")));
            // Every list must have at least flag.length entries, because index i is read from all
            // of them. If no flag equals "1", the header stays unfilled and no member is removed.
            for (int i = 0; i < flag.length; i++) {
                if (flag[i].equals("1")) {
                    nameView.setText(nameList.get(i));
                    String url = AppConfig.baseUrl + headList.get(i);
                    numType = numTypeList.get(i);
                    userId = userIdList.get(i);
                    // numType "3" marks a meeting-room entry, so no avatar is loaded and the head
                    // tap later opens the room view.
                    if (!numType.equals("3")) {
                        loadHead(url);
                    }
                    // Removing index i from all four lists keeps them aligned. As a result, grid
                    // position p refers to the same member in each list.
                    headList.remove(i);
                    userIdList.remove(i);
                    nameList.remove(i);
                    numTypeList.remove(i);
                    break;
                }
            }
            // The grid adapter and the item-click lambda share these same post-removal lists, so a
            // tap position indexes correctly into numTypeList and userIdList.
            CallDetailAdapter adapter = new CallDetailAdapter(this, headList, nameList, userIdList);
            membersGrid.setAdapter(adapter);
            //创建并且设置GridView的Item点击监听
            membersGrid.setOnItemClickListener((parent, view, position, id) ->
                    onItemClicked(numTypeList, userIdList, parent, view, position, id));
        } else {
            titleView.setText("通话详情");
            typeView.setVisibility(View.GONE);
            nameView.setText(info.getName());
            userId = info.getUserId();
            loadHead(AppConfig.baseUrl + info.getPhoto());
        }
        // The query uses the record's full userId string, which is comma-joined in conference
        // mode. Descending begin time puts the newest calls first, and the adapter's date-header
        // logic depends on that order.
        records = dbHelper.queryListWithOrder(DatabaseHelper.callRecordsTable,
                CallRecordInfo.class,
                "userId=?",
                new String[]{info.getUserId()},
                null,
                "callBeginTime desc",
                null);
        RecordAdapter adapter = new RecordAdapter(CallDetailActivity.this, records);
        recordList.setAdapter(adapter);

    }

    /**
     * A fast double-click is ignored. Here userId is parsed as a whole integer for a room, for
     * example "12" gives rmId 12. The header tap in onClick instead takes the part after '|'.
     */
    final void onItemClicked(List<String> numTypeList, List<String> userIdList, AdapterView parent, View view, int position, long id) {
        if (!DeviceUtil.isFastDoubleClick()) {
            if (numTypeList.get(position).equals("3")) {//如果点击的是会议室，则直接打开会议室
                Intent i = new Intent(this, MeetRoomDetailActivity.class);
                i.putExtra("rmId", Integer.valueOf(userIdList.get(position)));
                i.putExtra("onlyDetail", true);
                skipPage(i, false);
            } else if (numTypeList.get(position).equals("4")) {//点击的不是企业通讯录用户，只提示
                ToastUtil.showToast("不是企业通讯录用户！");
            } else {//点击的是普通用户，则直接打开详情页面
                Intent i = new Intent(this, PersonDetailActivity.class);
                i.putExtra("usersId", userIdList.get(position));
                skipPage(i, false);
            }
        }
    }

    /**
     * The default icon serves as both placeholder and error image. The source image is cached on
     * disk.
     */
    private void loadHead(String url) {
        Glide.with(this).load(url).crossFade().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_male_icon)
                .error(R.drawable.default_male_icon).into(headView);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.iv_head:
                if (!DeviceUtil.isFastDoubleClick()) {
                    // For a room, userId is split on a literal '|' (escaped because split takes a
                    // regex) and its second part becomes the room id, so "a|12" gives 12. A userId
                    // without '|' throws ArrayIndexOutOfBoundsException.
                    if (numType.equals("3")) {
                        Intent intent = new Intent(this, MeetRoomDetailActivity.class);
                        intent.putExtra("rmId", Integer.valueOf(userId.split("\\|")[1]));
                        intent.putExtra("onlyDetail", true);
                        skipPage(intent, false);
                    } else {
                        Intent intent = new Intent(this, PersonDetailActivity.class);
                        intent.putExtra("usersId", userId);
                        skipPage(intent, false);
                    }
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The adapter keeps the list it is given and reads it directly; it has no copy of its own.
     */
    private class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CallRecordInfo> records = null;

        public RecordAdapter(Context context, List<CallRecordInfo> records) {
            inflater = LayoutInflater.from(context);
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                if (view == null) {
                    // A new row is inflated only when none is recycled. The child views are still
                    // looked up on every call.
                    view = inflater.inflate(R.layout.callrecord_detail_item, null);
                }

                LinearLayout hide = (LinearLayout) view.findViewById(R.id.ll_hide);
                TextView time = (TextView) view.findViewById(R.id.tv_time);
                TextView hideText = (TextView) view.findViewById(R.id.tv_hide);
                TextView type = (TextView) view.findViewById(R.id.tv_direction);
                TextView times = (TextView) view.findViewById(R.id.tv_duration);

                CallRecordInfo record = records.get(position);
                // The date part is taken before the space of "yyyy-MM-dd HH:mm:ss". For example,
                // "2020-01-05 10:00:00" gives "2020-01-05".
                String dates = record.getCallBeginTime().split(" ")[0];
                hideText.setText(dates);
                if (!TextUtils.isEmpty(dates)) {
                    hide.setVisibility(View.VISIBLE);
                    // A row shows the date header only when it is the first row or its date
                    // differs from the previous row's date. With the list sorted newest first,
                    // rows sharing a date therefore appear under a single header.
                    if (position >= 1) {
                        String dateCompare = records.get(position - 1).getCallBeginTime().split(" ")[0];
                        if (dates.equals(dateCompare)) {
                            hide.setVisibility(View.GONE);
                        } else {
                            hide.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    hide.setVisibility(View.GONE);
                }

                //显示通话时间
                String date = DateUtil.formatDisplayDate(DateUtil.parseDate(record.getCallBeginTime(), "yyyy-MM-dd HH:mm:ss"));
                time.setText(date);
                //显示通话方向
                type.setText(record.getCallType());
                //显示通话时长
                int temp = Integer.parseInt(record.getCallTime());
                // A duration of zero or less shows the unanswered label below. A non-numeric
                // duration throws in parseInt and lands in the catch.
                if (temp > 0.0d) {
                    if (temp < 60) {
                        times.setText(temp + "秒");
                    } else if (temp < 60 * 60) {
                        // Under an hour, minutes and seconds are shown, so 125 gives 2 minutes 5
                        // seconds.
                        long min = temp / 60;
                        long sec = temp % 60;
                        times.setText(min + "分" + sec + "秒");
                    } else if (temp < 24 * 60 * 60) {
                        // Under a day, hours and whole minutes are shown and seconds are dropped,
                        // so 3725 gives 1 hour 2 minutes.
                        long hour = temp / 3600;
                        long min = (temp % 3600) / 60;
                        times.setText(hour + "小时" + min + "分");
                    } else if (temp >= 24 * 60 * 60) {
                        // A day or more shows days and hours, so 90061 gives 1 day 1 hour.
                        long day = temp / (3600 * 24);
                        long hour = (temp % (3600 * 24)) / (3600);
                        times.setText(day + "天" + hour + "小时");
                    }
                } else {
                    times.setText("未接通");
                }
            } catch (Exception e) {
                // Any failure in binding is only printed. The row is still returned, holding
                // whatever was set before the failure, including values from a recycled view.
                e.printStackTrace();
            }
            return view;
        }
    }

}
