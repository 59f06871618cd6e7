/*
 * Supplies list rows for mail attachments, each showing the file name, a readable size and an icon
 * chosen from the name's extension. getView reuses a recycled row and its ViewHolder when one is
 * passed in; otherwise it inflates item_attachment and binds a new holder through ButterKnife. The
 * icon is fully opaque when MailDetailActivity reports the file as cached, and half transparent
 * otherwise. The attachment list is held by reference, not copied by this class.
 */
package com.zj.mobile.email.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.MailDetailActivity;

import core.httpmail.control.Attachment;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter {

    private Context context; 
    private List<Attachment> attachments;
    
    
    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        super();
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_attachment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            
        } else {
            // A recycled row carries the holder that setTag stored when the row was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        
        final String fileName = attachments.get(position).getFileName();
        final String fileSize = attachments.get(position).getFileSize();
        
        holder.tvFileName.setText(fileName);
        // getFileSize must return a string that parses as a long byte count; a null or non-numeric
        // value throws here. For example "2048" is parsed to 2048 bytes and shown as a short
        // kilobyte string.
        holder.tvFileSize.setText(Formatter.formatFileSize(ChatApplication.getAppContext(),
                Long.parseLong(fileSize)));
        
        // endsWith is case-sensitive, so "PHOTO.JPG" falls through to the unknown-file icon.
        if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
            holder.ivFileImg.setBackgroundResource(R.drawable
                    .ic_file_img);
        } else if (fileName.endsWith(".docx") || fileName
                .endsWith(".doc")) {
            holder.ivFileImg.setBackgroundResource(R.drawable
                    .ic_file_word);
        } else if (fileName.endsWith(".xlsx") || fileName
                .endsWith(".xls")) {
            holder.ivFileImg.setBackgroundResource(R.drawable
                    .ic_file_excel);
        } else if (fileName.endsWith(".pptx") || fileName
                .endsWith(".ppt")) {
            holder.ivFileImg.setBackgroundResource(R.drawable
                    .ic_file_ppt);
        } else if (fileName.endsWith(".pdf")) {
            holder.ivFileImg.setBackgroundResource(R.drawable
                    .ic_file_pdf);
        } else {
            holder.ivFileImg.setBackgroundResource(R.drawable
                    .ic_file_unknow);
        }
        
        // Alpha is set on every bind because a recycled row may still carry the other value.
        if (MailDetailActivity.isAttachmentCached(fileName)) {
            holder.ivFileImg.setAlpha(1.0f);
        } else {
            holder.ivFileImg.setAlpha(0.5f);
        }
        
        return convertView;
    }

    /**
     * Keeps a row's three child views so that a recycled row needs no new lookups.
     */
    static class ViewHolder {
        @BindView(R.id.iv_file_img)
        ImageView ivFileImg;
        @BindView(R.id.tv_file_name)
        TextView tvFileName;
        @BindView(R.id.tv_file_size)
        TextView tvFileSize;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
