/*
 * Reads and writes bitmaps on device storage. Writes go to fixed folders under the external
 * storage root, or to an image folder under the application directory. The two gallery-saving
 * methods also register the file with the media store and broadcast a scan request so gallery apps
 * can list it. Every write method first gets the target through FileUtil.createFile and returns
 * early when that yields null. Reads decode a file through an instrumented decodeStream.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.ChatApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class ImageUtil {
    
    /**
     * Every folder path is fixed when the class loads, from the storage root at that moment. Each
     * path ends with a separator, so a file name can be appended directly.
     */
    public static String imageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "图片" + File.separator;
    public static String photoDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "照片" + File.separator;
    public static String qrCodeDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "二维码" + File.separator;
    public static String attachmentDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "附件" + File.separator;
    public static String logDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "日志" + File.separator;
    public static String apkDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "安装包" + File.separator;
    public static String videoDir = Environment.getExternalStorageDirectory().toString() + File.separator + "e掌通" + File.separator + "视频" + File.separator;
  
  	public static int requestCodeCamera = 1000;
	public static int requestCodeAlbum = 1001;
	public static int requestCodeCrop = 1002;
    
    /**
	 * 从一个文件路径获取一个Bitmap对象
	 * @param path
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(String path) {
		// Null when the file is missing, the stream cannot be opened, or decoding fails. Once the
		// stream is opened, it is closed after the decode attempt.
		Bitmap ret = null;
		try {
			LogUtil.error("getBitmapFromFile enter");
			// A null path makes the File constructor throw NullPointerException, which this method
			// does not catch.
			File file = new File(path);
			if(file != null && file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					ret = NBSBitmapFactoryInstrumentation.decodeStream(fis);
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
    
    /**
     * 按照type的类型保存图片
     * @param bm
     * @param fileName
     * @param type
     * 	1：代表保存二维码图片
     * 	其他：代表保存普通图片
     * @param fileType 后缀名
     * @param context ，发通知
     * @return 如果保存成功，图片完整路径；否则返回null
     */
    public static String saveImageWithType(Bitmap bm, String fileName, int type, String fileType, Context context) {
        if (FileUtil.isSdCardMounted() && bm != null) {
            String dir = (type == 1 ? qrCodeDir : imageDir);

            FileUtil.createDir(dir);
            
            // For example, fileName code and fileType png give code.png in the chosen folder.
            fileName = fileName + "." + fileType;
            
            String imgPathStr = dir + fileName;
            
            File itemFile = FileUtil.createFile(imgPathStr);
            if (itemFile == null) {
                return null;
            }
            FileOutputStream outCustom = null;
            try {
				outCustom = new FileOutputStream(imgPathStr);
				// Only an exact lowercase png gives PNG. Any other type, such as jpg or PNG, is
				// encoded as JPEG at quality 100, and the file keeps the given extension.
				if (fileType.equals("png")) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, outCustom);
				} else {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outCustom);
				}
			} catch (FileNotFoundException e1) {
				return null;
			} finally {
				// A flush or close failure returns null from this finally block, so the gallery
				// steps below are skipped.
				if (outCustom != null) {
					try {
						outCustom.flush();
						outCustom.close();
					} catch (IOException e) {
						return null;
					}
				}
			}
			//插入图库
			try {
				// A failed gallery insert is only printed; the scan broadcast is still sent and
				// the path is still returned.
				android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), itemFile.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
            //通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(itemFile.getPath()))));
            return imgPathStr;
        }
        return null;
    }
    
    /**
     * 保存普通图片到picturePath（图库中）
     * @param bm ：图片
     * @param picturePath ，图片路径
     * @param filename ，图片的名字 
     * @param context ，即Activity，发通知
     */
    public static void saveBitmapToAlbum(Bitmap bm, String picturePath, String filename, Context context) {
    	// Returns without a result on missing input, on file creation failure or on any exception,
    	// so the caller gets no signal of failure.
    	if(bm == null || context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(picturePath)){
    		return;
    	}
    	
    	File itemFile = FileUtil.createFile(picturePath);
        if (itemFile == null) {
            return;
        }
        
        FileOutputStream outCustom = null;
		try {
			// The gallery insert and the scan broadcast run inside this try, before the finally
			// flushes and closes the stream.
			outCustom = new FileOutputStream(picturePath);
			// PNG is lossless, so the quality value 75 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 75, outCustom);
			
			//插入图库
			android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), itemFile.getAbsolutePath(), filename, null);
			
			//通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(itemFile.getPath()))));
            
		} catch (Exception e) {
			// 保存失败时忽略
		} finally {
			if (outCustom != null) {
				try {
					outCustom.flush();
					outCustom.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
    }
	
	 /**
     * 生成JPEG格式图片
     * 保存在应用目录下的/image/中
     * @param bitmap
     * @return 保存后的文件路径，失败返回null
     */
    synchronized public static String saveJpegToCache(Bitmap bitmap, String picName) {
    	
    	// The method is synchronized on the class, so two calls never run at the same time. The
    	// target is appDir/image/picName.jpg.
    	File dirFile = new File(ChatApplication.getInstance().getAppDir()+"/image");
    	String fileName = picName+".jpg";
    	File picFile = new File(dirFile, fileName);  
    	
    	String picFilePath = picFile.getPath();
    	
    	// 创建文件
    	File itemFile = FileUtil.createFile(picFilePath);
        if (itemFile == null) {
            return null;
        }
        
        // 保存图片
    	boolean bRet = false;
    	FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(picFilePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// bRet is set as soon as compress returns without throwing.
			bRet = true;
		} catch (Exception e) {
			// 保存失败时返回null
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					// A flush or close failure returns null even though compress has already run.
					return null;
				}
			}
		}
		if(bRet) {
	        return picFilePath;
		} else {
			return null;
		}
    }

    /** Shows a loaded bitmap in an image view (the same callback as AvatarLoader's). */
    public interface BitmapDisplayer extends AvatarLoader.AvatarCallback {
    }

    /**
     * Gives the same result as loadBitmapFromFile, including null for a missing file; decodeBitmap
     * below behaves the same way.
     */
    public static Bitmap loadBitmap(String path) {
        return loadBitmapFromFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return loadBitmapFromFile(path);
    }
}
