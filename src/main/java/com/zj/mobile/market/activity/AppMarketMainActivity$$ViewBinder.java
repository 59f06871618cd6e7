/*
 * Binds the main market screen's five views into its fields and clears them again. bind looks each
 * view up by resource id, failing if the view is absent, casts it to the field's type and returns
 * an unbinder holding the activity. unbind nulls the same five fields and forgets the activity, so
 * a second call throws. createUnbinder is the hook a subclass can override to supply its own
 * unbinder.
 */
package com.zj.mobile.market.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppMarketMainActivity

public class AppMarketMainActivity$$ViewBinder<T extends AppMarketMainActivity>
    implements ViewBinder<T>
{
    protected static class ViewBinderUnbinder<T extends AppMarketMainActivity>
        implements Unbinder
    {

        /**
         * Set at construction and cleared by unbind; a null value marks that the bindings are
         * already gone.
         */
        private T target;

        /**
         * This must null exactly the fields that bind assigns, or the views would stay referenced
         * after unbind.
         */
        protected void unbindViews(T activity)
        {
            activity.iv_back = null;
            activity.iv_searchapp = null;
            activity.appmarketmain_viewpager = null;
            activity.appmarketmain_btn_recommened = null;
            activity.appmarketmain_btn_appcategory = null;
        }

        @Override
        public final void unbind()
        {
            T activity = target;
            if (activity == null)
            {
                throw new IllegalStateException("Bindings already cleared.");
            } else
            {
                unbindViews(activity);
                // Cleared after unbindViews, so any later unbind hits the null check and throws.
                target = null;
            }
        }

        protected ViewBinderUnbinder(T activity)
        {
            target = activity;
        }
    }


    @Override
    public Unbinder bind(Finder finder, T activity, Object source)
    {
        // Created before the lookups; if a required view is missing, findRequiredView throws and
        // this unbinder is never returned.
        ViewBinderUnbinder<T> unbinder = createUnbinder(activity);
        activity.iv_back = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
        activity.iv_searchapp = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_searchapp, "field 'iv_searchapp'"), R.id.iv_searchapp, "field 'iv_searchapp'");
        activity.appmarketmain_viewpager = (ViewPager)finder.castView((View)finder.findRequiredView(source, R.id.appmarketmain_viewpager, "field 'appmarketmain_viewpager'"), R.id.appmarketmain_viewpager, "field 'appmarketmain_viewpager'");
        activity.appmarketmain_btn_recommened = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.appmarketmain_btn_recommened, "field 'appmarketmain_btn_recommened'"), R.id.appmarketmain_btn_recommened, "field 'appmarketmain_btn_recommened'");
        activity.appmarketmain_btn_appcategory = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.appmarketmain_btn_appcategory, "field 'appmarketmain_btn_appcategory'"), R.id.appmarketmain_btn_appcategory, "field 'appmarketmain_btn_appcategory'");
        return unbinder;
    }

    protected ViewBinderUnbinder<T> createUnbinder(T activity)
    {
        return new ViewBinderUnbinder<>(activity);
    }

}
