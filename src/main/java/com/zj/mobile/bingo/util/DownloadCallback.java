package com.zj.mobile.bingo.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载一个文件到本地路径，完成后在主线程回调 onSuccess / onFailure
 */
public abstract class DownloadCallback {

    public abstract void onSuccess();

    public abstract void onFailure();

    /**
     * 在新线程中下载 url 到 path（目录不存在时先建好）
     */
    public void download(final String url, final String path) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = save(url, path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            onSuccess();
                        } else {
                            onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean save(String url, String path) {
        InputStream in = HttpStreamFetcher.openStream(url);
        if (in == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
