/*
 * Has the system camera app record one video, copies the recording it hands back into a file in
 * the chat's temp folder, and returns that file as a RKCloudChatSelectVideoItem. The target path
 * is picked in onCreate, kept across re-creation and read in onActivityResult. Every answer from
 * the camera ends the activity, with RESULT_CANCELED on any failure.
 */
package com.calvodor.chat.demo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calvodor.chat.demo.PathConfig;
import com.calvodor.chat.demo.entity.RKCloudChatSelectVideoItem;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.io.File;

/**
 * Records a short video with the phone's camera (at most the session's longest video length),
 * copies what the camera gives back (a content address) into the chat's temp folder and returns it to the chat screen as "intent_return_key_recordedvideo" (RKCloudChatSelectVideoItem).
 */
public class RKCloudChatRecordVideoActivity extends BaseActivity {
    private static final int REQUEST_RECORD = 1;
    private String videoPath;

    @Override
    public void initViews() {
    }

    @Override
    public void initLogic() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity is being re-created while the camera is or was open, so
        // only the path is restored and the camera is not started a second time.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videopath");
            return;
        }
        FileUtils.createDir(PathConfig.tempPath);
        // The name comes from the current time in milliseconds, e.g. time 123 gives tempPath +
        // "video_123.mp4".
        videoPath = String.format("%svideo_%d.mp4", PathConfig.tempPath, System.currentTimeMillis());
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // MediaStore reads the duration limit in seconds and quality 0 as low quality.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, SdkSession.getVideoDurationMax());
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        try {
            startActivityForResult(intent, REQUEST_RECORD);
        } catch (android.content.ActivityNotFoundException e) {
            // No app on the device handles video capture, so the user is told and the activity
            // closes without a result.
            FileUtils.showToast(getString(R.string.rkcloud_chat_unfound_resource));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videopath", videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File video = videoPath == null ? null : new File(videoPath);
        Uri recorded = data != null ? data.getData() : null;
        if (REQUEST_RECORD == requestCode && RESULT_OK == resultCode && recorded != null && video != null) {
            // A null input stream skips the loop, which leaves the freshly created file empty.
            try (java.io.InputStream in = getContentResolver().openInputStream(recorded);
                 java.io.OutputStream out = new java.io.FileOutputStream(video)) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (java.io.IOException e) {
                // A partial copy is removed so that the length check below finds nothing and
                // cancels.
                video.delete();
            }
        }
        // Only a non-empty file counts as a recording, which also covers a failed or empty copy
        // and a missing result URI, since the file then does not exist and has length 0.
        if (REQUEST_RECORD == requestCode && RESULT_OK == resultCode && video != null && video.length() > 0) {
            RKCloudChatSelectVideoItem item = new RKCloudChatSelectVideoItem();
            item.setTitle(video.getName());
            item.setFilePath(video.getAbsolutePath());
            item.setFileSize(video.length());
            Intent result = new Intent();
            result.putExtra("intent_return_key_recordedvideo", item);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
