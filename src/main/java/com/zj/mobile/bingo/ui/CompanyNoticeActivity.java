/*
 * Shows company notices stored in the local database, newest updateDate first, reading twenty rows
 * per page through a limit string built from pageIndex, pageSize and offset. If the table has
 * rows, the first page fills the adapter and each load-more request reads the next page one second
 * later; otherwise an empty message is shown. offset is shifted by messages with what 118, which
 * reach OffsetHandler after it is registered with the message dispatcher. Tapping an unread notice
 * sends a mark-read request, and on success the code updates the row, hides the unread dot and
 * flags the change. Every path ends by opening the detail screen.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.github.library.BaseViewHolder;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CPNoticeInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.view.FixedBugRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

//企业公告
public class CompanyNoticeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.rv_company_notice)
    FixedBugRecyclerView mRecyclerView;

    /**
     * Rows per page, and also the threshold above which load-more is turned on.
     */
    private int pageSize = 20;
    /**
     * Row count taken once in initLogic; it decides the empty state and is passed to the adapter
     * with every loaded page.
     */
    private int totalCount = 0;
    /**
     * Delay in milliseconds before a requested page is read.
     */
    private int refreshDelay = 1000;

    ChatDatabaseDao database;
    com.github.library.BaseRecyclerAdapter<CPNoticeInfo> adapter;
    private ActivityHandler uiHandler;

    /**
     * Next page to read; queryNoticePage post-increments it, so each call reads the following
     * page.
     */
    private int pageIndex = 1;
    /**
     * OffsetHandler adds each message's arg1 to this value.
     */
    private int offset = 0;// extra offset for paging

    @Override
    public void initViews() {
        setContentView(R.layout.activity_company_notice);
        ButterKnife.bind(this);
        uiHandler = new ActivityHandler(this);
        OffsetHandler offsetHandler = new OffsetHandler(this);
        // Registers the offset handler with the dispatcher so that later messages can move the
        // paging start.
        MessageDispatcher.getInstance().setChatHandler(offsetHandler);

        tvRight.setVisibility(View.GONE);
        tvTitle.setText(R.string.enterprise_bulletin);

        // throttleFirst passes only the first back click in any two-second window to
        // onBackClicked.
        com.jakewharton.rxbinding.view.RxView.clicks(back)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(this::onBackClicked);
    }

    void onBackClicked(Void aVoid) {
        onFinish();
    }

    @Override
    public void initLogic() {
        database = new ChatDatabaseDao();
        // Counted once here; the count is not refreshed while the screen is open.
        totalCount = database.countRows("tb_company_notice", null, null);

        updateEmptyState(totalCount);
        // With no rows the recycler view never gets a layout manager or adapter, so adapter stays
        // null.
        if (totalCount > 0) {// 有公告

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // queryNoticePage is called here for page 1 and leaves pageIndex at 2.
            adapter = new com.github.library.BaseRecyclerAdapter<CPNoticeInfo>(this, queryNoticePage(), R.layout.item_company_notice) {
                @Override
                protected void convert(BaseViewHolder holder, final CPNoticeInfo notice, int position) {
                    // A read flag of "0" shows the unread dot; any other value hides it.
                    if (notice.getReadFlag().equals("0")) { // 0：未读
                        holder.setVisible(R.id.iv_unread, true);
                    } else {
                        holder.setVisible(R.id.iv_unread, false);
                    }
                    String time = DateUtil.formatMessageTime(notice.getUpdateDate());
                    holder.setText(R.id.tv_from, notice.getFromUserName());
                    holder.setText(R.id.tv_title, notice.getTitle());
                    holder.setText(R.id.tv_content, notice.getContent());
                    holder.setText(R.id.tv_time, time);
                }
            };
            mRecyclerView.setAdapter(adapter);

            adapter.openLoadAnimation(false);

            adapter.setOnRecyclerItemClickListener(new NoticeClickListener(this));
            // Load-more is turned on only when there are more rows than one page holds; for
            // example, 45 rows load as 20, then 20 and 5 on two later requests, while 20 or fewer
            // just get the no-more footer.
            if (totalCount > pageSize) {
                adapter.openLoadingMore(true);
                adapter.setOnLoadMoreListener(new com.github.library.listener.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The page is read on the UI thread after refreshDelay through a posted
                        // runnable, which runs without going through handleMessage.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataChangeAfterLoadMore(queryNoticePage(), totalCount);
                            }
                        }, refreshDelay);
                    }
                });
            } else {
                adapter.addNoMoreView();
            }
        }
    }

    void openDetail(CPNoticeInfo noticeInfo) {
        //打开详情页
        Intent intent = new Intent(CompanyNoticeActivity.this, CompanyNoticeDetailActivity.class);
        intent.putExtra("detail", noticeInfo);
        skipPage(intent, false);
    }

    public List<CPNoticeInfo> queryNoticePage() {
        List<CPNoticeInfo> cpNoticeInfos = new ArrayList<CPNoticeInfo>();
        // Builds "start,count" with start = (pageIndex - 1) * pageSize + offset, computed as an
        // int before the comma is appended; pageIndex 2 with offset 3 gives "23,20".
        String limit = (this.pageIndex++ - 1) * this.pageSize + this.offset + "," + this.pageSize;
        cpNoticeInfos.addAll(this.database.queryListWithOrder(DatabaseHelper.companyNoticeTable, CPNoticeInfo.class,
                null, null, null, "updateDate desc", limit));
        return cpNoticeInfos;
    }

    /**
     * Switches between the list and the empty placeholder; only a zero count shows the placeholder
     * text.
     */
    private void updateEmptyState(long count) {
        if (count == 0) {
            mRecyclerView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("暂无企业公告");
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the activity weakly; its handleMessage does nothing beyond the null check, so the
     * handler only serves to post delayed runnables.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<CompanyNoticeActivity> activityRef;

        public ActivityHandler(CompanyNoticeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            CompanyNoticeActivity activity = this.activityRef.get();
            if (activity == null)
                return;
        }
    }

    /**
     * Also holds the activity weakly, so a dispatcher message that arrives after the activity is
     * collected is dropped.
     */
    static class OffsetHandler extends Handler {
        WeakReference<CompanyNoticeActivity> activityRef;

        OffsetHandler(CompanyNoticeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message message) {
            if ((this.activityRef != null) && (this.activityRef.get() != null))
                switch (message.what) {
                    case 118:
                        // Adds arg1 to offset, which moves the start row of every later page; for
                        // example, offset 0 and arg1 2 make page 2 start at row 22.
                        this.activityRef.get().offset = this.activityRef.get().offset + message.arg1;
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Uses the activity's adapter and database fields directly and holds the activity strongly.
     */
    static class NoticeClickListener implements com.github.library.listener.OnRecyclerItemClickListener {
        final CompanyNoticeActivity activity;

        NoticeClickListener(CompanyNoticeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View v, int position) {
            //点击设置已读
            CPNoticeInfo noticeInfo = activity.adapter.getItem(position);
            // Read notices open the detail screen without a request, and so do unread ones while
            // offline, which stay unread.
            if (noticeInfo.getReadFlag().equals("0")) { //未读才走修改已读请求
                if (DeviceUtil.isNetworkAvailable()) {
                    activity.showProgressDialog();
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("user_id", AppPrefs.getUserId());
                    requestParams.put("noticeId", noticeInfo.getNoticeId());
                    requestParams.put("type", noticeInfo.getNoticeType());
                    // Both callbacks close the progress dialog and open the detail screen; only
                    // the success path changes the read state.
                    ApiRequests.updateNotice(requestParams, response -> onMarkReadSuccess(noticeInfo, v, response), error -> onMarkReadError(noticeInfo, error));
                } else {
                    activity.openDetail(noticeInfo);
                }
            } else {
                activity.openDetail(noticeInfo);
            }
        }

        final void onMarkReadSuccess(CPNoticeInfo noticeInfo, View view, BaseNewResponse response) {
            // Only status code4000 marks the notice read; any other response just opens the
            // detail.
            if (response != null && AppConfig.code4000.equals(response.getStatus())) {
                noticeInfo.setReadFlag("1");
                // The in-memory notice is set to "1" first, so a rebind hides the dot, and the row
                // matching noticeId is updated to match.
                activity.database.updateByField(DatabaseHelper.companyNoticeTable, noticeInfo, "noticeId=?", AppConfig.methodUpdateCompanyNoticeReadFlag);
                // Hides the dot on the tapped item view at once instead of rebinding the adapter.
                view.findViewById(R.id.iv_unread).setVisibility(View.GONE);
                // Records in preferences that the read state of notices has changed.
                AppPrefs.setCompanyNoticeChanged(true);
                activity.closeProgressDialog();
                activity.openDetail(noticeInfo);
            } else {
                activity.closeProgressDialog();
                activity.openDetail(noticeInfo);
            }
        }

        void onMarkReadError(CPNoticeInfo noticeInfo, VolleyError error) {
            activity.closeProgressDialog();
            // The failure is only logged; the notice stays unread locally and the detail still
            // opens.
            LogUtil.error("updateCompanyNotice" + error.toString());
            activity.openDetail(noticeInfo);
        }
    }
}
