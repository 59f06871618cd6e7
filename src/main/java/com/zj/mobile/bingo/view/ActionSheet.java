/*
 * Bottom action sheet built as a Fragment with no view of its own. Builder packs the titles and
 * the outside-touch flag into the argument Bundle, instantiates the fragment and calls show, which
 * adds it with a back-stack entry. onCreateView builds the overlay in code, puts it straight onto
 * the activity's decor view and animates it in. A click calls dismiss, which pops and removes the
 * fragment; onDestroyView then animates out, removes the overlay after 200 ms and reports
 * onDismiss with isCancel.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 从屏幕底部弹出的操作菜单（仿 iOS ActionSheet）：若干选项按钮加一个取消按钮，
 * 覆盖在当前界面之上，点击选项或取消后收起。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    /**
     * onOtherButtonClick gets the zero-based index into the option titles; isCancel in onDismiss
     * is false only after an option was clicked.
     */
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String ARG_CANCEL_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * Option buttons take ids 101, 102 and on, so onClick recovers the index as id - 101;
     * BG_VIEW_ID 10 lies below that range.
     */
    private static final int CANCEL_BUTTON_ID = 100;
    private static final int BG_VIEW_ID = 10;
    /**
     * Milliseconds for each in and out animation and for the delay before the overlay leaves the
     * decor view.
     */
    private static final int ANIMATION_DURATION = 200;

    private ActionSheetListener listener;
    /**
     * Starts true so a new instance can be shown; show sets it false and dismiss sets it back,
     * making repeated show or dismiss calls no-ops.
     */
    private boolean dismissed = true;
    /**
     * Stays true unless an option button is clicked, so cancel and background taps count as a
     * cancel.
     */
    private boolean isCancel = true;
    private View sheetView;
    private LinearLayout panel;
    private ViewGroup group;
    private View background;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public static Builder createDialog(Context context, FragmentManager fragmentManager) {
        return createBuilder(context, fragmentManager);
    }

    public void show(FragmentManager manager, String tag) {
        // Ignored while already showing or once the manager is destroyed.
        if (!dismissed || manager.isDestroyed()) {
            return;
        }
        dismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // The back-stack entry lets Back pop the fragment, which tears the overlay down through
        // onDestroyView.
        ft.addToBackStack(null);
        // Allows showing even after the activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getFragmentManager() != null) {
            // Pops the entry added by show and also removes the fragment explicitly; with no
            // manager only the flag changes.
            getFragmentManager().popBackStack();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sheetView = createView();
        // The overlay goes onto the decor view rather than a fragment container, so it covers the
        // whole window.
        group = (ViewGroup) getActivity().getWindow().getDecorView();
        createItems();
        group.addView(sheetView);
        background.startAnimation(createAlphaInAnimation());
        panel.startAnimation(createTranslationInAnimation());
        // The superclass result is the fragment's view; the overlay lives only in the decor view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The out animations fill after, so panel and dim hold their end state until the delayed
        // removeView runs 200 ms later.
        panel.startAnimation(createTranslationOutAnimation());
        background.startAnimation(createAlphaOutAnimation());
        sheetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                group.removeView(sheetView);
            }
        }, ANIMATION_DURATION);
        // Reported here rather than in dismiss, so it also fires when Back pops the fragment.
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    private int dp(float value) {
        // dp to pixels, truncated: 10 dp at density 1.5 is 15 px, 1 dp at 0.75 becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private View createView() {
        FrameLayout parent = new FrameLayout(getActivity());
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        background = new View(getActivity());
        background.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Black at alpha 136 of 255 dims the screen; being clickable, it also takes taps outside
        // the panel.
        background.setBackgroundColor(Color.argb(136, 0, 0, 0));
        background.setId(BG_VIEW_ID);
        background.setOnClickListener(this);

        panel = new LinearLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the panel to the bottom; its wrap_content height grows with the number of
        // buttons.
        params.gravity = Gravity.BOTTOM;
        panel.setLayoutParams(params);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(10);
        panel.setPadding(padding, padding, padding, padding);

        parent.addView(background);
        parent.addView(panel);
        return parent;
    }

    /**
     * Built anew for each call, so each button gets its own drawable.
     */
    private GradientDrawable buttonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(6));
        return drawable;
    }

    private void createItems() {
        String[] titles = getOtherButtonTitles();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Button bt = new Button(getActivity());
                // Option i gets id 101 + i, e.g. the third option (i = 2) gets 103.
                bt.setId(CANCEL_BUTTON_ID + i + 1);
                bt.setOnClickListener(this);
                bt.setBackgroundDrawable(buttonBackground());
                bt.setText(titles[i]);
                bt.setTextColor(Color.rgb(0, 122, 255));
                bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
                // A 1 dp gap separates options; the first has none.
                if (i > 0) {
                    params.topMargin = dp(1);
                }
                panel.addView(bt, params);
            }
        }
        Button bt = new Button(getActivity());
        bt.getPaint().setFakeBoldText(true);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bt.setId(CANCEL_BUTTON_ID);
        bt.setBackgroundDrawable(buttonBackground());
        bt.setText(getCancelButtonTitle());
        bt.setTextColor(Color.rgb(0, 122, 255));
        bt.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        // Cancel sits 10 dp below the options and is added last, so it is the bottom button.
        params.topMargin = dp(10);
        panel.addView(bt, params);
    }

    private Animation createTranslationInAnimation() {
        // Slides the panel up from one of its own heights below its resting place.
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        an.setDuration(ANIMATION_DURATION);
        return an;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation an = new AlphaAnimation(0, 1);
        an.setDuration(ANIMATION_DURATION);
        return an;
    }

    private Animation createTranslationOutAnimation() {
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        an.setDuration(ANIMATION_DURATION);
        an.setFillAfter(true);
        return an;
    }

    private Animation createAlphaOutAnimation() {
        AlphaAnimation an = new AlphaAnimation(1, 0);
        an.setDuration(ANIMATION_DURATION);
        an.setFillAfter(true);
        return an;
    }

    private String getCancelButtonTitle() {
        // These getters need the Bundle that Builder.show attaches through prepareArguments.
        return getArguments().getString(ARG_CANCEL_TITLE);
    }

    private String[] getOtherButtonTitles() {
        return getArguments().getStringArray(ARG_OTHER_TITLES);
    }

    private boolean getCancelableOnTouchOutside() {
        return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
    }

    @Override
    public void onClick(View v) {
        // A background tap does nothing unless outside-cancel was enabled; Builder leaves it false
        // by default.
        if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
            return;
        }
        // The fragment transaction is committed, not run at once, so setting isCancel after
        // dismiss still reaches onDismiss in onDestroyView.
        dismiss();
        if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
            if (listener != null) {
                listener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
            }
            isCancel = false;
        }
    }

    public static class Builder {

        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private String tag = "actionSheet";
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setCancelButtonTitle(int strId) {
            return setCancelButtonTitle(context.getString(strId));
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_TITLE, cancelButtonTitle);
            // otherButtonTitles may be null, and createItems then adds only the cancel button.
            bundle.putStringArray(ARG_OTHER_TITLES, otherButtonTitles);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
            return bundle;
        }

        public ActionSheet show() {
            // The Bundle carries titles and flag; the listener is set on the instance instead,
            // since it is not put in the Bundle.
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(context,
                    ActionSheet.class.getName(), prepareArguments());
            actionSheet.setActionSheetListener(listener);
            actionSheet.show(fragmentManager, tag);
            return actionSheet;
        }
    }
}
