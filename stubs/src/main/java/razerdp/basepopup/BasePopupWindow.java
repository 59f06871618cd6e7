// Stand-in for razerdp BasePopup 1.x (razerdp.basepopup.BasePopupWindow, not served; the library's
// current 3.x on the registry has another API): a PopupWindow (mPopupWindow) around the view the
// subclass makes in onCreatePopupView(). initShowAnimation() plays on initAnimaView() when
// showPopupWindow(anchor) (or setAnchorView) shows it at the anchor; a click on
// getClickToDismissView() dismisses it.
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    protected Activity mContext;
    protected View mPopupView;
    protected PopupWindow mPopupWindow;

    public BasePopupWindow(Activity context, int width, int height) {
        this.mContext = context;
        this.mPopupView = onCreatePopupView();
        this.mPopupWindow = new PopupWindow(mPopupView, width, height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract Animation initExitAnimation();

    protected abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public void showPopupWindow(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        Animation animation = initShowAnimation();
        View animaView = initAnimaView();
        if (animation != null && animaView != null) {
            animaView.startAnimation(animation);
        }
    }

    public void setAnchorView(View anchor) {
        showPopupWindow(anchor);
    }

    /** Closes the popup. */
    public void dismiss() {
        // Closes at once, and initExitAnimation() is never played here, unlike BasePopup, which
        // runs the exit animation on initAnimaView() before the window goes.
        mPopupWindow.dismiss();
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }
}
