/*
 * Screen for composing and posting a moment made of text and up to nine picked images. The grid
 * shows selectedImages through imageAdapter and ends with addImageUri as a tap-to-pick placeholder
 * whenever fewer than nine images are chosen. Tapping the placeholder launches the picker, whose
 * result in onActivityResult refills the list, while tapping a real image opens a full-screen
 * pager where images can be browsed and deleted. Opening the preview strips the placeholder and
 * closing it restores it. send posts either a JSON body or a multipart upload with the files, and
 * leaving with unsaved input goes through a confirmation dialog.
 */
package com.zj.mobile.moments.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.bingo.view.MatrixImageView;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.AddableImageAdapter;
import com.zj.mobile.moments.di.component.DaggerMomentsComponent;
import com.zj.mobile.moments.di.module.ActivityModule;
import com.zj.mobile.moments.di.module.MomentsModule;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.req.NewMomentReq;
import com.zj.mobile.moments.utils.DensityUtil;
import com.zj.mobile.moments.utils.KeyboardUtils;
import com.zj.mobile.moments.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;

@NBSInstrumented
public class NewMomentActivity extends BaseActivity implements MatrixImageView.OnSingleTapListener {

    @BindView(R.id.item_grid)
    GridView item_grid;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.albumviewpager)
    AlbumViewPager albumviewpager;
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
    @BindView(R.id.album_item_header_bar)
    LinearLayout album_item_header_bar;

    MomentRepository momentModel;
    private AddableImageAdapter imageAdapter;
    /**
     * Image paths shown in the grid, plus the placeholder at the end while there are fewer than
     * nine; hasSelectedImages and send replace this reference with a copy of the adapter's items
     * rather than editing it in place.
     */
    private ArrayList<String> selectedImages;
    /**
     * Starts as an empty subscription so onDestroy can call it without a null check.
     */
    private Subscription subscription = rx.subscriptions.Subscriptions.empty();
    // placeholder item that opens the image picker
    private final String addImageUri = "drawable://2130837603";

    @Override
    public void initViews() {
        setContentView(R.layout.activity_new_moment);
        // Binding must follow setContentView, because every bound view is required and the lookup
        // fails if the layout is not yet set.
        ButterKnife.bind(this);
    }

    @Override
    public void initLogic() {
        //初始化相关
        selectedImages = new ArrayList<>(9);
        // A list holding only the placeholder is the state that hasSelectedImages treats as having
        // no images.
        selectedImages.add(addImageUri);
        // Deleting from the grid removes the entry from selectedImages and pushes the same list
        // back so the grid redraws.
        imageAdapter = new AddableImageAdapter(NewMomentActivity.this, selectedImages, new AddableImageAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                selectedImages.remove(position);
                imageAdapter.setData(selectedImages);
            }
        });
        imageAdapter.setEditable(true);
        item_grid.setAdapter(imageAdapter);

        // Builds the moments component with the application and injects its dependencies into this
        // activity.
        DaggerMomentsComponent.builder().setModule(new MomentsModule(getApplication())).build()
                .activityInjector(new ActivityModule(this)).injectNewMoment(this);
        et_content.setLines(5);
        et_content.setMaxLines(5);
        // Caps the text at 1000 characters and shows the given message when the limit is exceeded.
        KeyboardUtils.setMaxLength(et_content, 1000, "字符不能超过1000个");

        // Both listeners drive the header bar of the full-screen preview.
        albumviewpager.setOnPageChangeListener(pageChangeListener);
        albumviewpager.setOnSingleTapListener(this);
    }

    @Override
    public void onSingleTap() {
        // Toggles between VISIBLE and INVISIBLE, so the header keeps its space in the layout while
        // it is hidden.
        headerBarPhotoBrowse.setVisibility(headerBarPhotoBrowse.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        LogUtil.error("headerBarPhotoBrowse点击");
    }

    //关闭
    @OnClick(R.id.tv_back)
    void over() {
        // confirmLeave returns true only when there is nothing to lose; otherwise the dialog's
        // confirm button finishes the screen instead.
        if (confirmLeave()) {
            onFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open preview; otherwise it leaves only when confirmLeave allows it,
        // and the dialog handles the rest. Every other path returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pagerview.getVisibility() == View.VISIBLE) {
                closePhotoPreview();
            } else if (confirmLeave()) {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return false;
    }

    private boolean confirmLeave() {
        // With no text and only the placeholder in the grid there is nothing to discard, so the
        // caller may leave at once.
        if (!hasTextContent() && !hasSelectedImages()) {
            return true;
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("确认退出编辑?");
            builder.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null);
            // Confirm finishes the screen through exitOnConfirm; cancel has no listener.
            builder.setPositiveButton(R.string.rkcloud_chat_btn_confirm, this::exitOnConfirm);
            builder.create().show();
            return false;
        }
    }

    /**
     * The signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference; neither argument is used.
     */
    final void exitOnConfirm(DialogInterface dialog, int which) {
        onFinish();
    }

    @OnClick({R.id.header_bar_photo_back, R.id.header_bar_photo_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
                closePhotoPreview();
                break;
            case R.id.header_bar_photo_delete://删除
                //判断是否最后一张,如果是就关闭图片显示页面
                if (selectedImages.size() == 1) {
                    selectedImages.clear();
                    closePhotoPreview();
                } else {
                    // Removing by the pager's index works because the placeholder was stripped
                    // when the preview opened, so pager indexes equal list indexes.
                    int currentPage = albumviewpager.getCurrentItem();
                    selectedImages.remove(currentPage);
                    albumviewpager.removeAllViews();
                    // A new adapter is set because the list changed underneath the pager; the old
                    // page is then restored by index.
                    albumviewpager.setAdapter(albumviewpager.new LocalViewPagerAdapter(selectedImages));
                    albumviewpager.setCurrentItem(currentPage);
                    // The counter reads the index back from the pager; e.g. deleting the second of
                    // three images leaves the pager on index 1 and shows 2/2.
                    headerBarPhotoCount.setText(albumviewpager.getCurrentItem() + 1 + "/" + selectedImages.size());
                }
                break;
        }
    }

    /**
     * 发送
     */
    @OnClick(R.id.tv_send)
    void send() {
        // Refuses to post when there is neither text nor a real image.
        if (!hasTextContent() && !hasSelectedImages()) {
            ToastUtil.showToast("内容不能为空");
            return;
        }
        DensityUtil.hideKeyboard(et_content);
        String momentContent = et_content.getText().toString().trim();
        // Copies the adapter's items and drops the placeholder, leaving only real paths; e.g. [a,
        // b, placeholder] becomes [a, b].
        selectedImages = new ArrayList<>(imageAdapter.getItems());
        selectedImages.remove(addImageUri);
        // Text-only moments go as a JSON body, while moments with images go as a multipart request
        // with the JSON in the sparam field and each image as a file part.
        if (selectedImages.size() == 0) {
            NewMomentReq newMomentReq = new NewMomentReq();
            newMomentReq.reqId = UUID.randomUUID().toString();
            newMomentReq.user_id = UserUtils.currentUserId();
            newMomentReq.action = "3003";
            newMomentReq.timestamp = System.currentTimeMillis() + "";
            // Inside this branch the list is empty, so type is always "0"; the other branch always
            // sends "1".
            newMomentReq.type = selectedImages.size() > 0 ? "1" : "0";
            newMomentReq.content = momentContent;
            Gson gson = new Gson();
            String json = gson.toJson(newMomentReq, NewMomentReq.class);
            // tag(this) marks the request with this activity so it can be found by tag, and the
            // stored token is sent as the Authorization header.
            OkGo.<String>post(AppConfig.serviceUrl + "addCFThings0.htm").headers("Authorization", AppPrefs.getToken()).tag(this).upJson(json).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    closeProgressDialog();
                    // RESULT_OK tells the calling screen that a moment was posted before this one
                    // finishes.
                    setResult(RESULT_OK);
                    onFinish();
                    NewMomentActivity.this.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    // On failure the screen stays open with its content, so the user can send
                    // again.
                    super.onError(response);
                    closeProgressDialog();
                }
            });
        } else {
            NewMomentReq newMomentReq = new NewMomentReq();
            newMomentReq.reqId = UUID.randomUUID().toString();
            newMomentReq.user_id = UserUtils.currentUserId();
            newMomentReq.action = "3003";
            newMomentReq.timestamp = System.currentTimeMillis() + "";
            newMomentReq.type = selectedImages.size() > 0 ? "1" : "0";
            newMomentReq.content = momentContent;
            Gson gson = new Gson();
            String json = gson.toJson(newMomentReq, NewMomentReq.class);
            List<File> listFile = new ArrayList<>();
            // Each remaining entry is treated as a local file path.
            for (int i = 0; i < selectedImages.size(); i++) {
                listFile.add(new File(selectedImages.get(i)));
            }
            OkGo.<String>post(AppConfig.serviceUrl + "addCFThingsV1").headers("Authorization", AppPrefs.getToken()).tag(this).params("sparam", json).
                    addFileParams("file", listFile).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    closeProgressDialog();
                    setResult(RESULT_OK);
                    onFinish();
                    NewMomentActivity.this.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    closeProgressDialog();
                }
            });
        }
    }

    private boolean hasTextContent() {
        // Text made only of whitespace counts as empty.
        return !TextUtils.isEmpty(et_content.getText().toString().trim());
    }

    private boolean hasSelectedImages() {
        // Refreshes selectedImages from the adapter as a side effect. Returns false only for the
        // exact list [placeholder]; e.g. [a, placeholder] gives true, and so does a full list of
        // nine images with no placeholder.
        selectedImages = new ArrayList<>(imageAdapter.getItems());
        return selectedImages.size() != 1 || !selectedImages.get(0).equals(addImageUri);
    }

    /**
     * 选择图片
     */
    @OnItemClick(R.id.item_grid)
    void selectImages(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index the adapter's items, which include the placeholder at the end.
        if (imageAdapter.getItem(position) != null && imageAdapter.getItem(position).equals(addImageUri)) {
            // The placeholder is removed so that the picker receives only real paths as
            // preselected; onActivityResult adds it back whether or not a selection is returned.
            selectedImages.remove(addImageUri);
            PhotoPicker.create()
                    .showCamera(true)
                    .multiSelect()
                    .maxCount(9)
                    .selected(selectedImages)
                    .start(this, 0xFFF);
        } else {
            // A real image opens the preview at the same index, which stays valid after the
            // placeholder is removed because the placeholder sits last.
            openPhotoPreview(position);
        }
    }

    /**
     * 图片选择页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0xFFF:
                // A selection replaces the whole list with the picker's result rather than merging
                // with it; e.g. four picks give [p1, p2, p3, p4, placeholder], while nine picks
                // leave no placeholder.
                if (data != null && RESULT_OK == resultCode) {
                    List<String> images = data.getStringArrayListExtra("select_result");
                    selectedImages.clear();
                    selectedImages.addAll(images);
                    if (selectedImages.size() < 9)
                        selectedImages.add(addImageUri);
                    imageAdapter.setData(selectedImages);
                } else if (!selectedImages.contains(addImageUri)) {
                    if (selectedImages.size() < 9)
                        selectedImages.add(addImageUri);
                    imageAdapter.setData(selectedImages);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Clears the image loader's process-wide memory cache when this screen is destroyed.
        ImageLoader.getInstance().getMemoryCache().clear();
        super.onDestroy();
    }

    private void openPhotoPreview(int position) {
        pagerview.setVisibility(View.VISIBLE);
        // The pager shows real images only, so the placeholder is removed first; closePhotoPreview
        // puts it back.
        selectedImages.remove(addImageUri);
        albumviewpager.setAdapter(albumviewpager.new LocalViewPagerAdapter(selectedImages));
        albumviewpager.setCurrentItem(position);
        // The counter is 1-based; e.g. tapping the first of three images shows 1/3.
        headerBarPhotoCount.setText(position + 1 + "/" + selectedImages.size());
        AnimationSet animationSet = new AnimationSet(true);
        // The grid scales up from 90% around its centre while fading in over 200 ms; the pivot
        // uses the grid's current size in pixels.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, item_grid.getWidth() / 2, item_grid.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        item_grid.startAnimation(animationSet);
    }

    private void closePhotoPreview() {
        // The preview is hidden first, then the scale-down and fade-out is started on the same
        // view, with the grid's centre as the pivot.
        pagerview.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, item_grid.getWidth() / 2, item_grid.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerview.startAnimation(animationSet);
        // Re-adds the placeholder only when there are fewer than nine images, mirroring
        // openPhotoPreview, and refreshes the grid with any deletions made in the preview.
        if (selectedImages.size() < 9)
            selectedImages.add(addImageUri);
        imageAdapter.setData(selectedImages);
    }

    // 监听ViewPager停止滑动时显示的item
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Shows the 1-based position over the adapter's count, or 0/0 when no adapter is set.
            if (albumviewpager.getAdapter() != null)
                headerBarPhotoCount.setText(position + 1 + "/" + albumviewpager.getAdapter().getCount());
            else
                headerBarPhotoCount.setText("0/0");
            // Replaces the activity's own single-tap listener with one that toggles the header the
            // same way but does not log.
            albumviewpager.setOnSingleTapListener(new MatrixImageView.OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    headerBarPhotoBrowse.setVisibility(headerBarPhotoBrowse.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any scroll hides the header bar entirely, so a tap is needed to show it again.
            headerBarPhotoBrowse.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            headerBarPhotoBrowse.setVisibility(View.GONE);
        }
    };
}
