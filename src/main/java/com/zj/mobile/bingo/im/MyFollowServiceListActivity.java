/*
 * Screen that lists service accounts in one of two modes, chosen by the "isAllService" intent
 * extra: all services (stype 0), or only followed ones (stype 1). Every onResume reloads the list.
 * It uses ApiRequests.getServiceIdList when the network is up, and otherwise reads local
 * serviceListTimestampTable rows: all of them, or only those with isfollow=1. Both paths refill
 * serViceLists in place, sort it by the pinyin of each name, notify the adapter that shares the
 * list, and switch between the list and the empty-text view. The header row opens the search
 * screen in the same mode. A followed service opens its chat, and any other opens its detail page.
 * initLogic sets titleTxt and rightBtn, so it relies on initViews having run first.
 */
package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.GetServiceIdListResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.adapter.ServiceIdAdapter;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.PinyinUtil;
import com.zj.mobile.chat.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@NBSInstrumented
public class MyFollowServiceListActivity extends BaseActivity implements View.OnClickListener {

    private ListView followListView;
    private TextView titleTxt;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView errorEmpty;

    private List<ServiceIdInfo> serViceLists = new ArrayList<ServiceIdInfo>();
    private ServiceIdAdapter serviceAdapter;

    private ChatDatabaseDao serviceDb;

    /**
     * The initial true is always overwritten in initLogic, whose default for a missing extra is
     * false.
     */
    private boolean isAllService = true;
    /**
     * The progress dialog is shown only on the first resume; later resumes refresh without it.
     */
    private boolean isFirstResume = true;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_follow_service_list);

        leftBtn = (ImageView) findViewById(R.id.iv_back);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout headerLayout = (LinearLayout) inflater
                .inflate(R.layout.contact_msg_head, null);

        followListView = (ListView) findViewById(R.id.service_listview);
        // The header takes adapter position 0, so data rows are offset by getHeaderViewsCount in
        // onServiceItemClick.
        followListView.addHeaderView(headerLayout);
        errorEmpty = (TextView) findViewById(R.id.empty_service_text);

        leftBtn.setOnClickListener(this);

        titleTxt = (TextView) findViewById(R.id.tv_title);
        rightBtn = (ImageView) findViewById(R.id.iv_right);
        rightBtn.setOnClickListener(this);

        // The adapter gets this same list object. Every refresh clears and refills it in place and
        // then calls notifyDataSetChanged.
        serviceAdapter = new ServiceIdAdapter(MyFollowServiceListActivity.this, serViceLists, false);
        followListView.setAdapter(serviceAdapter);

        followListView.setOnItemClickListener((parent, view, position, id) -> onServiceItemClick(parent, view, position, id));
    }

    final void onServiceItemClick(AdapterView adapterView, View v, int position ,long id) {
        // Position 0 means the header only while a header is attached, and it opens the search
        // screen in the current mode.
        if (position == 0 && followListView.getHeaderViewsCount() > 0) {
            Intent intent = new Intent(MyFollowServiceListActivity.this,MySearchServiceActivity.class);
            intent.putExtra("isAllService",isAllService);
            skipPage(intent, false);
        } else {
            // This converts a list position into a data index. For example, with one header, a tap
            // at position 3 reads serViceLists.get(2).
            position = position - followListView.getHeaderViewsCount();

            if (serViceLists.get(position).getIsfollow() == 1) {
                Intent intent = new Intent(MyFollowServiceListActivity.this,ServiceIdChatMsgNewActivity.class);
                intent.putExtra("sid",serViceLists.get(position).getSid());
                if (serViceLists.get(position).getIcondata() != null) {
                    intent.putExtra("sHead",serViceLists.get(position).getIcondata().getImgurl());
                }
                intent.putExtra("sTitle",serViceLists.get(position).getSname());
                // Only the chat path adds FLAG_ACTIVITY_NEW_TASK; the detail path does not.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                skipPage(intent, false);
            } else {
                Intent intent = new Intent(MyFollowServiceListActivity.this,ServiceIDActivity.class);
                intent.putExtra("sid",serViceLists.get(position).getSid());
                skipPage(intent, false);
            }
        }
    };

    @Override
    public void initLogic() {
        // If the extra is missing, the screen runs in followed-only mode, with the right button
        // visible for switching to all services.
        isAllService = getIntent().getBooleanExtra("isAllService", false);
        if (isAllService) {
            titleTxt.setText("官方服务号");
            rightBtn.setVisibility(View.GONE);
        } else {
            titleTxt.setText("服务号");
            rightBtn.setVisibility(View.VISIBLE);
        }

        serviceDb = new ChatDatabaseDao();
    }

    /**
     * 请求服务号列表
     */
    public void requestServiceList(String timestamp, int serType) {
        // refreshServiceList always passes an empty timestamp, so each request asks for the full
        // list of the given stype.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", timestamp);
        params.put("stype", serType);
        params.put("os", "Android");
        params.put("clientVersion", AppUtil.getVersionName(ChatApplication.getInstance()));

        ApiRequests.getServiceIdList(params, new Response.Listener<GetServiceIdListResponse>() {
            @Override
            public void onResponse(GetServiceIdListResponse response) {
                closeProgressDialog();

                // The null check comes first and short-circuits, so getStatus is never called on
                // null. A failed status empties the list but leaves the list and empty-view
                // visibility as it was.
                if (null == response || !response.getStatus().equals(AppConfig.code4000)) {
                    serViceLists.clear();
                    serviceAdapter.notifyDataSetChanged();
                    return;
                }

                List<ServiceIdInfo> serviceTempList = response.getContent().getServicelist();

                // A missing service list keeps the previously shown rows, unlike a failed status,
                // which clears them.
                if (null == serviceTempList) {
                    return;
                }

                serViceLists.clear();
                serViceLists.addAll(serviceTempList);
                // The result is sorted the same way as the offline path, so both sources show the
                // same order.
                Collections.sort(serViceLists, new MyFollowServiceListActivity.ServiceNameComparator());
                serviceAdapter.notifyDataSetChanged();

                if (serViceLists.size() < 1) {
                    followListView.setVisibility(View.GONE);
                    errorEmpty.setVisibility(View.VISIBLE);
                } else {
                    followListView.setVisibility(View.VISIBLE);
                    errorEmpty.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed and the error logged. The rows
                // already shown stay.
                closeProgressDialog();
                LogUtil.error("queryNewServiceIdRequest" + error.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            showProgressDialog();
        }
        // This also runs when returning from chat or detail screens, so follow changes made there
        // show up.
        refreshServiceList();
    }

    private void refreshServiceList() {
        // The offline branch is synchronous and reads the local table instead of calling the
        // server.
        if (DeviceUtil.isNetworkAvailable()) {
            if (isAllService) {
                requestServiceList("", 0);
            } else {
                requestServiceList("", 1);
            }
        } else {
            List<ServiceIdInfo> serviceTempList = null;
            if (isAllService) {
                serviceTempList = serviceDb.queryAll(DatabaseHelper.serviceListTimestampTable,
                        ServiceIdInfo.class);
            } else {
                // The "1" fills the isfollow=? placeholder, matching stype 1 of the online
                // request.
                serviceTempList = serviceDb.queryList(DatabaseHelper.serviceListTimestampTable,
                        ServiceIdInfo.class, "isfollow=?", new String[]{"" + 1});
            }
            // Called on every offline refresh, including resumes where no dialog was shown.
            closeProgressDialog();
            // A null query result is treated like an empty table: the list is cleared and the
            // empty text appears.
            if (serviceTempList == null) {
                serViceLists.clear();
                serviceAdapter.notifyDataSetChanged();
            } else {
                serViceLists.clear();
                serViceLists.addAll(serviceTempList);
                Collections.sort(serViceLists, new MyFollowServiceListActivity.ServiceNameComparator());
                serviceAdapter.notifyDataSetChanged();
            }

            if (serViceLists.size() < 1) {
                followListView.setVisibility(View.GONE);
                errorEmpty.setVisibility(View.VISIBLE);
            } else {
                followListView.setVisibility(View.VISIBLE);
                errorEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click handling is wrapped between the trace engine's enter and exit calls. Any new
        // case must stay between them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                onFinish();
                break;
            case R.id.iv_right:// 查看官方服务号
                openAllServices();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    private void openAllServices() {
        Intent infoIntent = new Intent();
        // Opens a new instance of this same activity in all-services mode, stacked above the
        // followed-only one.
        infoIntent.setClass(MyFollowServiceListActivity.this, MyFollowServiceListActivity.class);
        infoIntent.putExtra("isAllService", true);
        skipPage(infoIntent, false);
    }

    /**
     * A raw Comparator: compare casts both arguments to ServiceIdInfo, so it can only sort
     * ServiceIdInfo lists.
     */
    private class ServiceNameComparator implements Comparator {
        private Collator collator;

        public ServiceNameComparator() {
            // The collator uses the default locale's rules.
            collator = Collator.getInstance();
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByPinyin((ServiceIdInfo) lhs, (ServiceIdInfo) rhs);
        }

        public int compareByPinyin(ServiceIdInfo lhs, ServiceIdInfo rhs) {
            String lhsName = "";
            String rhsName = "";
            // If conversion throws, any name not yet converted stays "". For example, if the left
            // name fails, both are "" and compare equal; if only the right one fails, the left
            // pinyin is compared against "".
            try {
                lhsName = PinyinUtil.toPinyin(lhs.getSname());
                rhsName = PinyinUtil.toPinyin(rhs.getSname());
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }

            // Comparing collation keys orders the pinyin strings by locale rules rather than by
            // raw char values.
            return collator.getCollationKey(lhsName).compareTo(collator.getCollationKey(rhsName));
        }
    }

}
