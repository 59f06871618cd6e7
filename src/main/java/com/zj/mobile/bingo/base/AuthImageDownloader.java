/*
 * Image downloader for Universal Image Loader: the base class still opens and configures each HTTP
 * connection, and this class only attaches the portal token from AppPrefs as the Authorization
 * header before returning it.
 */
package com.zj.mobile.bingo.base;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zj.mobile.bingo.util.AppPrefs;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 图片下载器:请求头带上登录令牌(Authorization),服务器据此校验图片访问权限
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String token = AppPrefs.getPortalToken();
        // A null or empty token leaves the header off, so the request goes out without credentials
        // rather than with an empty Authorization value.
        if (!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("Authorization", token);
        }
        return connection;
    }
}
