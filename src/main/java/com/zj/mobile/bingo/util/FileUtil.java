package com.zj.mobile.bingo.util;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.zj.mobile.bingo.base.ChatApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件与目录工具
 */
public class FileUtil {

    /**
     * SD 卡是否已挂载可写
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建目录（含上级目录）；已存在时不做什么
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean makeDirs(String dirPath) {
        return createDir(dirPath);
    }

    /**
     * 创建文件（含上级目录），已存在时直接返回；失败返回 null
     */
    public static File createFile(String filePath) {
        File file = new File(filePath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按扩展名取 MIME 类型，未知时为任意类型
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0 && dot < name.length() - 1) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(dot + 1).toLowerCase(Locale.getDefault()));
        }
        return mime == null ? "*/*" : mime;
    }

    /**
     * 用其他应用打开文件的 Intent（按扩展名设置类型）
     */
    public static Intent getOpenFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        return intent;
    }

    /**
     * 选择文件后返回的 Uri 转为本地路径；取不到时为 null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * 路径是否以其中某个后缀结尾（不区分大小写）
     */
    public static boolean hasAnySuffix(String path, String[] suffixes) {
        if (path == null || suffixes == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.getDefault());
        for (String suffix : suffixes) {
            if (suffix != null && lower.endsWith(suffix.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * 字节数换算为 MB，保留 scale 位小数（四舍五入），如 1572864 字节、2 位得 "1.50"
     */
    public static String convertFileSize(long bytes, int scale) {
        return new java.math.BigDecimal(bytes)
                .divide(new java.math.BigDecimal(1024 * 1024), scale, java.math.BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }

    /**
     * 文件大小的显示文字，如 "512B"、"1.5KB"、"2.3MB"、"1.1GB"
     */
    public static String formatFileSize(long bytes) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.#");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 本地路径转为 file:// 形式的 Uri（已是 Uri 的原样返回）
     */
    public static Uri pathToUri(String path) {
        if (path != null && path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * file:// 形式的地址转为本地路径，其他原样返回
     */
    public static String resolvePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    /**
     * 用系统下载管理器下载新版本安装包到安装包目录(ImageUtil.apkDir),通知栏显示进度
     */
    public static long downloadApk(Context context, String url) {
        makeDirs(ImageUtil.apkDir);
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(ImageUtil.apkDir, name)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ToastUtil.showToast("正在下载新版本");
        return manager.enqueue(request);
    }

    /**
     * 文件图标(按扩展名:文档、表格、演示、PDF、图片),给Glide加载的资源地址;未知类型为""
     */
    public static String getIconByExtension(String suffix) {
        String name;
        if ("doc".equals(suffix) || "docx".equals(suffix) || "txt".equals(suffix)) {
            name = "ic_file_word";
        } else if ("xls".equals(suffix) || "xlsx".equals(suffix)) {
            name = "ic_file_excel";
        } else if ("ppt".equals(suffix) || "pptx".equals(suffix)) {
            name = "ic_file_ppt";
        } else if ("pdf".equals(suffix)) {
            name = "ic_file_pdf";
        } else if ("jpg".equals(suffix) || "png".equals(suffix) || "gif".equals(suffix)) {
            name = "ic_file_img";
        } else {
            return "";
        }
        return "android.resource://" + ChatApplication.getContext().getPackageName() + "/drawable/" + name;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
