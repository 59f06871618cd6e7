/*
 * Opens the image named by the doodle_params extra in a DoodleView. When the extra is missing or
 * the file cannot be decoded, it shows a toast and closes at once with a cancelled result. Undo
 * goes straight to the view. Done renders the strokes onto the full-size image, writes it as a PNG
 * in the cache directory and finishes with that path and the caller's id.
 */
package net.lanvevan.doodle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zj.mobile.chat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 涂鸦界面:打开参数里的图片,手指涂写后"完成"把结果存成新的png图片,
 * 回传 image_path 和调用方给的 id;"取消"不回传结果
 */
public class DoodleActivity extends Activity {

    private DoodleView doodleView;
    private String bizId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle);
        doodleView = (DoodleView) findViewById(R.id.doodle_view);
        bizId = getIntent().getStringExtra("id");
        DoodleParams params = getIntent().getParcelableExtra("doodle_params");
        // A null params object is handled the same way as an unreadable file, so both cases end in
        // the early return below.
        Bitmap image = params == null ? null : BitmapFactory.decodeFile(params.imagePath);
        if (image == null) {
            Toast.makeText(this, R.string.doodle_image_unreadable, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        doodleView.setImage(image);
        findViewById(R.id.doodle_cancel).setOnClickListener(this::onCancel);
        findViewById(R.id.doodle_undo).setOnClickListener(v -> doodleView.undo());
        findViewById(R.id.doodle_done).setOnClickListener(this::onDone);
    }

    private void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onDone(View v) {
        // The millisecond timestamp in the name gives each save its own file in the cache
        // directory.
        File out = new File(getCacheDir(), "doodle_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            doodleView.render().compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            Toast.makeText(this, R.string.doodle_save_failed, Toast.LENGTH_SHORT).show();
            // On a failed write the activity stays open, so the user can try again or cancel.
            return;
        }
        Intent result = new Intent();
        result.putExtra("image_path", out.getAbsolutePath());
        result.putExtra("id", bizId);
        setResult(RESULT_OK, result);
        finish();
    }
}
