/*
 * Backs an image-picker grid: an optional camera tile at position 0, followed by one thumbnail per
 * Image, center-cropped by Glide to a square one column wide. The column width is the display
 * width divided by the column count, fixed at construction. The selection is kept in
 * selectedImages, changed by toggleSelection or selectPaths and cleared by setImages. Every bind
 * checks that list to draw the checkmark and mask, and all index methods shift by one while
 * showCamera is true.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.bean.Image;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private boolean showCamera = true;
    private boolean checkable = true;

    private List<Image> images = new ArrayList<>();
    private List<Image> selectedImages = new ArrayList<>();

    /**
     * Computed once: a display 1080 pixels wide with 3 columns gives 360, and the value is never
     * computed again.
     */
    final int columnWidth;

    public ImageAdapter(Context context, boolean showCamera, int columnCount) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width=0;
        // getSize is available from API 13; older releases use the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth(); // deprecated
        }
        columnWidth = width / columnCount;
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep their checkmark state until they
     * are rebound.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setShowCamera(boolean b) {
        // Skips the rebind when the value is unchanged.
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void toggleSelection(Image image) {
        // Membership follows Image.equals, so passing an equal Image removes the stored entry.
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else{
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * Paths are matched against the loaded images ignoring case, and paths with no match are
     * skipped. There is no contains check, so passing a path that is already selected adds the
     * same image again.
     */
    public void selectPaths(ArrayList<String> paths) {
        for (String p : paths) {
            Image image=findImage(p);
            if (image!=null) {
                selectedImages.add(image);
            }
        }
        // Rebinds whenever the selection is non-empty, including entries left from earlier calls.
        if (selectedImages.size()>0) {
            notifyDataSetChanged();
        }
    }

    private Image findImage(String path){
        // Returns null while no images are loaded.
        if (images==null||images.size()<=0) {
            return null;
        }
        for (Image image : images) {
            if (image.path.equalsIgnoreCase(path)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Setting any list, even one with the same images, clears the current selection.
     */
    public void setImages(List<Image> images) {
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Two view types let the list recycle camera tiles and image tiles separately: type 0 is the
     * camera and type 1 is an image.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            return position==0?0:1;
        }
        return 1;
    }

    @Override
    public int getCount() {
        // With 10 images the grid has 11 cells when the camera is shown and 10 when it is not.
        return showCamera?images.size()+1:images.size();
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public Image getImage(int i) {
        if (showCamera) {
            // With the camera shown, cell 0 is null and cell 5 maps to images.get(4).
            return i==0?null:images.get(i-1);
        }
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (this.isShowCamera()&&i == 0) {
            // The camera tile is inflated fresh each time, and any recycled view passed in is
            // ignored.
            return inflater.inflate(R.layout.list_item_camera, viewGroup, false);
        } else {
            ImageViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
                holder = new ImageViewHolder(view);
            } else {
                holder = (ImageViewHolder) view.getTag();
            }
            if (holder != null) {
                holder.bind(getImage(i));
            }
        }
        return view;
    }

    class ImageViewHolder {

        ImageView image;
        ImageView checkmark;
        View mask;

        ImageViewHolder(View view) {
            image = (ImageView) view.findViewById(com.lantavel.demo.R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            view.setTag(this);
        }

        void bind(Image Image) {
            if (Image != null) {
                // A selected image gets the selected checkmark and a visible mask; an unselected
                // one gets the unselected checkmark and no mask.
                if (checkable) {
                    checkmark.setVisibility(View.VISIBLE);
                    if(selectedImages.contains(Image)) {
                        checkmark.setImageResource(R.drawable.btn_selected);
                        mask.setVisibility(View.VISIBLE);
                    }else{
                        checkmark.setImageResource(R.drawable.btn_unselected);
                        mask.setVisibility(View.GONE);
                    }
                } else {
                    checkmark.setVisibility(View.GONE);
                }
                // When the file is not on disk, Glide is skipped and the error drawable is shown
                // directly.
                File imageFile = new File(Image.path);
                if (imageFile.exists()) {
                    Glide.with(context).load(imageFile)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_error)
                            .error(R.drawable.default_error)
                            .override(columnWidth, columnWidth)
                            .centerCrop()
                            .into(image);
                } else {
                    image.setImageResource(R.drawable.default_error);
                }
            }
        }
    }
}
