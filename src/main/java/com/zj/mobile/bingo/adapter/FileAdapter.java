/*
 * Binds FileInfo items into rows of a BaseRecyclerAdapter, showing the name, formatted size,
 * timestamp and an icon chosen from the file extension and loaded through Glide. An edit-mode flag
 * switches each row's more button for a checkbox, and changing the flag rebinds every row.
 * Checkbox changes are written into the FileInfo itself and passed to an OnFileCheckListener,
 * while taps on the more button go to an OnFileClickListener.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.bean.FileInfo;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.chat.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class FileAdapter extends BaseRecyclerAdapter {
    private OnFileClickListener clickListener;
    private OnFileCheckListener checkListener;
    /**
     * Read in convert; change it only through setEditMode so the visible rows are rebound.
     */
    private boolean editMode = false;
    public FileAdapter(Context context, List data, int layoutResId) {
        super(context,data, layoutResId);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public interface OnFileCheckListener{
        void onFileCheck(FileInfo fileInfo,boolean isCheck);
    }

    /**
     * Registers the checkbox listener used in convert.
     */
    public void setOnItemClickListener(OnFileCheckListener listener){
        this.checkListener = listener;
    }

    public interface OnFileClickListener {
        void onFileClick(FileInfo fileInfo);
    }

    /**
     * Registers the listener that the tv_more button calls.
     */
    public void createLoadMoreHolder(OnFileClickListener loadMore){
        this.clickListener = loadMore;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o, int position) {
        final FileInfo fileInfo = (FileInfo) o;
        String fileName=fileInfo.getFileName();
        helper.setText(R.id.tv_file_name,fileName);
        helper.setText(R.id.tv_file_size, FileUtil.formatFileSize(fileInfo.getFileSize()));
        // A new formatter is made on every bind; it gives minute precision in the default locale.
        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_file_time,simpleDateFormat.format(fileInfo.getTime()));
        String iconPath="";
        // The extension is the text after the last dot, in lower case: "Report.PDF" gives "pdf".
        // Empty names and names without a dot leave iconPath empty, and both the placeholder and
        // the error image are the unknown-file icon.
        if(TextUtils.isEmpty(fileName)) {
            iconPath="";
        }else if(fileName != null && fileName.contains(".")){
            //获取文件拓展名并根据拓展名显示不同的图标
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length()).toLowerCase();
            iconPath=FileUtil.getIconByExtension(suffix);
        }else{
            iconPath="";
        }
        ImageView imageView = (ImageView) helper.getView(R.id.iv_file_icon);

        Glide.with(mContext).load(iconPath)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ic_file_unknow)
                .error(R.drawable.ic_file_unknow)
                .into(imageView);

        // Only one of the checkbox and the more button is visible in a row.
        if (editMode) {
            helper.setVisible(R.id.check_box,true);
            helper.setVisible(R.id.tv_more,false);
        }else {
            helper.setVisible(R.id.check_box,false);
            helper.setVisible(R.id.tv_more,true);
        }

        helper.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (clickListener!=null){
                    clickListener.onFileClick(fileInfo);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // This listener is attached before the setChecked call below. Restoring a recycled
        // checkbox to this item's state can therefore run it, which writes the item's own stored
        // value back into it and passes that value to checkListener.
        helper.setOnCheckedChangeListener(R.id.check_box, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fileInfo.setIsCheck(b);
                if (checkListener != null) {
                    checkListener.onFileCheck(fileInfo,b);
                }
            }
        });
        // Sets the check state from the model so a recycled row doesn't show another file's
        // selection.
        if (fileInfo.getIsCheck() == true){
            helper.setChecked(R.id.check_box,true);
        }else{
            helper.setChecked(R.id.check_box,false);
        }
    }
}
