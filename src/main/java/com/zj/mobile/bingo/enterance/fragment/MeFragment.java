/*
 * Shows the signed-in user's profile page and sends taps on its rows to other screens.
 * onCreateView inflates the layout, binds the views, wires the clicks and marks the view created,
 * then calls lazyLoad. lazyLoad fills the page only when the view exists, the fragment is visible
 * and data is not yet loaded; the fill runs 300 ms later on a handler and sets isDataLoaded.
 * Profile text and the avatar come from AppPrefs. onResume refreshes the mobile number once data
 * is loaded, and a successful result from the edit-profile screen (request code 2006) reloads the
 * avatar.
 */
package com.zj.mobile.bingo.enterance.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.AboutActivity;
import com.zj.mobile.bingo.ui.AccountSafeActivity;
import com.zj.mobile.bingo.ui.EditMyInfoActivity;
import com.zj.mobile.bingo.ui.FileManageActivity;
import com.zj.mobile.bingo.ui.HelpAndFeedbackActivity;
import com.zj.mobile.bingo.ui.ImgScaleActivity;
import com.zj.mobile.bingo.ui.SettingActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import org.simple.eventbus.EventBus;

/**
 * 我的
 */

@NBSInstrumented
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from AppPrefs during the delayed load and sent as freUserId when the avatar is tapped;
     * it stays null until that load has run.
     */
    private String userId;
    private View rootView;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rl_file_manage)
    RelativeLayout rlFileManage;
    @BindView(R.id.rl_account_safe)
    RelativeLayout rlAccountSafe;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_help)
    RelativeLayout rlHelp;
    @BindView(R.id.rl_set)
    RelativeLayout rlSet;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_9test)
    View iv_9test;

    /**
     * Set by loadAvatar and sent as imgUrl when the avatar is tapped; it keeps its initial value
     * until the first load.
     */
    private String avatarUrl = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come before initViews, because initViews dereferences the bound fields.
        ButterKnife.bind(this, rootView);
        initViews();
        // Set before lazyLoad so that its view check passes; the visibility and loaded flags still
        // decide whether loading starts now or on a later call.
        isViewCreated = true;
        lazyLoad();
        return rootView;
    }

    /**
     * init all views
     */
    private void initViews() {
        ivBack.setVisibility(View.GONE);
        tvTitle.setText("我的");
        rlHead.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rlFileManage.setOnClickListener(this);
        rlAccountSafe.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlSet.setOnClickListener(this);

    }



    @Override
    protected void lazyLoad() {
        // Any one failing flag returns early. isDataLoaded is set only inside the delayed
        // runnable, so this guard blocks repeat loads only after that runnable has run.
        if (!isViewCreated || !isVisibleToUser || isDataLoaded) {
            return;
        }
        // The Handler uses the calling thread's looper, so the runnable updates the views on that
        // thread 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                EventBus.getDefault().register(this);
                userId = AppPrefs.getMyUserId();
                String nickName = AppPrefs.getMyName();
                // Names longer than 8 characters are cut: a 10-character name keeps its first 8
                // characters plus "...", giving 11 characters, while a name of 8 or fewer is shown
                // whole.
                if (nickName.length() > 8) {
                    String tem = nickName.substring(0, 8) + "...";
                    tvName.setText(tem);
                } else {
                    tvName.setText(AppPrefs.getMyName());

                }


                tvMobile.setText(AppPrefs.getMyMobile());
                tvPhone.setText(AppPrefs.getMyPhone());
                tvDept.setText(AppPrefs.getDeptName());
                loadAvatar();
                // Set only after every field is filled, so onResume refreshes the mobile number
                // only on a populated page.
                isDataLoaded = true;
                onUserInfoReady();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // The trace hooks wrap the whole switch; the exit call after it runs for every id,
        // including ids that match no case.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_head:
                // Each case checks isFastDoubleClick, so a quick second tap does not open the same
                // screen twice.
                if (!DeviceUtil.isFastDoubleClick()) {
                    // Request code 2006 is matched in onActivityResult to reload the avatar after
                    // the profile is edited.
                    startActivityForResult(new Intent(getActivity(), EditMyInfoActivity.class), 2006);
                    // Applies the custom enter and exit animations to the transition just started;
                    // every screen opened here uses the same pair.
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_file_manage:
                if (!DeviceUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), FileManageActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;



            // Opens the avatar viewer with the current URL, user id and sex. avatarUrl and userId
            // come from the delayed load, so a tap before that load sends their initial values.
            case R.id.iv_head:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ImgScaleActivity.class);
                    intent.putExtra("imgUrl", avatarUrl);
                    intent.putExtra("freUserId", userId);
                    intent.putExtra("sex", AppPrefs.getSex());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;

            case R.id.rl_account_safe:
                if (!DeviceUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), AccountSafeActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_about:
                if (!DeviceUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_help:
                if (!DeviceUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), HelpAndFeedbackActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_set:
                if (!DeviceUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // a mobile changed in account safety shows on return
        if (isDataLoaded) {
            tvMobile.setText(AppPrefs.getMyMobile());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 2006 reloads the avatar; a cancelled edit leaves the current
        // one in place.
        if (requestCode == 2006 && Activity.RESULT_OK == resultCode) {
            loadAvatar();
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // Updates the field first, so a later tap on the avatar sends the URL that was just
        // loaded.
        avatarUrl = AppPrefs.getMyPhoto();
        LogUtil.error("avatarUrl =="+avatarUrl);
        String sex = AppPrefs.getSex();
        // Passes sex along with the URL and target view; loadAvatarFallback decides what is shown
        // when the URL cannot be loaded.
        GlideImageLoader.loadAvatarFallback(getActivity(), avatarUrl, ivHead, sex);
    }
}
