/*
 * Shows check-in records split across three swipeable pages, with a sliding cursor under three
 * tabs. initViews inflates three copies of one list layout, hands them to a ViewPagerAdapter and
 * takes each page's ListView out through getPageView. initLogic fills page 0 with every record,
 * page 1 with records whose flag is "0" and page 2 with the rest. Tapping a tab or swiping selects
 * a page; PageChangeListener then slides the cursor from the old page's slot to the new one and
 * recolours the tabs, with currentPage recording where the cursor sits.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.CheckInListAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.CheckInfo;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CheckInCountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton = null;
    private ViewPager viewPager = null;
    // 装载分页数据
    private List<View> pages = null;
    /**
     * Starts at 0 to match the cursor's initial position under the first tab, and is updated on
     * each page selection.
     */
    private int currentPage = 0;
    private ImageView cursorView = null;
    private int cursorWidth;
    /**
     * Left margin that centres the cursor image within one tab's share of the screen width; set in
     * setupCursor.
     */
    private int cursorOffset;
    private Animation cursorAnimation = null;
    private ListView listView1 = null;
    private ListView listView2 = null;
    private ListView listView3 = null;
    private TextView rightText;
    private TextView tagText1;
    private TextView tagText2;
    private TextView tagText3;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_checkin_count);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.checkin_count);
        this.rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        tagText1 = (TextView) findViewById(R.id.tvTag1);
        tagText2 = (TextView) findViewById(R.id.tvTag2);
        tagText3 = (TextView) findViewById(R.id.tvTag3);
        pages = new ArrayList<>();
        // Each page is a separate inflation of the same layout, so each has its own lv_check_in
        // ListView.
        pages.add(LayoutInflater.from(this).inflate(R.layout.checkin_list_layout, null));
        pages.add(LayoutInflater.from(this).inflate(R.layout.checkin_list_layout, null));
        pages.add(LayoutInflater.from(this).inflate(R.layout.checkin_list_layout, null));
        this.viewPager = (ViewPager) findViewById(R.id.vpViewPager);
        this.viewPager.setAdapter(new ViewPagerAdapter(pages));
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        // The page count passed here decides how many slots the screen width is divided into for
        // the cursor.
        setupCursor(pages.size());
        ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
        // Pages are read from the adapter's list rather than from the pager's children, so the
        // list views can be found before the pager attaches any page.
        View view0 = adapter.getPageView(0);
        View view1 = adapter.getPageView(1);
        View view2 = adapter.getPageView(2);
        this.listView1 = (ListView) view0.findViewById(R.id.lv_check_in);
        this.listView2 = (ListView) view1.findViewById(R.id.lv_check_in);
        this.listView3 = (ListView) view2.findViewById(R.id.lv_check_in);
        tagText1.setOnClickListener(this);
        tagText2.setOnClickListener(this);
        tagText3.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        // The records must arrive as an ArrayList under the "checkInfos" extra.
        ArrayList<CheckInfo> checkInfos = (ArrayList<CheckInfo>) getIntent().getSerializableExtra
                ("checkInfos");
        ArrayList<CheckInfo> unCheckInfos = new ArrayList<>();
        ArrayList<CheckInfo> checkedInfos = new ArrayList<>();
        for (int i = 0; i < checkInfos.size(); i++) {
            CheckInfo checkInfo = checkInfos.get(i);
            // A record counts as unchecked only when getIscheck() equals "0"; any other value,
            // including an empty string, counts as checked.
            if (checkInfo.getIscheck().equals("0"))
                unCheckInfos.add(checkInfo);
            else
                checkedInfos.add(checkInfo);
        }
        CheckInListAdapter adapter1 = new CheckInListAdapter(this, checkInfos);
        CheckInListAdapter adapter2 = new CheckInListAdapter(this, unCheckInfos);
        CheckInListAdapter adapter3 = new CheckInListAdapter(this, checkedInfos);
        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        listView3.setAdapter(adapter3);
    }

    // 初始化动画
    public void setupCursor(int pages) {
        // Reads the cursor width from its bitmap and shifts the cursor to the centre of the first
        // slot through an image matrix. Example: a 1080-pixel screen, 3 pages and a 60-pixel
        // cursor give (1080 / 3 - 60) / 2 = 150.
        this.cursorView = (ImageView) this.findViewById(R.id.ivCursor);
        // 获取图片宽度
        this.cursorWidth = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R
                .drawable.cursor).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取分辨率宽度
        this.cursorOffset = (dm.widthPixels / pages - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.setTranslate(cursorOffset, 0);
        this.cursorView.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Tab taps only change the pager's current item; PageChangeListener.onPageSelected then
        // moves the cursor and updates the tab colours.
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tvTag1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tvTag2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tvTag3:
                viewPager.setCurrentItem(2);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    // 视图适配器类
    class ViewPagerAdapter extends PagerAdapter {

        // 页面视图列表
        private List<View> views = null;

        /**
         * Keeps the given list and serves the same view objects each time, so a page keeps its
         * ListView and adapter after being removed and added again.
         */
        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 获取页面个数
        @Override
        public int getCount() {
            return views.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page uses its view as its key, so a page matches only the exact view that
            // instantiateItem returned.
            return (arg0 == arg1);
        }

        // 销毁一个Item
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        // 实例化一个item，并返回一个可以标识这个item的token
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        /**
         * Gives direct access to a page view by index; an index outside 0 to size minus 1 throws
         * IndexOutOfBoundsException.
         */
        public View getPageView(int position) {
            return views.get(position);
        }
    }

    // 页卡切换监听类
    @NBSInstrumented
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) throws UnsupportedOperationException {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) throws UnsupportedOperationException {

        }

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // one is the distance between the cursor positions of neighbouring pages, and two the
            // distance from page 0 to page 2. With a 150-pixel offset and a 60-pixel cursor, one =
            // 150 * 2 + 60 = 360 and two = 720.
            final int one = cursorOffset * 2 + cursorWidth;// 偏移量
            final int two = one * 2;

            // Each animation runs from the old page's position (0, one or two) to the new page's
            // position, both measured from the cursor's starting point.
            switch (currentPage) {
                case 0:
                    if (position == 1)
                        cursorAnimation = new TranslateAnimation(0, one, 0, 0);
                    if (position == 2)
                        cursorAnimation = new TranslateAnimation(0, two, 0, 0);
                    break;
                case 1:
                    if (position == 0)
                        cursorAnimation = new TranslateAnimation(one, 0, 0, 0);
                    if (position == 2)
                        cursorAnimation = new TranslateAnimation(one, two, 0, 0);
                    break;
                case 2:
                    if (position == 1)
                        cursorAnimation = new TranslateAnimation(two, one, 0, 0);
                    if (position == 0)
                        cursorAnimation = new TranslateAnimation(two, 0, 0, 0);
                    break;
            }
            cursorAnimation.setFillAfter(true);// true:图片停在动画结束位置
            cursorAnimation.setDuration(300);
            cursorView.startAnimation(cursorAnimation);
            // The next selection builds its animation from currentPage, so it must be updated here
            // for the next slide to begin where this one ended.
            currentPage = position;
            highlightTab(position);
            NBSEventTraceEngine.onPageSelectedExit();
        }

    }

    /**
     * The selected tab turns blue and the other two turn black; a position outside 0 to 2 leaves
     * the colours unchanged.
     */
    private void highlightTab(int position) {
        switch (position) {
            case 0:
                tagText1.setTextColor(getResources().getColor(custom.R.color.blue));
                tagText2.setTextColor(getResources().getColor(custom.R.color.black));
                tagText3.setTextColor(getResources().getColor(custom.R.color.black));
                break;
            case 1:
                tagText1.setTextColor(getResources().getColor(custom.R.color.black));
                tagText2.setTextColor(getResources().getColor(custom.R.color.blue));
                tagText3.setTextColor(getResources().getColor(custom.R.color.black));
                break;
            case 2:
                tagText1.setTextColor(getResources().getColor(custom.R.color.black));
                tagText2.setTextColor(getResources().getColor(custom.R.color.black));
                tagText3.setTextColor(getResources().getColor(custom.R.color.blue));
                break;
        }
    }


}
