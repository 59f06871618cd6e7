/*
 * Lets the user pick local images for PhotoPicker.start callers and returns their paths under
 * PhotoPicker.EXTRA_RESULT. initLogic reads the options and any preselected paths, binds
 * PhotoAdapter and starts loadImages, which fills images on a worker thread and refreshes the grid
 * on the UI thread. Grid clicks either launch the camera or change selected, which both the
 * adapter's check marks and the done text read. finishWithResult is the only place RESULT_OK is
 * set, reached from a single pick, the done button or a saved camera photo.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机图片（由 PhotoPicker.start 打开）。第一格为拍照（showCamera 时），其余为相册图片，
 * 按添加时间倒序。单选时点一张即返回；多选时最多选 maxCount 张，点“完成”返回。
 * 结果为图片路径列表，放在 "select_result" 中。
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code that onActivityResult checks, so only the camera's reply is handled here.
     */
    private static final int REQUEST_CAMERA = 100;

    private ImageView backView;
    private TextView titleView;
    private TextView doneView;
    private GridView gridView;

    /**
     * Set once in initLogic from the intent; showCamera shifts every grid position by one, and
     * multi switches between pick-and-return and toggle-with-limit.
     */
    private boolean showCamera;
    private boolean multi;
    private int maxCount;
    /**
     * images holds paths from the media query, newest first, and is only replaced on the UI
     * thread; selected keeps insertion order and is the list handed back to the caller.
     */
    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private PhotoAdapter adapter;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_photo_picker);
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        doneView = (TextView) findViewById(R.id.tv_right);
        gridView = (GridView) findViewById(R.id.gv_photos);
        backView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        Intent intent = getIntent();
        // Defaults when the caller leaves an extra out: camera cell shown, multi-select on, at
        // most 9 images.
        showCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        multi = intent.getBooleanExtra(PhotoPicker.EXTRA_MULTI, true);
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        // Paths the caller already chose start checked and count toward maxCount, so passing 9
        // with maxCount 9 leaves no room until one is unchecked.
        ArrayList<String> origin = intent.getStringArrayListExtra(PhotoPicker.EXTRA_SELECTED);
        if (origin != null) {
            selected.addAll(origin);
        }
        titleView.setText("图片");
        // In single mode there is no done button; a pick returns at once.
        doneView.setVisibility(multi ? View.VISIBLE : View.GONE);
        updateDoneText();

        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        loadImages();
    }

    /**
     * 在后台线程查询相册图片，完成后刷新格子
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    // Asks only for the file path column, sorted by DATE_ADDED descending so the
                    // newest image comes first.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows whose file is gone from storage are dropped, so Glide is not given
                        // paths that no longer exist.
                        if (path != null && new File(path).exists()) {
                            found.add(path);
                        }
                    }
                } catch (Exception e) {
                    // A query error is only printed; found keeps the rows read so far and the grid
                    // is still refreshed with them.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The adapter reads images on the UI thread, so the list is swapped there rather
                // than filled from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void updateDoneText() {
        // E.g. two picks with maxCount 9 show 完成(2/9).
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With showCamera, position 0 is the camera cell; returning here keeps getItem from
        // indexing images at -1.
        if (showCamera && position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                ToastUtil.showToast("没有可用的相机");
            }
            return;
        }
        String path = (String) adapter.getItem(position);
        // Single mode replaces any preselected paths with this one and returns immediately.
        if (!multi) {
            selected.clear();
            selected.add(path);
            finishWithResult();
            return;
        }
        // A second tap unchecks; a new pick past the limit only shows a toast and leaves selected
        // unchanged.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtil.showToast("最多只能选择" + maxCount + "张图片");
        } else {
            selected.add(path);
        }
        updateDoneText();
        // Redraws so every cell re-reads its check state from selected.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with extras is handled; a cancel or an empty reply leaves the
        // picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras() != null) {
            // 相机只返回缩略图，保存为文件后作为一张选中的图片返回
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                // Falls back to the internal cache when external cache is unavailable; the
                // timestamp name gives each capture its own file.
                File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                        "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // Single mode drops prior picks; in multi mode a full list stops here with a
                    // toast, and finally still closes the stream.
                    if (!multi) {
                        selected.clear();
                    } else if (selected.size() >= maxCount) {
                        ToastUtil.showToast("最多只能选择" + maxCount + "张图片");
                        return;
                    }
                    // The photo is returned right away together with any earlier picks, without
                    // waiting for the done button.
                    selected.add(file.getAbsolutePath());
                    finishWithResult();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast("保存图片失败");
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void finishWithResult() {
        Intent result = new Intent();
        // Sends selected as it stands; the done button can send an empty list when nothing is
        // checked.
        result.putStringArrayListExtra(PhotoPicker.EXTRA_RESULT, selected);
        setResult(Activity.RESULT_OK, result);
        onFinish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back returns RESULT_CANCELED with no data, so the caller receives no paths.
            setResult(Activity.RESULT_CANCELED);
            onFinish();
        } else if (id == R.id.tv_right) {
            finishWithResult();
        }
    }

    @Override
    public void processResult(Message msg) {
    }

    @Override
    public void reloadActivity() {
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell when the camera is shown: 12 images give 13 cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Maps a grid position to an image index by skipping the camera cell, e.g. position 3
            // is images[2].
            return images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused, so both branches below set the image and the check
                // view.
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_photo_check);
            if (showCamera && position == 0) {
                photoView.setImageResource(R.drawable.ui_camera_cell);
                checkView.setVisibility(View.GONE);
            } else {
                String path = (String) getItem(position);
                Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop()
                        .placeholder(R.drawable.default_icon).into(photoView);
                // Check marks show only in multi mode; a path is checked when it appears in
                // selected.
                checkView.setVisibility(multi ? View.VISIBLE : View.GONE);
                checkView.setImageResource(selected.contains(path) ? R.drawable.contact_check_selected
                        : R.drawable.contact_check_nomal);
            }
            return convertView;
        }
    }
}
