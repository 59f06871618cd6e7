package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.ApproveOffWorkDetailProgressAdapter;
import com.zj.mobile.bingo.adapter.ApproveOffWorkInfoAdapter;
import com.zj.mobile.bingo.adapter.AttachmentRvAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.approveDetailResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DownloadCallback;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.bingo.view.MatrixImageView;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Detail screen for one approval sheet. It loads the sheet by Sheet_id and shows its status, form
 * content, progress and image attachments. The viewer can cancel, agree or refuse, and attachments
 * open in a full-screen pager over the detail.
 */
@NBSInstrumented
public class ApproveOffWorkDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AttachmentRvAdapter.ItemClickListener,
        MatrixImageView.OnSingleTapListener, MatrixImageView.LongPressListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.civ_avatar)
    ImageView civAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_sheet_id)
    TextView tvSheetid;
    @BindView(R.id.tv_office_tittle)
    TextView tvOfficeTittle;
    @BindView(R.id.tv_office)
    TextView tvOffice;
    @BindView(R.id.lv_approve_info)
    ListView lvApproveInfo;
    @BindView(R.id.rv_attachment)
    RecyclerView rvAttachment;
    @BindView(R.id.lv_approve_progress)
    ListView lvApproveProgress;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_approve_operation)
    LinearLayout llApproveOperation;
    @BindView(R.id.ll_approve_info)
    LinearLayout llApproveInfo;
    @BindView(R.id.ll_attachment)
    LinearLayout llAttachment;
    @BindView(R.id.sv_approve_detail)
    ScrollView svApproveDetail;
    @BindView(R.id.albumviewpager)
    AlbumViewPager albumViewPager;
    @BindView(R.id.header_bar_photo_back)
    ImageView headerBarPhotoBack;
    @BindView(R.id.header_bar_photo_count)
    TextView headerBarPhotoCount;
    @BindView(R.id.header_save)
    TextView headerSave;
    @BindView(R.id.header_bar_photo_browse)
    RelativeLayout headerBarPhotoBrowse;
    @BindView(R.id.pagerview)
    FrameLayout pagerview;
    @BindView(R.id.header_bar_photo_delete)
    ImageView headerBarPhotoDelete;

    private ApproveOffWorkDetailProgressAdapter progressAdapter;
    private ApproveOffWorkInfoAdapter infoAdapter;
    private ArrayList<String> attachmentList;
    private ArrayList<approveDetailResponse.ContentBean> contentList;
    private ArrayList<approveDetailResponse.ScheduleBean> scheduleList;
    private AttachmentRvAdapter attachmentAdapter;
    private LinearLayoutManager layoutManager;
    private String sheetId;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_off_work_detail);
        ButterKnife.bind(this);
        tvRight.setVisibility(View.GONE);
        contentList = new ArrayList<>();
        scheduleList = new ArrayList<>();
        progressAdapter = new ApproveOffWorkDetailProgressAdapter(this, scheduleList);
        lvApproveProgress.setAdapter(progressAdapter);
        infoAdapter = new ApproveOffWorkInfoAdapter(this, contentList);
        lvApproveInfo.setAdapter(infoAdapter);
        // Opened with jump_type "carbonCopy", the operation bar stays hidden for good. Later
        // status updates only toggle the buttons inside it.
        if (getIntent().getExtras() != null && "carbonCopy".equals(getIntent().getExtras().get("jump_type"))) {
            llApproveOperation.setVisibility(View.GONE);
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAttachment.setLayoutManager(layoutManager);
        // attachmentList is still null here. The adapter gets the real list through setData once
        // the detail arrives.
        attachmentAdapter = new AttachmentRvAdapter(this, attachmentList, 1);
        rvAttachment.setAdapter(attachmentAdapter);
        rvAttachment.clearAnimation();
        rvAttachment.setAnimation(null);
        // Lets the outer ScrollView drive scrolling, so the attachment list scrolls with the page.
        rvAttachment.setNestedScrollingEnabled(false);
        attachmentAdapter.setOnItemClickListener(this);
        albumViewPager.setOnPageChangeListener(this);
        albumViewPager.setOnSingleTapListener(this);
        albumViewPager.setOnLongPressListener(this);
    }

    @Override
    public void initLogic() {
        loadApproveDetail();
    }

    /**
     * Sheet_id and jump_type come from the intent extras. Without extras nothing is requested and
     * the screen stays empty. This runs again after a cancel and after the opinion screen returns
     * RESULT_OK.
     */
    private void loadApproveDetail() {
        if (getIntent().getExtras() != null) {
            sheetId = getIntent().getExtras().get("Sheet_id").toString();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        map.put("sheet_id", sheetId);
        showProgressDialog();
        if (getIntent().getExtras() != null) {
            ApiRequests.getApproveDetail(getIntent().getExtras().get("jump_type").toString(), map, new com.android.volley.Response.Listener<approveDetailResponse>() {
                        @Override
                        public void onResponse(approveDetailResponse response) {
                            // On failure only the dialog closes, and the detail already shown is
                            // left as it was.
                            showApproveDetail(response);
                            closeProgressDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            closeProgressDialog();
                        }
                    }
            );
        }
    }

    private void showApproveDetail(approveDetailResponse response) {
        // Only status "4000" counts as success. Any other response leaves every view untouched.
        if (response != null && "4000".equals(response.getStatus())) {
            llApproveInfo.setVisibility(View.VISIBLE);
            String avatarUrl = "";
            // Assumes schedule has at least one entry. The avatar comes from the first entry and
            // the approver check below uses the last.
            if (!TextUtils.isEmpty(response.getSchedule().get(0).getPhoto())) {
                avatarUrl = response.getSchedule().get(0).getPhoto();
            }
            Glide.with(this)
                    .load(avatarUrl)
                    .crossFade()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_male_icon)
                    .error(R.drawable.default_male_icon)
                    .into(civAvatar);

            String attment = response.getAttment();
            if (!TextUtils.isEmpty(attment)) {
                // Attachments arrive as one '#'-separated string, e.g. "a/1.jpg#b/2.jpg" gives two
                // entries. Each entry is a path that is later appended to AppConfig.baseUrl. The
                // field is replaced, so the pager and the save dialog read the new list.
                String[] attachment = attment.split("#");
                attachmentList = new ArrayList<>(Arrays.asList(attachment));
                attachmentAdapter.setData(attachmentList);
                llAttachment.setVisibility(View.VISIBLE);
            } else {
                llAttachment.setVisibility(View.GONE);
            }


            // For a pending sheet, the user of the first schedule entry may cancel and the user of
            // the last entry may agree or refuse. tvCancel is only ever shown here, never hidden.
            if ("0".equals(response.getCurrentStatus())) {
                tvStatus.setTextColor(getResources().getColor(R.color.orange));
                if (AppPrefs.getUserId().equals(response.getSchedule().get(0).getUser_id())) {
                    tvCancel.setVisibility(View.VISIBLE);
                }
                if (AppPrefs.getUserId().equals(response.getSchedule().get(response.getSchedule().size() - 1).getUser_id())) {
                    tvAgree.setVisibility(View.VISIBLE);
                    tvRefuse.setVisibility(View.VISIBLE);
                } else {
                    tvAgree.setVisibility(View.GONE);
                    tvRefuse.setVisibility(View.GONE);
                }

            } else {
                // Statuses 3 and 4, or a status message containing 完成, hide cancel. Agree and
                // refuse are always hidden once the sheet is not pending.
                if ("3".equals(response.getCurrentStatus()) || "4".equals(response.getCurrentStatus())) {
                    tvCancel.setVisibility(View.GONE);
                }
                tvStatus.setTextColor(getResources().getColor(R.color.gray_approve_already));
                tvAgree.setVisibility(View.GONE);
                tvRefuse.setVisibility(View.GONE);
                if (response.getStatusMsg().contains("完成")) {
                    tvCancel.setVisibility(View.GONE);
                }

            }
            String sheetName = "的请假";
            // Extras are non-null here, because the request that led here is only sent when they
            // exist.
            if (getIntent().getExtras().get("approval_id") != null) {
                // An unknown or missing approval_id keeps the default suffix, the same as 69.
                switch (getIntent().getExtras().get("approval_id").toString()) {
                    case "69":
                        sheetName = "的请假";
                        break;
                    case "70":
                        sheetName = "的报销";
                        break;
                    case "71":
                        sheetName = "的出差";
                        break;
                    default:
                        break;
                }
            }
            tvTitle.setText(response.getCreator().concat(sheetName));
            tvName.setText(response.getCreator().concat(sheetName));
            tvStatus.setText(response.getStatusMsg());
            tvSheetid.setText(response.getSheet_id());
            tvOffice.setText(response.getOffice());
            // Cleared and refilled in place because both adapters hold these exact list instances.
            // Assigning new lists would leave the adapters showing stale data.
            contentList.clear();
            scheduleList.clear();
            contentList.addAll(response.getContent());
            scheduleList.addAll(response.getSchedule());
            infoAdapter.notifyDataSetChanged();
            progressAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_cancel, R.id.tv_agree, R.id.tv_refuse, R.id.header_bar_photo_back})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Operation codes sent on: 1 cancel, 2 agree, 3 refuse.
        switch (view.getId()) {
            case R.id.iv_back:
                closeWithResult();
                break;
            case R.id.tv_cancel:
                submitOperation("1");
                break;
            case R.id.tv_agree:
                submitOperation("2");
                break;
            case R.id.tv_refuse:
                submitOperation("3");
                break;
            case R.id.header_bar_photo_back:
                hidePhotoPreview();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void closeWithResult() {
        // Every exit through back reports RESULT_OK, whether or not anything changed.
        setResult(Activity.RESULT_OK);
        onFinish();
    }

    private void submitOperation(String operation) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppPrefs.getUserId());
        map.put("sheet_id", sheetId);
        // Agree and refuse collect an opinion first. The prepared map, operation included, goes to
        // ApproveOpinionActivity, and request code 10000 triggers the reload in onActivityResult.
        // Cancel sends the map directly, without an operation key.
        if ("2".equals(operation) || "3".equals(operation)) {
            //审批同意或拒绝
            map.put("operation", operation);
            Intent intent = new Intent(ApproveOffWorkDetailActivity.this, ApproveOpinionActivity.class);
            intent.putExtra("reqMap", map);
            intent.putExtra("operation", operation);
            startActivityForResult(intent, 10000);
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else {
            //撤销订单，直接请求接口
            showProgressDialog();
            ApiRequests.cancelApprove(map, new com.android.volley.Response.Listener<BaseNewResponse>() {
                        @Override
                        public void onResponse(BaseNewResponse response) {
                            if (response != null && "4000".equals(response.getStatus())) {
                                loadApproveDetail();
                                // Hidden at once so the button can't be tapped again while the
                                // reload is in flight.
                                tvCancel.setVisibility(View.GONE);
                            }
                            closeProgressDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            closeProgressDialog();
                        }
                    }
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the photo preview first if it is open, otherwise it leaves the screen.
        // Repeats are ignored. Back is consumed; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (pagerview.getVisibility() != View.VISIBLE) {
                closeWithResult();
            } else {
                hidePhotoPreview();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 must match the request code used in submitOperation.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            loadApproveDetail();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        showPhotoPreview(position);
    }

    /**
     * A fresh pager adapter is built from attachmentList each time. The counter is 1-based:
     * position 0 of 3 shows "1/3". Delete stays hidden because the preview is view-only. The 200
     * ms scale-from-90% and fade-in run on rvAttachment, around its center.
     */
    private void showPhotoPreview(int position) {
        headerBarPhotoDelete.setVisibility(View.GONE);
        pagerview.setVisibility(View.VISIBLE);
        albumViewPager.setAdapter(albumViewPager.new LocalViewPagerAdapter(attachmentList));
        albumViewPager.setCurrentItem(position);
        headerBarPhotoCount.setText((position + 1) + "/" + attachmentList.size());
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, rvAttachment.getWidth() / 2, rvAttachment.getHeight() / 2);
        animation.setDuration(200);
        set.addAnimation(animation);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
        alphaAnim.setDuration(200);
        set.addAnimation(alphaAnim);
        rvAttachment.startAnimation(set);
    }

    private void hidePhotoPreview() {
        // The pager is hidden before its own 200 ms shrink-and-fade starts.
        pagerview.setVisibility(View.GONE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, rvAttachment.getWidth() / 2, rvAttachment.getHeight() / 2);
        animation.setDuration(200);
        set.addAnimation(animation);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0f);
        alphaAnim.setDuration(200);
        set.addAnimation(alphaAnim);
        pagerview.startAnimation(set);
    }


    /**
     * Required by OnPageChangeListener; nothing to do.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) throws UnsupportedOperationException {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        String pager;
        if (albumViewPager.getAdapter() != null) {
            // Shows "0/0" when no adapter has been set yet.
            pager = (position + 1) + "/" + albumViewPager.getAdapter().getCount();
            headerBarPhotoCount.setText(pager);
        } else {
            headerBarPhotoCount.setText("0/0");
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) throws UnsupportedOperationException {

    }

    /**
     * Single-item menu that saves the attachment on the current page. The file name is the last
     * '/' segment of its path, e.g. "x/y/abc.jpg" saves as bingoApprove/abc.jpg on external
     * storage. The same path is used as the download target and for the gallery insert.
     */
    @Override
    public void onLongPress() {
        final String[] items = new String[]{"保存图片"};
        new AlertDialog.Builder(this, R.style.list_dialog)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pager index maps straight into attachmentList because the pager
                        // adapter is built from that list.
                        String s = attachmentList.get(albumViewPager.getCurrentItem());
                        final String[] parts = s.split("/");
                        DownloadCallback callback = new DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showToast("保存成功");
                                File file = new File(Environment.getExternalStorageDirectory().toString() + "/bingoApprove/" + parts[parts.length - 1]);
                                try {
                                    // After the download, the file is added to the MediaStore
                                    // images and a scan broadcast is sent. A missing file is only
                                    // logged, and the broadcast still goes out.
                                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), parts[parts.length - 1], null);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                                ApproveOffWorkDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil.showToast("保存失败");
                            }
                        };
                        callback.download(AppConfig.baseUrl + s, Environment.getExternalStorageDirectory().toString() + "/bingoApprove/" + parts[parts.length - 1]);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onSingleTap() {
        // A single tap on the image closes the preview.
        hidePhotoPreview();
    }
}
