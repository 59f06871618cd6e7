/*
 * Lists service accounts stored in the local SERVICE_ID_TABLE: either all of them, or only those
 * whose isfollow is 1, depending on the isAllService intent extra, which defaults to false.
 * initViews must run before initLogic, because initLogic sets the title and right button and
 * attaches list listeners to views that initViews looks up. onResume re-queries the table, sorts
 * the rows by the pinyin of sname and builds a new adapter each time, so the list reflects changes
 * made on other screens. A search header sits at list position 0, and the right button opens this
 * same activity in all-services mode.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.db.ContactData;
import com.zj.mobile.bingo.db.DbTables;
import com.zj.mobile.bingo.adapter.ServiceListAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.ServiceIdInfo;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.PinyinUtil;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@NBSInstrumented
public class MyFollowServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ListView serviceListView;
    /**
     * The true here is replaced in initLogic by the intent extra, whose default is false.
     */
    private boolean isAllService = true;
    private TextView titleView;
    private ImageView rightButton;
    private ContactData dbDao;
    private ServiceListAdapter adapter;
    /**
     * Replaced on every onResume; the item click listener reads it with the position offset by one
     * because of the header.
     */
    private List<ServiceIdInfo> services;
    private TextView emptyView;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_follow_service_list);

        backButton = (ImageView) findViewById(R.id.iv_back);
        // Inflated with no parent and added as the list header, which shifts every data row's
        // position up by one.
        LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.contact_msg_head, null);
        serviceListView = (ListView) findViewById(R.id.service_listview);
        serviceListView.addHeaderView(head);
        emptyView = (TextView)findViewById(R.id.empty_service_text);

        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        rightButton = (ImageView)findViewById(R.id.iv_right);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        // A missing extra means followed-only mode, where the right button that opens the
        // all-services list is shown.
        isAllService = getIntent().getBooleanExtra("isAllService", false  );
        if(isAllService){
            titleView.setText("所有服务号");
            rightButton.setVisibility(View.GONE);
        }else{
            titleView.setText("关注服务号");
            rightButton.setVisibility(View.VISIBLE);
        }
        dbDao = new ContactData();

        serviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {

                // Returning true consumes the long press so it is not also handled as a click;
                // nothing else happens.
                return true;
            }
        });
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 第0项为搜索头部
                if (arg2 == 0) {
                    Intent i = new Intent(MyFollowServiceActivity.this, MySearchServiceActivity.class);
                    i.putExtra("isAllService", isAllService);
                    skipPage(i, false);
                }else if(services.get(arg2 - 1).getIsfollow() == 1){
                    Intent i = new Intent(MyFollowServiceActivity.this, ServiceIdChatMsgActivity.class);
                    i.putExtra("sid", services.get(arg2 - 1).getSid());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    skipPage(i, false);
                }else {
                    Intent i = new Intent(MyFollowServiceActivity.this, ServiceIDActivity.class);
                    i.putExtra("sid", services.get(arg2 - 1).getSid());
                    skipPage(i, false);
                }
            }
        });
    }


    @Override
    public void processResult(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public void reloadActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isAllService){
            // All-services mode reads the whole table; otherwise the query keeps rows whose
            // isfollow equals the string 1.
            services = dbDao.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class);
        }else{
            services = dbDao.query(DbTables.SERVICE_ID_TABLE, ServiceIdInfo.class, "isfollow=?", new String[]{"1"});
        }

        // Sorting before the adapter is built fixes the display order; each comparison converts
        // both names to pinyin again.
        Collections.sort(services, new SnameComparator());
        for (int i = 0; i < services.size(); i++) {
            LogUtil.log("name = " + services.get(i).getSname() + "|" + services.get(i).getSchar());
        }
        // A new adapter wraps the freshly sorted list on each resume; the third argument is false
        // here, while the search screen passes true.
        adapter = new ServiceListAdapter(this, services, false);
        serviceListView.setAdapter(adapter);
        // With zero rows the whole list, including its search header, is hidden and emptyView is
        // shown, so search cannot be reached while nothing is listed.
        if(services.size()<1){
            serviceListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            serviceListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Orders services by collating the pinyin form of sname with a Collator for the default
     * locale, so names are compared by their romanised spelling and not by raw char values.
     */
    private class SnameComparator implements Comparator<ServiceIdInfo> {
        /**
         * 对象比较器实例
         */
        private Collator collator =  Collator.getInstance();

        /**
         * 比较两个对象的大小
         */
        @Override
        public int compare(ServiceIdInfo a, ServiceIdInfo b) {
            //按拼音比较
            return compareByPinyin(a, b);
        }

        /**
         * 按拼音的方式比较两个ServiceIdInfo对象的大小
         */
        public int compareByPinyin(ServiceIdInfo a, ServiceIdInfo b) {
            // Both start empty so a failed conversion still yields a key. If the first conversion
            // throws, the second is never attempted and both compare as equal. If only the second
            // throws, it sorts as an empty string, ahead of non-empty names.
            String pinyin0 = "";
            String pinyin1 = "";


            try {
                pinyin0 = PinyinUtil.toPinyin(a.getSname());
                pinyin1 = PinyinUtil.toPinyin(b.getSname());


            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }

            int result = collator.getCollationKey(pinyin0).compareTo(
                    collator.getCollationKey(pinyin1));

            return result;
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.iv_right:
                // Opens the list of all service accounts on top of this one.
                initScreenMonitor();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 打开所有服务号列表
     */
    private void initScreenMonitor() {
        // Starts another instance of this same activity with isAllService set to true.
        Intent intent = new Intent();
        intent.setClass(this, MyFollowServiceActivity.class);
        intent.putExtra("isAllService", true);
        skipPage(intent, false);
    }
}
