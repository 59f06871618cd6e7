/*
 * Hosts four FileFragment pages (all, documents, images, other) in a ViewPager with tabs and
 * drives them through EventBus tags. Selecting a tab moves the pager and posts "fileType" with the
 * tab index, which the pages store as their filter. The right-hand button toggles edit mode by
 * posting "ShowCheckBox" and locks the tabs and paging while editing. The pages post "title" for
 * the selection count and "onDel" after a delete, which ends edit mode here. initLogic relies on
 * the views bound in initViews.
 */
package com.zj.mobile.bingo.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.FileFragementAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.util.NonScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@NBSInstrumented
public class FileManageActivity extends BaseActivity {

    FragmentPagerAdapter pagerAdapter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    private FileFragment allFragment;
    private FileFragment docFragment;
    private FileFragment imageFragment;
    private FileFragment otherFragment;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    @BindView(R.id.tab_file)
    TabLayout tabFile;
    @BindView(R.id.vp_file)
    NonScrollViewPager vpFile;
    /**
     * Set by onDel after a delete and reset by FileFragment.setType's delayed rescan; being
     * static, it is shared across instances.
     */
    public static boolean fileListChanged = false;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_file_manage);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        tvTitle.setText("文件下载管理");
        tvRight.setText("编辑");
    }

    @Override
    public void initLogic() {
        // The page order must match the tab order below, because the tab position is what gets
        // posted as the filter: index 0 shows everything and 3 shows the remaining files.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        allFragment = new FileFragment();
        fragmentList.add(allFragment);
        docFragment = new FileFragment();
        fragmentList.add(docFragment);
        imageFragment = new FileFragment();
        fragmentList.add(imageFragment);
        otherFragment = new FileFragment();
        fragmentList.add(otherFragment);

        List<String> titles = new ArrayList<String>();
        titles.add("全部");
        titles.add("文档");
        titles.add("图片");
        titles.add("其他");

        //设置TabLayout的模式
        tabFile.setTabMode(TabLayout.MODE_FIXED);
        //为TabLayout添加tab名称
        tabFile.addTab(tabFile.newTab().setText(titles.get(0)));
        tabFile.addTab(tabFile.newTab().setText(titles.get(1)));
        tabFile.addTab(tabFile.newTab().setText(titles.get(2)));
        tabFile.addTab(tabFile.newTab().setText(titles.get(3)));

        tabFile.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // false skips the paging animation.
                vpFile.setCurrentItem(tab.getPosition(), false);
                // Every FileFragment stores this position as its shared fileTypeFilter.
                EventBus.getDefault().post(tab.getPosition(), "fileType");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new FileFragementAdapter(getSupportFragmentManager(), fragmentList, titles);
        vpFile.setAdapter(pagerAdapter);
        //设置预加载数量
        vpFile.setOffscreenPageLimit(4);

        tabFile.setupWithViewPager(vpFile);//将TabLayout和ViewPager绑定在一起
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_right:
                // The button's current text holds the edit-mode state: "编辑" enters editing and
                // "完成" leaves it; any other text does nothing.
                if ("编辑".equals(tvRight.getText())) {
                    // Tabs and paging are locked so that the selection stays within one page while
                    // editing.
                    setTabsClickable(false);
                    vpFile.setScanScroll(false);
                    EventBus.getDefault().post(true, "ShowCheckBox");
                    tvRight.setText("完成");
                } else if ("完成".equals(tvRight.getText())) {
                    EventBus.getDefault().post(false, "ShowCheckBox");
                    tvRight.setText("编辑");
                    tvTitle.setText("文件下载管理");
                    setTabsClickable(true);//设置tabLayout可点击
                    vpFile.setScanScroll(true);

                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    //更新标题
    @Subscriber(tag = "title")
    void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
    //编辑状态时删除完后，结束编辑模式。ViewPager恢复可滑动
    @Subscriber(tag = "onDel")
    void onDel(String type) {
        tvRight.setText("编辑");
        tvTitle.setText("文件下载管理");
        setTabsClickable(true);
        vpFile.setScanScroll(true);
        fileListChanged = true;
    }
    /**
     * 设置tabLayout可点击或不可点击
     */
    private void setTabsClickable(boolean isClick) {
        // Relies on the TabLayout's first child being the strip that holds one view per tab, and
        // toggles the clickability of each tab view.
        LinearLayout tabStrip = (LinearLayout) tabFile.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(isClick);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
