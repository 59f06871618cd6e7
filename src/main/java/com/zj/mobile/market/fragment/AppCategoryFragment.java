/*
 * Shows a vertical list of app categories and opens AppListActivity for the tapped one, passing
 * its CategoryEntity as an extra. onCreateView builds the list with an empty adapter plus an error
 * prompt. The host then calls showCategories with loaded data, or with null on failure, which
 * switches between the list and the prompt. Tapping the prompt hides it and asks the
 * SelectionListener to reload, so the next result comes back through showCategories.
 * showCategories and retryLoad use views set in onCreateView, so they need the view to exist
 * first.
 */
package com.zj.mobile.market.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.activity.AppListActivity;
import com.zj.mobile.market.model.AppMarketModel.RecommendAndCategoriesMeetResponse.CategoryEntity;
import com.zj.mobile.phonemeeting.util.RecyclerClickListener;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;

public class AppCategoryFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Adapter over a list that may be null; a null list counts as zero rows, which is the state
     * the fragment starts in before data arrives.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {
        private ArrayList<CategoryEntity> categories;

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView label;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.appcategory_itemview_lable);
            }
        }

        public CategoryAdapter(ArrayList<CategoryEntity> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        /**
         * A null entry at a position leaves the label as inflated instead of failing the bind.
         */
        public void bindCategory(CategoryViewHolder viewHolder, int position) {
            CategoryEntity categoryEntity = categories.get(position);
            if (categoryEntity != null)
            {
                viewHolder.label.setText(categoryEntity.category_name);
            }
        }

        public CategoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritemview_appcategory, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public CategoryEntity getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position reports its own view type, so RecyclerView only reuses a holder for
            // the same row and never across different rows.
            return position;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.fragment_appcategory, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmentappcategory_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), 1));
        recyclerView.clearAnimation();
        // Starts with no data, so the list shows zero rows until showCategories supplies a list.
        adapter = new CategoryAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // Reads the field adapter at tap time, so after showCategories swaps adapters the
                // tap still resolves against the current one.
                CategoryEntity categoryEntity = adapter.getCategory(position);
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                // The whole entity is passed under the key CategoryEntity, so it must be storable
                // as an intent extra.
                intent.putExtra("CategoryEntity", categoryEntity);
                startActivity(intent);
                // The custom scale and alpha animations replace the default transition into the
                // new activity.
                getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

        errorPrompt = (TextView) rootView.findViewById(R.id.loaddata_error_prompt);
        errorPrompt.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(android.view.View v) {
            	NBSEventTraceEngine.onClickEventEnter(v, this);
                retryLoad(v);
            	NBSEventTraceEngine.onClickEventExit();
            }
        });

        return rootView;
    }

    private void retryLoad(android.view.View v) {
        // With no listener set, the tap does nothing and the prompt stays shown; otherwise the
        // prompt hides before the listener is asked to reload.
        if (getListener() != null) {
            errorPrompt.setVisibility(TextView.GONE);
            getListener().onSelectionChanged();
        }
    }

    private TextView errorPrompt;
    /**
     * Package-private and replaced on every successful showCategories call.
     */
    CategoryAdapter adapter;


    /**
     * null means the load failed. Non-null data gets a fresh adapter that replaces whatever was
     * shown, e.g. 5 categories give exactly 5 rows. On failure the prompt takes the list's place
     * unless the list is visible and already holds entries.
     */
    public void showCategories(ArrayList<CategoryEntity> categories) {
        if (categories == null){
            if(recyclerView.getVisibility() == RecyclerView.VISIBLE){
                // keep the list already shown and only notify
                if (adapter!=null&&adapter.categories!=null&&adapter.categories.size()>0) {
                    ToastUtil.showToast("");
                }else{
                    // A visible but empty list gives way to the error prompt, the same as a hidden
                    // list.
                    errorPrompt.setVisibility(TextView.VISIBLE);
                    recyclerView.setVisibility(RecyclerView.GONE);
                }
            }else{
                errorPrompt.setVisibility(TextView.VISIBLE);
                recyclerView.setVisibility(RecyclerView.GONE);
            }
        }else {
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            errorPrompt.setVisibility(TextView.GONE);
            adapter = new CategoryAdapter(categories);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Set by the host; while it is null, taps on the error prompt are ignored.
     */
    private SelectionListener listener;

    public SelectionListener getListener() {
        return listener;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    protected void initData() {

    }


}
