/*
 * Popup listing contacts in a vertical RecyclerView, each row showing a name and an address with
 * the current keyword highlighted. The constructor inflates the layout, binds rvRecentAddress, and
 * wires up an empty adapter along with click and scroll forwarding. Callers fill the list through
 * updateAddresses, receive taps through RecentAddressClickListener, and receive scrolls through
 * RecentAddressScrollListener. Either listener may stay unset, in which case its events are
 * dropped.
 */
package com.zj.mobile.email.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.Contact;
import com.zj.mobile.market.BaseRecyclerAdapter;
import com.zj.mobile.phonemeeting.util.RecyclerClickListener;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecentAddressPopupWindow extends PopupWindow{


    /**
     * Filled by ButterKnife.bind in the constructor through the generated binder, and nulled again
     * if that binder is unbound.
     */
    @BindView(R.id.rv_recent_address)
    RecyclerView rvRecentAddress;
    private RecentAddressClickListener itemClickListener;

    public void setItemClickListener(RecentAddressClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private final RecentAddressAdapter adapter;
    public RecentAddressPopupWindow(Context context){
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_recent_address,null);
        setContentView(root);
        // Binding must come before any use of rvRecentAddress below, which is null until then.
        ButterKnife.bind(this,root);
        setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED means the popup needs to interact with the input method rather than
        // being free to cover it.
        setInputMethodMode(INPUT_METHOD_NEEDED);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecentAddress.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(context,LinearLayoutManager.VERTICAL);
        rvRecentAddress.addItemDecoration(divider);
        rvRecentAddress.clearAnimation();
        rvRecentAddress.setAnimation(null);

        // Starts with no items; rows appear only after updateAddresses.
        adapter = new RecentAddressAdapter(null);
        rvRecentAddress.setAdapter(adapter);
        rvRecentAddress.addOnItemTouchListener(new RecyclerClickListener(rvRecentAddress){

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (itemClickListener != null){
                    // The Contact is looked up by the holder's adapter position at the moment of
                    // the tap.
                    itemClickListener.onAddressClick( adapter.getItem(vh.getAdapterPosition()));
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

        rvRecentAddress.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll deltas are forwarded only while a RecentAddressScrollListener is set.
                if (getScrollListener()!=null){
                    getScrollListener().onScrolled(recyclerView,dx,dy);
                }
            }
        });
    }

    public RecentAddressScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(RecentAddressScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private RecentAddressScrollListener scrollListener;

    /**
     * The keyword is stored before the items, so any row bound for the new list uses it; a null or
     * empty list clears the popup.
     */
    public void updateAddresses(ArrayList<Contact> list,String keyword){
        if (adapter != null){
            adapter.setKeyword(keyword);
            adapter.setItems(list);
        }
    }
    private class RecentAddressAdapter extends BaseRecyclerAdapter<Contact,ViewHolder>{

        private String keyword;
        public RecentAddressAdapter(ArrayList<Contact> items) {
            super(items, R.layout.item_recent_address);
        }

        @Override
        public ViewHolder createViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Name and address are highlighted with the same keyword, which must be non-null once
            // rows bind because Pattern.quote rejects null. '$' and '\' in the keyword are matched
            // and shown literally. Example: keyword "li" turns "Alice" into "A<font
            // color=#0db8f6>li</font>ce". Matching is case-sensitive, and an empty keyword inserts
            // an empty tag at the start.
            Contact contact = getItem(position);
            // 关键字按字面匹配，高亮第一次出现的位置
            String name = highlight(contact.getName());
            String address = highlight(contact.getAddress());
            holder.tvName.setText(Html.fromHtml(name));
            holder.tvEmailAddress.setText(Html.fromHtml(address));
        }

        @Override
        public void setItems(ArrayList items) {
            if (items != null && items.size()>0){
                super.setItems(items);
            }else {
                super.clearItems();
            }
        }

        public void setKeyword(String keyword){
            this.keyword = keyword;
        }

        /**
         * Both the surrounding text and the keyword are HTML-escaped before the font tag is added,
         * so "a<b" with keyword "b" becomes "a&lt;<font color=#0db8f6>b</font>" and Html.fromHtml
         * shows the '<' literally. text must be non-null, since matcher rejects null.
         */
        private String highlight(String text){
            Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(text);
            if (!m.find()){
                return TextUtils.htmlEncode(text);
            }
            return TextUtils.htmlEncode(text.substring(0,m.start()))+"<font color=#0db8f6>"+TextUtils.htmlEncode(keyword)+"</font>"+TextUtils.htmlEncode(text.substring(m.end()));
        }
    }
    /**
     * Holder whose two text views are filled by ButterKnife.bind through the generated ViewHolder
     * binder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_email_address)
        TextView tvEmailAddress;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Receives the Contact under a tapped row.
     */
    public interface RecentAddressClickListener{
        void onAddressClick(Contact contact);
    }

    /**
     * onScrolled receives the same recyclerView, dx and dy as the RecyclerView's onScrolled.
     */
    public interface RecentAddressScrollListener{
        void onScrolled(RecyclerView recyclerView,int dx,int dy);
    }
}
