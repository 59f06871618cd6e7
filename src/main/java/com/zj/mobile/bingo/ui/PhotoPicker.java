/*
 * Collects picker settings in a mutable object whose setters return it for chaining, then packs
 * them into an Intent for PhotoPickerActivity in start. The defaults are: camera shown, multiple
 * choice, at most 9 pictures, and no preselected images. Each alias method only forwards to one
 * setter, so the last call among them wins.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择入口：设置是否显示拍照、单选/多选、最多张数和已选图片后 start(activity, requestCode)。
 * 结果在 onActivityResult 的 "select_result"（ArrayList&lt;String&gt;，图片路径）中返回。
 * 其他模块的调用写法不一，同一设置有几个名字（count/maxCount、multi/multiSelect、origin/selected、
 * builder().setMultiSelect().build()）。
 */
public class PhotoPicker {

    public static final String EXTRA_RESULT = "select_result";
    /**
     * Extra keys put on the intent in start for the picker activity.
     */
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_MULTI = "select_multi";
    static final String EXTRA_MAX_COUNT = "max_select_count";
    static final String EXTRA_SELECTED = "default_list";

    private boolean showCamera = true;
    private boolean multi = true;
    private int maxCount = 9;
    private ArrayList<String> selected;

    private PhotoPicker() {
    }

    public static PhotoPicker create() {
        return new PhotoPicker();
    }

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    /**
     * Returns the same object; nothing is frozen, so later setters still change it.
     */
    public PhotoPicker build() {
        return this;
    }

    public PhotoPicker showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /**
     * The count is stored as given, with no check on zero or negative values.
     */
    public PhotoPicker count(int count) {
        this.maxCount = count;
        return this;
    }

    public PhotoPicker maxCount(int count) {
        return count(count);
    }

    public PhotoPicker single() {
        this.multi = false;
        return this;
    }

    public PhotoPicker multi() {
        this.multi = true;
        return this;
    }

    public PhotoPicker multiSelect() {
        return multi();
    }

    public PhotoPicker setMultiSelect(boolean multiSelect) {
        this.multi = multiSelect;
        return this;
    }

    public PhotoPicker origin(List<String> images) {
        // Copies the list, so later changes to the caller's list do not reach the picker; null
        // clears any earlier selection.
        this.selected = images == null ? null : new ArrayList<String>(images);
        return this;
    }

    public PhotoPicker selected(List<String> images) {
        return origin(images);
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_MULTI, multi);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        // With no selection, the extra is left out rather than sent as an empty list.
        if (selected != null) {
            intent.putStringArrayListExtra(EXTRA_SELECTED, selected);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
