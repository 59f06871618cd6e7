/*
 * Feeds a RecyclerView mail list from a list of HttpMMessageBean. Each row inflates
 * item_mail_list, and populateItem turns a message into a display name, a one-letter avatar,
 * subject, summary, date and flag icons. setData swaps the list and the folder kind together and
 * redraws all rows. The folder kind decides whether the name comes from the To field ("3") or the
 * From field, and whether getItemViewType reports read/star types ("1"). Taps go through
 * ViewHolder.onClick, which forwards the adapter position to a static IndexCallback shared by
 * every instance.
 */
package com.zj.mobile.email.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.widget.IndexCallback;

import core.httpmail.control.HttpMMessageBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    /**
     * Static, so the latest setClickListener call on any MenuAdapter replaces the listener for all
     * of them, and the listener outlives the adapter.
     */
    private static IndexCallback clickListener;
    /**
     * View-type codes returned by getItemViewType; 0 is returned for anything that matches none of
     * them.
     */
    public static int viewTypeReadStarred=1;
    public static int viewTypeUnreadStarred=2;
    public static int viewTypeRead=3;
    public static int viewTypeUnread=4;
    private List<HttpMMessageBean> messages;
    /**
     * Defaults to "1", so read/star view types are computed until setData supplies another folder
     * kind.
     */
    private String folderType="1";
    public MenuAdapter(List<HttpMMessageBean> messages) {
        this.messages = messages;
    }

    public void setClickListener(IndexCallback clickListener) {
        MenuAdapter.clickListener = clickListener;
    }
    public void setData(List<HttpMMessageBean> messages1, String folderType) {
        this.folderType=folderType;
        this.messages = messages1;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return messages!=null?messages.size():0;
    }


    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_mail_list, viewGroup, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        populateItem(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        if ("1".equals(folderType)) {
            if (messages.get(position).getFlags().getRead() == 1 && messages.get(position).getFlags().getStarFlag()==0) {
                return viewTypeRead;
            } else if (messages.get(position).getFlags().getRead()==0&&messages.get(position).getFlags().getStarFlag()==0) {
                return viewTypeUnread;
            }else if (messages.get(position).getFlags().getRead()==1&&messages.get(position).getFlags().getStarFlag()==1){
                return viewTypeReadStarred;
            }else if(messages.get(position).getFlags().getRead()==0&&messages.get(position).getFlags().getStarFlag()==1){
                return viewTypeUnreadStarred;
            }
        }
        return 0;
    }

    void populateItem(int position, ViewHolder viewHolder) {
        // Start timestamp for the bind-duration log at the end of this method.
        long time = System.currentTimeMillis();
        HttpMMessageBean message = messages.get(position);
        String contentAdd;
        String contentIcon = "";
        // folder type "3" lists recipients instead of the sender
        if (folderType.equals("3")) {
            String members = message.getTo();
            contentAdd = members;
            LogUtil.error("members =" + members);
            if (!TextUtils.isEmpty(members)) {
                String[] split = members.split(",");
                if (split.length == 0) {
                    contentAdd = members.substring(0, members.indexOf("<"));
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].indexOf("<") == -1) {
                            sb.append(split[i]);
                        }else{
                            String name = split[i].substring(0, split[i].indexOf("<"));
                            sb.append(name.trim().isEmpty() ? split[i].replace("<", "").replace(">", "").trim() : name);
                        }
                        if (i != split.length - 1) {
                            sb.append(",");
                        }
                    }
                    contentAdd = sb.toString();
                }
                // The avatar letter is the first character of the display text, skipping one
                // leading single or double quote, so a name starting with "Bob" in quotes yields
                // B.
                contentIcon = String.valueOf(contentAdd.charAt(0));
                if((contentIcon.equals("'"))||(contentIcon.equals("\""))){
                    contentIcon = String.valueOf(contentAdd.charAt(1));
                }
            }
            LogUtil.error("totototo =" + contentAdd);
        } else {
            contentAdd = message.getFrom();
            if (!TextUtils.isEmpty(contentAdd)) {
                if ((contentAdd.contains("<")) && (contentAdd.contains(">"))) {
                    contentAdd = contentAdd.substring(0, contentAdd.indexOf("<"));
                    if(TextUtils.isEmpty(contentAdd)||contentAdd.contains("\"")){
                        contentAdd=message.getFrom().replace("<","").replace(">","").replace("\"","").replace(" ","");
                    }
                    if(contentAdd.contains("@")){
                        contentAdd= contentAdd.substring(0,contentAdd.indexOf("@"));
                    }
                }
                contentIcon = String.valueOf(contentAdd.charAt(0));
                if((contentIcon.equals("'"))||(contentIcon.equals("\""))){
                    contentIcon = String.valueOf(contentAdd.charAt(1));
                }
            }
        }
        viewHolder.contentAdd.setText(contentAdd);
        viewHolder.contentIcon.setText(contentIcon);
        // An empty subject or summary falls back to fixed placeholder text. Line breaks are
        // removed from the summary so it renders on one line.
        viewHolder.contentTheme.setText(TextUtils.isEmpty(message.getSubject())?"无主题":message.getSubject());
        viewHolder.contentDetail.setText(TextUtils.isEmpty(message.getSummary())?"无摘要":message.getSummary().replace("\n","").replace("\r",""));
        // sendDate is taken as seconds and scaled by 1000L to milliseconds. The pattern shows
        // month and day only, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        viewHolder.contentTime.setText(sdf.format(message.getSendDate()*1000L));
        // Each visibility is set on both branches because recycled holders keep whatever the
        // previous row left.
        if (message.getFlags().getAttached()>0) {
            viewHolder.contentIsatt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentIsatt.setVisibility(View.GONE);
        }
        // contentIsunread is shown when the read flag equals 1 and hidden for any other value.
        if (message.getFlags().getRead()==1) {
            viewHolder.contentIsunread.setVisibility(View.VISIBLE);
        }else {
            viewHolder.contentIsunread.setVisibility(View.GONE);
        }
        if (message.getFlags().getStarFlag()==1) {
            viewHolder.contentIsstar.setVisibility(View.VISIBLE);
        }else {
            viewHolder.contentIsstar.setVisibility(View.GONE);
        }


        LogUtil.info("setData----->" + position + "----" + (System.currentTimeMillis() - time));
    }

    @NBSInstrumented
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.line)
        TextView line;

        @BindView(R.id.content_icon)
        TextView contentIcon;

        @BindView(R.id.content_isunread)
        ImageView contentIsunread;

        @BindView(R.id.layout99)
        LinearLayout layout99;

        @BindView(R.id.content_theme)
        TextView contentTheme;

        @BindView(R.id.content_detail)
        TextView contentDetail;

        @BindView(R.id.content_time)
        TextView contentTime;

        @BindView(R.id.content_isstar)
        ImageView contentIsstar;

        @BindView(R.id.content_isatt)
        ImageView contentIsatt;

        @BindView(R.id.content_add)
        TextView contentAdd;

        @BindView(R.id.layout)
        RelativeLayout layout;

        /**
         * The whole row is the click target. ButterKnife.bind fills the annotated fields before
         * populateItem uses them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is updating, and
         * that value is passed on unchanged. The NBS enter/exit calls bracket the dispatch for
         * tracing.
         */
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if (clickListener != null) {
                clickListener.onIndexSelected(getAdapterPosition());
            }
            NBSEventTraceEngine.onClickEventExit();
        }

    }

}
