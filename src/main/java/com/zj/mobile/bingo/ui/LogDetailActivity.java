/*
 * Shows one log sheet in detail: its title, sheet id, office, date or date range, content,
 * recipients and attachments, plus a comment list and a box to post a comment. The sheet id comes
 * from the launching intent and is sent with every request. The log-info reply fills the views and
 * the attachment list, and the comment reply refills a list shared with its adapter. Tapping an
 * attachment opens a full-screen pager over the same URL list, where a long press can save the
 * shown image to the gallery. Back closes the pager first, then the screen.
 */
package com.zj.mobile.bingo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.AttachmentRvAdapter;
import com.zj.mobile.bingo.adapter.LogCommentListAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.LogCommentListResponse;
import com.zj.mobile.bingo.bean.logInfoResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DownloadCallback;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.bingo.view.MatrixImageView;
import com.zj.mobile.bingo.view.NoEmojiEditText;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.bingo.view.RKListView;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Title : LogDetailActivity<p>
 * Note : 日志详情<p>
 */
@NBSInstrumented
public class LogDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, AttachmentRvAdapter.ItemClickListener,
        MatrixImageView.OnSingleTapListener, MatrixImageView.LongPressListener, OnTouchScrollView.ScrollViewListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_sheet_id)
    TextView tvSheetid;
    @BindView(R.id.tv_office_tittle)
    TextView tvOfficeTittle;
    @BindView(R.id.tv_office)
    TextView tvOffice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_log_time)
    TextView tvLogTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_log_content)
    TextView tvLogContent;
    @BindView(R.id.rv_attachment)
    RecyclerView rvAttachment;
    @BindView(R.id.ll_attachment)
    LinearLayout llAttachment;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_log_target)
    TextView tvLogTarget;
    @BindView(R.id.tv_no_comment)
    TextView tvNoComment;
    @BindView(R.id.lv_comment)
    RKListView lvComment;
    @BindView(R.id.ll_approve_info)
    LinearLayout llApproveInfo;
    @BindView(R.id.et_comment)
    NoEmojiEditText etComment;
    @BindView(R.id.tv_submit_comment)
    TextView tvSubmitComment;
    @BindView(R.id.ll_approve_operation)
    LinearLayout llApproveOperation;
    @BindView(R.id.albumviewpager)
    AlbumViewPager albumViewPager;
    @BindView(R.id.header_bar_photo_back)
    ImageView headerBarPhotoBack;
    @BindView(R.id.header_bar_photo_count)
    TextView headerBarPhotoCount;
    @BindView(R.id.header_bar_photo_delete)
    ImageView headerBarPhotoDelete;
    @BindView(R.id.header_save)
    TextView headerSave;
    @BindView(R.id.header_bar_photo_browse)
    RelativeLayout headerBarPhotoBrowse;
    @BindView(R.id.pagerview)
    FrameLayout pagerview;
    @BindView(R.id.sv_log_detail)
    OnTouchScrollView svLogDetail;

    /**
     * Vertical layout manager for the attachment list, created once in initViews.
     */
    private LinearLayoutManager layoutManager;
    private AttachmentRvAdapter attachmentAdapter;
    private LogCommentListAdapter commentAdapter;
    /**
     * Attachment paths from the log-info reply. They are joined to the base URL when downloaded
     * and used as the pager's source. The list is replaced, not cleared, on each load, so it is
     * passed to the adapter again through setData.
     */
    private ArrayList<String> attachmentUrls;
    /**
     * The single list instance shared with commentAdapter. It is refilled in place so the adapter
     * keeps seeing the same object.
     */
    private ArrayList<LogCommentListResponse.ContentBean> comments;
    /**
     * Set in loadLogInfo from the intent and read by loadComments and submitComment as the
     * "sheet_id" parameter.
     */
    private String sheetId;

    /**
     * Sets up the layout, binds the views, attaches both adapters and registers this activity as
     * the listener for attachment taps, pager pages, image taps and long presses, and detail
     * scrolling.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_log_detail);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // layout that was just set.
        ButterKnife.bind(this);
        tvRight.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAttachment.setLayoutManager(layoutManager);
        // The real attachment data arrives later through setData, once the log info loads.
        attachmentAdapter = new AttachmentRvAdapter(this, attachmentUrls, 1);
        rvAttachment.setAdapter(attachmentAdapter);
        rvAttachment.clearAnimation();
        rvAttachment.setAnimation(null);
        // Nested scrolling is turned off so the attachment list moves with the outer scroll view
        // instead of scrolling on its own.
        rvAttachment.setNestedScrollingEnabled(false);
        attachmentAdapter.setOnItemClickListener(this);

        // Must exist before loadComments runs, since the response handler clears and refills this
        // list.
        comments = new ArrayList<>();
        commentAdapter = new LogCommentListAdapter(this, comments);//评论列表
        lvComment.setAdapter(commentAdapter);

        albumViewPager.setOnPageChangeListener(this);
        albumViewPager.setOnSingleTapListener(this);
        albumViewPager.setOnLongPressListener(this);
        //监听svLogDetail的滚动响应事件
        svLogDetail.setScrollViewListener(this);
    }

    /**
     * Order matters: loadLogInfo sets sheetId, and loadComments reads it when it builds its
     * request parameters.
     */
    @Override
    public void initLogic() {
        loadLogInfo();//获取日志信息
        loadComments();//加载评论
    }

    //获取评论列表数据，成功后将数据添加到相应的Adapter中，并刷新
    private void loadComments() {
        // Posts user_id and sheet_id. On a "4000" status the comment list is replaced with the
        // server's content, and the no-comment hint shows only when that content is empty.
        HashMap<String, Object> map = new HashMap<>();//请求参数
        map.put("user_id", AppPrefs.getUserId());
        map.put("sheet_id", sheetId);
        showProgressDialog();//显示等待界面
        ApiRequests.commentsLogList(map, new Response.Listener<LogCommentListResponse>() {
            @Override
            public void onResponse(final LogCommentListResponse LogCommentListResponse) {
                if (null != LogCommentListResponse && "4000".equals(LogCommentListResponse.getStatus())) {
                    //请求数据成功
                    comments.clear();
                    // Clearing and adding in place, rather than assigning a new list, keeps
                    // commentAdapter bound to the same data.
                    comments.addAll(LogCommentListResponse.getContent());
                    if (comments.size() > 0) {
                        //有评论时，显示评论
                        commentAdapter.notifyDataSetChanged();
                        tvNoComment.setVisibility(View.GONE);
                    } else {
                        //暂无评论时，显示暂无评论提示
                        commentAdapter.notifyDataSetChanged();
                        tvNoComment.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any reply that is null or has another status ends up here, as does a network
                    // error below. Both close the progress dialog and show the same toast.
                    closeProgressDialog();//关闭等待界面
                    ToastUtil.showToast("评论数据加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                ToastUtil.showToast("评论数据加载失败");
            }
        });
    }

    //获取日志详情数据
    private void loadLogInfo() {
        // With no extras, sheetId stays null and no log-info request is sent at all.
        if (getIntent().getExtras() != null) {
            sheetId = getIntent().getExtras().get("Sheet_id").toString();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());//当前登录用户id
        map.put("sheet_id", sheetId);//当前选中日志id
        showProgressDialog();
        //请求数据
        if (getIntent().getExtras() != null) {
            // The "jump_type" extra is passed as the first argument to logInfo. The progress
            // dialog is closed after showLogInfo on success, and after the toast on error.
            ApiRequests.logInfo(getIntent().getExtras().get("jump_type").toString(), map, new Response.Listener<logInfoResponse>() {
                @Override
                public void onResponse(logInfoResponse LogInfoResponse) {
                    //请求数据成功时，显示日志详情数据
                    showLogInfo(LogInfoResponse);
                    closeProgressDialog();//关闭等待界面
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showToast("数据获取失败");
                    closeProgressDialog();
                }
            });
        }
    }

    //将日志详情数据对应填充到各View控件中
    private void showLogInfo(logInfoResponse logInfoResponse) {
        // Fills the detail views only for a non-null reply with status "4000". Any other reply
        // just shows the failure toast and leaves the views as they are.
        if (null != logInfoResponse && "4000".equals(logInfoResponse.getStatus())) {
            llApproveInfo.setVisibility(View.VISIBLE);
            String approvalType = "";
            //根据审批类型设置标题后缀
            if (getIntent().getExtras().get("approval_id") != null) {
                // "73", "74" and "75" each pick a suffix for the title. Any other id, or no
                // approval_id extra, leaves the suffix empty, so the title is the creator alone.
                switch (getIntent().getExtras().get("approval_id").toString()) {
                    case "73":
                        approvalType = "的日报";
                        break;
                    case "74":
                        approvalType = "的周报";
                        break;
                    case "75":
                        approvalType = "的月报";
                        break;
                }
            }

            //加载附件
            String attachment = logInfoResponse.getAttment();
            if (!TextUtils.isEmpty(attachment)) {
                // The attachment field holds "#"-separated paths, so "a.jpg#b.jpg" becomes the two
                // entries "a.jpg" and "b.jpg" for the list and the pager.
                String[] attachments = attachment.split("#");
                attachmentUrls = new ArrayList<>(Arrays.asList(attachments));
                attachmentAdapter.setData(attachmentUrls);
                llAttachment.setVisibility(View.VISIBLE);
            } else {
                llAttachment.setVisibility(View.GONE);
            }

            //拼接逗号分隔的联系人字符串
            String name = "";
            // Every schedule user is followed by a comma. For users "A" and "B" this builds
            // "A,B,", and the substring step below drops the last comma to give "A,B".
            for (int i = 0; i < logInfoResponse.getSchedule().size(); i++) {
                name = name.concat(logInfoResponse.getSchedule().get(i).getUser().concat(","));
            }
            String userName = "";
            if (name.length() > 0) {
                userName = name.substring(0, name.length() - 1);
            }

            // For a creator "X" the title reads "X" followed by the chosen suffix.
            tvTitle.setText(logInfoResponse.getCreator().concat(approvalType));
            tvSheetid.setText(logInfoResponse.getSheet_id());
            tvOffice.setText(logInfoResponse.getOffice());
            tvLogTarget.setText(userName);
            String startTime = "";
            String endTime = "";
            // Each content item is matched by its exact field label. If several items carry the
            // same label, the last one wins, because each match overwrites the text.
            for (int i = 0; i < logInfoResponse.getContent().size(); i++) {//内容、日期
                if ("内容：".equals(logInfoResponse.getContent().get(i).getField_name())) {
                    tvLogContent.setText(logInfoResponse.getContent().get(i).getValue());
                }
                if ("创建日期：".equals(logInfoResponse.getContent().get(i).getField_name())
                        || "日期：".equals(logInfoResponse.getContent().get(i).getField_name())) {
                    tvLogTime.setText(logInfoResponse.getContent().get(i).getValue());
                }
                if ("开始日期：".equals(logInfoResponse.getContent().get(i).getField_name())) {
                    startTime = logInfoResponse.getContent().get(i).getValue();
                }
                if ("结束日期：".equals(logInfoResponse.getContent().get(i).getField_name())) {
                    endTime = logInfoResponse.getContent().get(i).getValue();
                }
            }

            // Only when both a start and an end date were found does the date view show
            // "start至end". That replaces any single date set in the loop.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                tvLogTime.setText(startTime.concat("至".concat(endTime)));
            }

        } else {
            ToastUtil.showToast("数据获取失败");
        }
    }

    //提交评论
    private void submitComment() {
        // The comment is trimmed first, so input of only spaces counts as empty and produces the
        // prompt instead of a request.
        String comment = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {//评论不为空时，填充数据向服务器发送信息，成功后重新请求评论相关数据并刷新
            ToastUtil.showToast("请输入评论");
        } else {
            showProgressDialog();
            HashMap<String, Object> map = new HashMap<>();
            //当前用户,审批单号,评论内容
            map.put("user_id", AppPrefs.getUserId());
            map.put("sheet_id", sheetId);//审批单号
            map.put("logger_content", comment);
            ApiRequests.submitCommentsLog(map, new Response.Listener<BaseNewResponse>() {
                @Override
                public void onResponse(BaseNewResponse messageResponse) {
                    // Only status "4000" counts as success; any other reply keeps the typed comment
                    // and says it failed. The list is refetched so the new comment comes back from
                    // the server instead of being added locally.
                    if (null != messageResponse && "4000".equals(messageResponse.getStatus())) {
                        loadComments();//重新加载评论
                        closeProgressDialog();
                        // The input is cleared and the keyboard hidden only on success, so a
                        // failed post leaves the text in place to retry.
                        etComment.setText("");
                        hideKeyboard(svLogDetail);
                        ToastUtil.showToast("评论成功");
                    } else {
                        closeProgressDialog();
                        ToastUtil.showToast("评论失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showToast("评论失败");
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Both ids are also wired by the view binder through debouncing listeners. The trace engine
     * calls bracket the dispatch.
     */
    @OnClick({R.id.iv_back, R.id.tv_submit_comment})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                closeWithResult();
                break;
            case R.id.tv_submit_comment:
                submitComment();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns RESULT_OK to the caller on every close, whether by the back icon or by the back key.
     */
    private void closeWithResult() {
        setResult(RESULT_OK);
        onFinish();
    }

    //返回键：显示大图时隐藏大图，否则关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking repeat count 0 keeps a held back key from firing repeatedly. The back key is
        // always consumed, and other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the image pager is visible, back only hides it. A second back press then
            // closes the screen.
            if (pagerview.getVisibility() != View.VISIBLE) {
                closeWithResult();
            } else {
                hidePhotoBrowser();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position) {
        showPhotoBrowser(position);
    }

    /**
     * 单击大图或按返回键时响应，隐藏大图
     */
    private void hidePhotoBrowser() {
        // The pager is hidden at once, then a 200 ms shrink from 1.0 to 0.9 and fade to
        // transparent play on it, pivoting on the attachment list's centre.
        pagerview.setVisibility(View.GONE);
        //缩小效果
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, rvAttachment.getWidth() / 2, rvAttachment.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        //淡出效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerview.startAnimation(animationSet);
    }

    /**
     * 点击附件时响应，将视图pagerview显示，初始化图片浏览
     */
    private void showPhotoBrowser(int position) {
        headerBarPhotoDelete.setVisibility(View.GONE);
        pagerview.setVisibility(View.VISIBLE);
        // A new pager adapter is built from attachmentUrls on every open, so the pager always
        // matches the latest attachment list.
        albumViewPager.setAdapter(albumViewPager.new LocalViewPagerAdapter(attachmentUrls));
        albumViewPager.setCurrentItem(position);
        // The counter is one-based. Tapping the first of three attachments shows "1/3".
        headerBarPhotoCount.setText((position + 1) + "/" + attachmentUrls.size());
        //放大效果
        AnimationSet animationSet = new AnimationSet(true);
        // The scale runs from 0.9 to 1.0 and the alpha from 0.1 to 1.0, both over 200 ms, applied
        // to rvAttachment with the pivot at its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, rvAttachment.getWidth() / 2, rvAttachment.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        //淡入效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        rvAttachment.startAnimation(animationSet);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // Keeps the counter in step with swipes. Page index 2 of 5 shows "3/5", and "0/0" shows if
        // no adapter has been set yet.
        if (albumViewPager.getAdapter() != null) {
            String count = (position + 1) + "/" + albumViewPager.getAdapter().getCount();
            headerBarPhotoCount.setText(count);
        } else {
            headerBarPhotoCount.setText("0/0");
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 单击图片时响应，隐藏图片。
     */
    @Override
    public void onSingleTap() {
        hidePhotoBrowser();
    }

    /**
     * 长按图片时响应，显示弹窗：保存图片
     */
    @Override
    public void onLongPress() {
        // Offers a one-item menu. Choosing it downloads the image currently shown in the pager.
        final String[] actions = new String[]{"保存图片"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.list_dialog);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//点击保存图片
                // The pager's current index is valid here because the pager adapter was built from
                // this same list in showPhotoBrowser.
                String imageUrl = attachmentUrls.get(albumViewPager.getCurrentItem());
                // The file name is the last path segment, so "img/2024/p.jpg" is saved as "p.jpg"
                // in the bingoApprove folder on external storage.
                String[] split = imageUrl.split("/");
                // Downloads from the app's base URL plus the stored path. onSuccess rebuilds the
                // same target path to add the file to the media store and then broadcasts a media
                // scan for it.
                new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast("保存成功");
                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/bingoApprove/" + split[split.length - 1]);
                        try {
                            //将下载的图片插入系统相册
                            MediaStore.Images.Media.insertImage(LogDetailActivity.this.getContentResolver(),
                                    file.getAbsolutePath(), split[split.length - 1], null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        //显示图片在相册浏览时，需发送广播刷新相册
                        LogDetailActivity.this.sendBroadcast(new Intent
                                (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showToast("保存失败");
                    }
                }.download(AppConfig.baseUrl + imageUrl,
                        Environment.getExternalStorageDirectory().toString() + "/bingoApprove/" + split[split.length - 1]);
            }
        });
        builder.create().show();
    }

    /**
     * Any scroll of the detail view hides the soft keyboard, even while the comment box has focus.
     */
    @Override
    public void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldX, int oldY) {
        hideKeyboard(scrollView);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View v) {
        // The window token of any view in this window is enough. Passing 0 as the flags hides the
        // keyboard with no extra conditions.
        InputMethodManager imm =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
