/*
 * Shows the current user's profile tab: a header with avatar and name, plus rows that each open
 * another activity. onCreateView inflates the layout, wires the widgets in initViews, marks the
 * fragment created and then calls loadUserInfo. loadUserInfo proceeds only when the inherited
 * created and visible flags are set and dataLoaded is not; 300 ms later it fills the name and
 * caches userId and imgUrl. The avatar is drawn from UserUtil when the view is created, and again
 * when the edit-profile screen returns RESULT_OK for request code 2006.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.util.ClickUtil;
import com.zj.mobile.bingo.util.ImageLoader2;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.UserUtil;
import com.zj.mobile.moments.widget.CircleImageView;

import org.simple.eventbus.EventBus;

/**
 * 我的页面
 */
@NBSInstrumented
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once per onCreateView; initViews looks up every widget through it, so it must be
     * assigned first.
     */
    private View rootView;

    private CircleImageView headImage;
    private RelativeLayout headLayout;
    private RelativeLayout accountSafeLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout setLayout;
    private TextView nameText;

    /**
     * Set only by the delayed loader in loadUserInfo, so it is null until then and a tap on the
     * avatar before that sends a null freUserId.
     */
    private String userId;
    /**
     * Starts as an empty string, so the avatar viewer receives "" rather than null if it is tapped
     * before loadUserInfo has run.
     */
    private String imgUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);

        initViews();

        // Set after initViews so that loadUserInfo's guard lets loading through only once the
        // widgets exist; the visible flag must also be true.
        created = true;

        loadUserInfo();

        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Any exception while wiring views is printed and swallowed, leaving the widgets after the
        // failing lookup null and without click listeners.
        try
        {
            ((ImageView)rootView.findViewById(R.id.iv_back)).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.tv_title)).setText(R.string.tab_me);
            ((TextView)rootView.findViewById(R.id.tv_right)).setVisibility(View.GONE);

            headImage = (CircleImageView) rootView.findViewById(R.id.iv_head);
            // Runs before the listeners are attached, so the avatar shows what UserUtil holds at
            // creation; after that it is refreshed only through onActivityResult.
            loadHeadImage();

            accountSafeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_account_safe);
            headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head);
            aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
            helpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_help);
            setLayout = (RelativeLayout) rootView.findViewById(R.id.rl_set);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);

            headLayout.setOnClickListener(this);
            headImage.setOnClickListener(this);
            accountSafeLayout.setOnClickListener(this);
            helpLayout.setOnClickListener(this);
            aboutLayout.setOnClickListener(this);
            setLayout.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void loadUserInfo() {
        // Loads at most once until dataLoaded is reset: it is skipped until the view exists and
        // the fragment is visible, and skipped again once dataLoaded is true.
        if (!created || !visible || dataLoaded) {
            return;
        }

        // The Handler binds to the calling thread's Looper, so the UI updates run on that thread
        // 300 ms later; nameText must already be assigned by initViews by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                beforeLoad();

                EventBus.getDefault().register(this);

                userId = UserUtil.getUserId();
                imgUrl = UserUtil.getAvatar();
                nameText.setText(UserUtil.getUserName());

                // Once this is true, later calls to loadUserInfo return at the guard instead of
                // posting another load.
                dataLoaded = true;

                afterLoad();
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        // Every branch sits between this enter call and the exit call at the end, so the trace is
        // closed even when the fast-click check suppresses the action.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_head:// 查看大图
                // Each row navigates only when ClickUtil.isFastClick returns false, so a repeat
                // tap that it flags is ignored.
                if(!ClickUtil.isFastClick()) {
                    Intent i = new Intent(getActivity(), ImgScaleActivity.class);
                    // Sends the imgUrl and userId cached by loadUserInfo rather than a fresh
                    // UserUtil read; only sex is read at tap time.
                    i.putExtra("imgUrl", imgUrl);
                    i.putExtra("freUserId", userId);
                    i.putExtra("sex", UserUtil.getSex());
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;

            case R.id.rl_head:// 修改个人信息
                if(!ClickUtil.isFastClick()) {
                    Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                    // 2006 is the request code that onActivityResult checks before reloading the
                    // avatar after an edit.
                    startActivityForResult(intent, 2006);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_account_safe:// 账号与安全
                if(!ClickUtil.isFastClick()) {
                    Intent safeIntent = new Intent(getActivity(), AccountSafeActivity.class);
                    startActivity(safeIntent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_about:// 关于
                if(!ClickUtil.isFastClick()) {
                    Intent i = new Intent(getActivity(), AboutActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_help:// 帮助与反馈
                if(!ClickUtil.isFastClick()) {
                    Intent i = new Intent(getActivity(), HelpAndFeedbackActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_set:// 设置
                if(!ClickUtil.isFastClick()) {
                    Intent i = new Intent(getActivity(), SettingActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen refreshes the avatar; the name text is not
        // re-read here.
        if (2006 == requestCode && Activity.RESULT_OK == resultCode) {
            loadHeadImage();
        }
    }

    /**
     * 加载头像
     */
    private void loadHeadImage()
    {
        // Reads the avatar id from UserUtil on each call instead of using the cached imgUrl, and
        // prefixes Constants.IMAGE_URL_PREFIX to build the URL; sex is passed through to
        // ImageLoader2.
        String avatarId = UserUtil.getAvatar();
        LogUtil.log("iu1 ===" + avatarId);
        ImageLoader2.displayAvatar(Constants.IMAGE_URL_PREFIX + avatarId, headImage, null, UserUtil.getSex());
    }
}
