/*
 * Supplies a ListView with search-result rows built from HttpMMessageBean, reusing item_mail_list
 * views through a ViewHolder kept in each view's tag. getView fills sender, avatar letter,
 * subject, summary and date. It then colours the current keyword in the first of sender, subject
 * or summary that contains it. setKeyword only stores the term; rows pick it up the next time
 * getView runs for them.
 */
package com.zj.mobile.email.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import core.httpmail.control.FlagsBean;
import core.httpmail.control.HttpMMessageBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount and getView dereference this list directly, so the adapter needs a non-null list.
     */
    private List<HttpMMessageBean> messages = null;
    private String keyword = "";
    /**
     * Markup wrapped around the HTML-encoded keyword; Html.fromHtml turns it into coloured text.
     */
    private String highlightStart = "<font color=#0db8f6>";
    private String highlightEnd = "</font>";

    public SearchResultAdapter(Context context, List<HttpMMessageBean> messages) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot rather than the message.
        return position;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HttpMMessageBean msg = messages.get(position);
        ViewHolder vh;
        // On first use the layout is inflated with a null parent and the holder is stored in the
        // tag. A recycled view returns its stored holder instead of looking up its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mail_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The divider view is hidden on every search row.
        vh.line.setVisibility(View.GONE);
        String contentAdd = msg.getFrom();
        LogUtil.info("from = " + contentAdd);
        String contentIcon = null;
        try {
            contentIcon = String.valueOf(contentAdd.charAt(0)).toUpperCase();
            if(contentAdd.contains("<")){
                String[] split = contentAdd.split("<");
                contentAdd=split[0];
            }
            if(contentIcon.equals("\"")||contentIcon.equals("<")){
                contentIcon = contentAdd.substring(1,2).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.info("contentIcon = " + contentIcon + "|contentTheme =" + msg.getSubject() + "|contentDetail =" + msg.getSummary());
        String contentTheme = msg.getSubject();
        String contentDetail = msg.getSummary();
        vh.contentAdd.setText(contentAdd);
        vh.contentIcon.setText(contentIcon);
        vh.contentTheme.setText(contentTheme);
        vh.contentDetail.setText(contentDetail);
        // Checks the fields in order and highlights only the first one containing the keyword; the
        // match is case-sensitive. The text is HTML-encoded first so its own characters render
        // literally. Each encoded keyword is then wrapped in the colour tags, and the encoded
        // forms of &<{ and }>& are removed before Html.fromHtml.
        if (contentAdd != null && (contentAdd.contains(keyword))) {
            String highlightKeyword = highlightStart + TextUtils.htmlEncode(keyword) + highlightEnd;
            contentAdd = TextUtils.htmlEncode(contentAdd).replace(TextUtils.htmlEncode(keyword), highlightKeyword);
            contentAdd = contentAdd.replaceAll("&amp;&lt;\\{", "");
            contentAdd = contentAdd.replaceAll("\\}&gt;&amp;", "");
            vh.contentAdd.setText(Html.fromHtml(contentAdd));
        } else if (contentTheme != null && (contentTheme.contains(keyword))) {
            String highlightKeyword = highlightStart + TextUtils.htmlEncode(keyword) + highlightEnd;
            contentTheme = TextUtils.htmlEncode(contentTheme).replace(TextUtils.htmlEncode(keyword), highlightKeyword);
            contentTheme = contentTheme.replaceAll("&amp;&lt;\\{", "");
            contentTheme = contentTheme.replaceAll("\\}&gt;&amp;", "");
            vh.contentTheme.setText(Html.fromHtml(contentTheme));
        } else if (contentDetail != null && (contentDetail.contains(keyword))) {
            String highlightKeyword = highlightStart + TextUtils.htmlEncode(keyword) + highlightEnd;
            contentDetail = TextUtils.htmlEncode(contentDetail).replace(TextUtils.htmlEncode(keyword), highlightKeyword);
            contentDetail = contentDetail.replaceAll("&amp;&lt;\\{", "");
            contentDetail = contentDetail.replaceAll("\\}&gt;&amp;", "");
            vh.contentDetail.setText(Html.fromHtml(contentDetail));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        // sendDate is read as seconds; the label shows month and day only.
        vh.contentTime.setText(sdf.format(msg.getSendDate()*1000L));
        // Search rows never show the unread or star icons, whatever the message flags say.
        vh.contentIsunread.setVisibility(View.GONE);
        vh.contentIsstar.setVisibility(View.GONE);
        FlagsBean flags = msg.getFlags();
        // When getFlags() is null, the bean's getFlag() is tried instead. With neither, the
        // attachment icon stays hidden.
        if (flags == null) {
            flags = msg.getFlag();
        }
        if (flags != null && flags.getAttached() > 0) {
            vh.contentIsatt.setVisibility(View.VISIBLE);
        } else {
            vh.contentIsatt.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ViewHolder {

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
         * Unlike the RecyclerView holder, this one has no superclass constructor call and no click
         * listener; only the annotated fields are bound.
         */
        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

    }

}
