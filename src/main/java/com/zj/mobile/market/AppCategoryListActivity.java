/*
 * Activity showing a single vertical RecyclerView with dividers. initViews inflates the layout,
 * binds the list field through Butter Knife and sets it up; initLogic does nothing.
 */
package com.zj.mobile.market;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

public class AppCategoryListActivity extends BaseActivity {

    @BindView(R.id.appcategorylist_recyclerview)
    RecyclerView recyclerView;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_appcategorylist);
        // Must run after setContentView, because the lookup searches the inflated layout;
        // recyclerView stays null until this call.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));

        // Removes any view-level animation from the list container itself; row change animations
        // come from the item animator, which is left as is.
        recyclerView.clearAnimation();
        recyclerView.setAnimation(null);
    }

    @Override
    public void initLogic() {

    }
}
