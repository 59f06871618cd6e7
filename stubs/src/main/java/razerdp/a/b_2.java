// Stand-in for razerdp BasePopup 1.x (razerdp, not served), under the obfuscated name the callers use
// for razerdp.basepopup.BasePopupWindow: a PopupWindow around the view the subclass makes.
// Fields: d = popup view, g = context, c_3 = the PopupWindow. Subclass hooks: a() = initShowAnimation,
// b() = initExitAnimation, c() = getClickToDismissView, d() = onCreatePopupView, e() = initAnimaView.
// a(anchor) = showPopupWindow(anchor) (setAnchorView shows it at the anchor too); b(layoutId) =
// createPopupById; a(8 values) = getScaleAnimation.
package razerdp.a;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public abstract class b_2 {

    protected Activity g;
    protected View d;
    protected PopupWindow c_3;

    public b_2(Activity context, int width, int height) {
        this.g = context;
        this.d = d();
        this.c_3 = new PopupWindow(d, width, height);
        c_3.setBackgroundDrawable(new ColorDrawable());
        c_3.setFocusable(true);
        c_3.setOutsideTouchable(true);
        View dismissView = c();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c_3.dismiss();
                }
            });
        }
    }

    protected abstract Animation a();

    public abstract Animation b();

    protected abstract View c();

    public abstract View d();

    public abstract View e();

    public void a(View anchor) {
        c_3.showAsDropDown(anchor);
        Animation animation = a();
        View animaView = e();
        if (animation != null && animaView != null) {
            animaView.startAnimation(animation);
        }
    }

    public void setAnchorView(View anchor) {
        a(anchor);
    }

    /** dismiss() */
    public void i() {
        c_3.dismiss();
    }

    public View b(int layoutId) {
        return LayoutInflater.from(g).inflate(layoutId, null);
    }

    protected Animation a(float fromX, float toX, float fromY, float toY,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }
}
