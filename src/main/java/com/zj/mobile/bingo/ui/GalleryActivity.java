/*
 * Shows the images queued in BitmapLoader.pendingItems as swipeable full-screen pages with a page
 * counter, and hands their paths back when the send button is pressed. onCreate builds one
 * PhotoView per pending item through addPage, which fills pageViews and pagePaths side by side. It
 * then gives pageViews to ImagePagerAdapter and jumps to the page named by the "ID" extra.
 * pageChangeListener keeps countText in step with the selected page, using the adapter's count.
 * The send listener sets the result from pagePaths and opens RKCloudChatMsgActivity, while back
 * handling depends on the "position" extra.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.util.ActivityStack;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.ViewPagerFixed;
import com.zj.mobile.bingo.view.PhotoView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {

    private ImageView backView;
    private Button sendButton;

    private ImageView deleteView;

    /**
     * Zero-based index of the selected page, set only by pageChangeListener; it starts at 0 to
     * match the "1/N" text that onCreate sets.
     */
    private int currentPage = 0;

    /**
     * One view per pending item, created lazily by addPage; it stays null when
     * BitmapLoader.pendingItems is empty, and both ImagePagerAdapter and the send listener treat
     * that as no pages.
     */
    private ArrayList<View> pageViews = null;

    /**
     * Paths kept in the same order as pageViews, so index i of each list describes the same image;
     * this is the list the send listener returns as "select_result".
     */
    private ArrayList<String> pagePaths = null;

    /**
     * Parsed from the "position" string extra; onKeyDown closes the screen on back only when it is
     * 1 or 2.
     */
    private int position;

    private Context context;

    private ImagePagerAdapter adapter;

    private ViewPagerFixed viewPager;

    public List<Bitmap> bitmaps = new ArrayList<>();

    public List<String> imagePaths = new ArrayList<>();

    /**
     * Launch intent, kept so the send listener can retarget it and start RKCloudChatMsgActivity
     * with it.
     */
    private Intent intent;

    private TextView countText;

    public List<String> imageUrls = new ArrayList<>();

    @Override
    public void initViews() {
    }

    @Override
    public void initLogic() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_gallery);
        ActivityStack.activities.add(this);
        context = this;
        backView = (ImageView) findViewById(R.id.gallery_back);
        sendButton = (Button) findViewById(R.id.send_button);
        deleteView = (ImageView) findViewById(R.id.gallery_del);
        countText = (TextView) findViewById(R.id.tv_count);
        // Counter before any page change: with three pending items this shows "1/3". It counts
        // pendingItems rather than the adapter, which has the same size because one page is added
        // per item.
        String text = "1/" + BitmapLoader.pendingItems.size();
        countText.setText(text);
        // 返回按钮点击事件
        BackClickListener backClickListener = new BackClickListener();
        backView.setOnClickListener(backClickListener);
        // 发送按钮点击事件
        SendClickListener sendClickListener = new SendClickListener();
        sendButton.setOnClickListener(sendClickListener);

        intent = getIntent();
        intent.getExtras();
        // The extra must be a decimal string; Integer.parseInt throws NumberFormatException when
        // it is absent or not numeric, so the screen cannot open without it.
        position = Integer.parseInt(intent.getStringExtra("position"));
        viewPager = (ViewPagerFixed) findViewById(R.id.gallery01);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Pages are built in list order, so page index i matches pendingItems index i.
        for (int i = 0; i < BitmapLoader.pendingItems.size(); i++) {
            addPage(BitmapLoader.pendingItems.get(i).getBitmap(), BitmapLoader.pendingItems.get(i).getImagePath());
        }
        // The adapter reads its size once here, so items added to pendingItems later do not add
        // pages.
        adapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dimen_10dp));
        // Zero-based start page; without the "ID" extra the pager stays on the first page.
        int id = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(id);// 跳转到第一次点击的图片
    }

    /**
     * Appends a black full-screen PhotoView for the bitmap together with its path. Both lists are
     * created on first use, so they always grow together and keep equal lengths.
     */
    private void addPage(Bitmap bm, String path) {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        if (pagePaths == null) {
            pagePaths = new ArrayList<>();
        }
        // 图片
        PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setImageBitmap(bm);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageViews.add(photoView);
        pagePaths.add(path);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, and only closes the screen when position is 1 or 2. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (position == 1) {
                GalleryActivity.this.finish();
            } else if (position == 2) {
                GalleryActivity.this.finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮点击事件内部类
     */
    @NBSInstrumented
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            onFinish();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * 发送按钮点击事件内部类
     */
    @NBSInstrumented
    private class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // With no pages the result is RESULT_CANCELED; otherwise every page's path goes back
            // under "select_result" with RESULT_OK.
            if (pageViews == null || pageViews.size() <= 0) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select_result", pagePaths);
                setResult(RESULT_OK, intent);
                GalleryActivity.this.finish();
            }
            // This runs after either branch, so the screen finishes in both cases. The activity's
            // launch intent is then pointed at RKCloudChatMsgActivity and started.
            GalleryActivity.this.finish();
            intent.setClass(context, RKCloudChatMsgActivity.class);
            startActivity(intent);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * 图片页面适配器
     */
    class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<View> pages = null;

        /**
         * Fixed when the adapter is built; a null page list gives 0 pages.
         */
        private int size = 0;

        public ImagePagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
            size = pages == null ? 0 : pages.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        /**
         * getCount returns size, so position is always below size and position % size equals
         * position; with 3 pages, position 2 gives page 2.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            try {
                // 添加页面失败时忽略异常
                ((ViewPagerFixed) container).addView(pages.get(position % size), 0);

            } catch (Exception e) {

            }
            // The view itself is the page key, and isViewFromObject compares it by identity.
            return pages.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        /**
         * Removes the same view that instantiateItem added, found the same way from position.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPagerFixed) view).removeView(pages.get(position % size));
        }

        @Override
        public void finishUpdate(View view) {
        }

        /**
         * 视图刷新时重新创建所有页面
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * 页面切换监听，更新页码显示
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            currentPage = position;
            // currentPage is zero-based, so selecting index 2 of 5 pages shows "3/5".
            String text = (currentPage + 1 + "/" + adapter.getCount());
            countText.setText(text);
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
