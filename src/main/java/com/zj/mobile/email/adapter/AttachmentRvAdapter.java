/*
 * Drives a RecyclerView of attachment rows built from UploadAttachment entries held by the base
 * adapter. A row's content depends first on whether its entry has a url, then on the viewType
 * fixed at construction. With a url, mode 0 treats it as a local file path and mode 1 treats it as
 * a path appended to AppConfig.baseUrl. Without a url, the row shows fileName, fileRealSize and an
 * extension icon. A tap on a row reports its position to itemClickListener. In mode 0, a tap on
 * the delete icon notifies deleteListener and removes the entry.
 */
package com.zj.mobile.email.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.AvatarLoader;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.adapter.BaseRecyclerAdapter;

import core.httpmail.control.entity.UploadAttachment;

import java.io.File;
import java.util.ArrayList;

public class AttachmentRvAdapter extends BaseRecyclerAdapter {

    private OnItemClickListener itemClickListener;
    
    /**
     * Optional; when it is null, the delete icon still removes the entry but notifies no one.
     */
    private OnAttachmentDeleteListener deleteListener;
    
    public Context context;

    private ArrayList<UploadAttachment> attachments;

    // 0 本地缓存， 1 服务器下载
    private int viewType;

    /**
     * Every holder comes from inflateViewHolder, so this cast to the adapter's own ViewHolder
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout; how they differ is decided at bind time by the adapter's
        // viewType field, not by this parameter.
        return inflateViewHolder(parent, viewType);
    }

    public void setOnDeleteListener(OnAttachmentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Appends to the shown list, which is the caller's list given to the constructor.
     */
    public void addAttachments(ArrayList<UploadAttachment> newAttachments) {
        // newAttachments must not be null; a full refresh follows instead of a ranged insert.
        items.addAll(newAttachments);
        notifyDataSetChanged();
    }
    
    public AttachmentRvAdapter(Activity context, ArrayList<UploadAttachment>
            attachments, int viewType) {
        super(context, attachments);
        this.context = context;
        this.attachments = attachments;
        // Controls how rows with a url are filled; a value other than 0 or 1 leaves those rows'
        // views unset on bind.
        this.viewType = viewType;
    }
    
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        
        // Because the row is inflated with a null parent, layout params on the row's XML root are
        // not applied.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_approve_attachment, null);
        ViewHolder holder = new ViewHolder(view);
        
        return holder;
        
    }

    public void bindViewHolder(ViewHolder holder, final int position) {
        
        // Every entry must be an UploadAttachment, or this cast fails.
        UploadAttachment attachment = (UploadAttachment) items.get(position);
        
        final String url = attachment.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // File.getName keeps only the part after the last separator, e.g. "/x/y/b.png" gives
            // "b.png".
            final File file = new File(url);
            final String name = file.getName();
            if (viewType == 0) {
                holder.tvFileName.setText(name);
                // File.length returns 0 for a missing file, so such a row shows a zero size.
                holder.tvFileSize.setText(Formatter.formatFileSize(ChatApplication.getAppContext(), file
                        .length()));
                ImageLoader.getInstance().displayImage("file:///" + url, holder
                        .ivFileImg, AvatarLoader.createDisplayOptions());
                holder.ivFileDel.setOnClickListener(new View
                        .OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (deleteListener != null) {
                            // position was captured at bind time; notifyDataSetChanged below
                            // rebinds every row, which refreshes these captured positions.
                            deleteListener.onDelete((UploadAttachment)
                                    items.get(position));
                        }
                        // The entry is removed through the base adapter's remove, found by the
                        // same position.
                        remove(items.get(position));
                        notifyDataSetChanged();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else if (1 == viewType) {
                ImageLoader.getInstance().displayImage(AppConfig.baseUrl + url, holder
                        .ivFileImg, AvatarLoader.createDisplayOptions());
                // Shows the text after the last '/', e.g. "mail/2/a.pdf" gives "a.pdf"; split
                // drops trailing empty parts, so "docs/" gives "docs".
                holder.tvFileName.setText(url.split("/")[url.split("/").length
                        - 1]);
                // Server files cannot be deleted from here, and their size text is not set in this
                // mode.
                holder.ivFileDel.setVisibility(View.GONE);
            }
        } else {
            String fileName = attachment.fileName;
            holder.tvFileName.setText(fileName);
            // A recycled row may still have a pending load or an image from a url row, so both are
            // cleared before the icon is set as a background.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivFileImg);
            holder.ivFileImg.setImageDrawable(null);
            // Removes a delete handler left from an earlier mode-0 binding, so a tap on delete
            // does nothing for these rows.
            holder.ivFileDel.setOnClickListener(null);
            holder.tvFileSize.setText(Formatter.formatFileSize(context,
                    attachment.fileRealSize));
            // The extension match is case-sensitive, and the icon is set as a background, beneath
            // any image drawable.
            if  
              (fileName.endsWith(".jpg") || fileName.	endsWith(".png")) {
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
        }
        
    }
    
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnAttachmentDeleteListener {
        void onDelete(UploadAttachment attachment);
    }

    /**
     * Declared as an inner class so that its click handler can read the adapter's
     * itemClickListener.
     */
    @NBSInstrumented
    public class ViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        @BindView(R.id.iv_file_img)
        ImageView ivFileImg;
        @BindView(R.id.tv_file_name)
        TextView tvFileName;
        @BindView(R.id.iv_file_del)
        ImageView ivFileDel;
        @BindView(R.id.tv_file_size)
        TextView tvFileSize;
        
        ViewHolder(View view) {
            super(view);
            // Taps anywhere on the row reach onClick, except on the delete icon when that icon has
            // its own listener.
            view.setOnClickListener(this);
            ButterKnife.bind(this, view);
        }
        
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (itemClickListener != null) {
                // getPosition gives the holder's position at click time, unlike the bind-time
                // position that the delete handler captures.
                itemClickListener.onItemClick(v, getPosition());
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
    
}
