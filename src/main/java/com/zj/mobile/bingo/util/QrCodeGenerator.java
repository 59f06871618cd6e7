/*
 * Builds a square QR code bitmap with a logo in its centre: the content is encoded with ZXing at
 * error-correction level H in UTF-8, modules become black or white pixels, and a small central
 * window takes the logo's pixels instead.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeGenerator {

	/**
	 * Null or empty content returns null before the logo is touched; otherwise the logo is scaled
	 * to 60x60 pixels whatever its aspect ratio.
	 */
	public static Bitmap generate(String content, Bitmap mBitmap,int widthPix) throws Exception{
		Bitmap bitmap = null ;

	    if (content == null || "".equals(content)) {
	        return bitmap;
	    }
	    Matrix m = new Matrix();
	    float sx = (float) 60 / mBitmap.getWidth();
	    float sy = (float) 60 / mBitmap.getHeight();
	    m.setScale(sx, sy);//设置缩放比例
	    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
	    // 配置参数
	    Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
	    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
	    // Level H gives the most redundancy, which helps the code still read with its centre
	    // covered by the logo.
	    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
	    //开始生成二维码
	    BitMatrix matrix = (new MultiFormatWriter()).encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix,hints);
	    int width = matrix.getWidth();
	    int height = matrix.getHeight();

	    // 二维矩阵转为一维像素数组,也就是一直横着排了
	    int halfW = width / 2;
	    int halfH = height / 2;
	    int[] pixels = new int[width * height];
	    for(int y = 0;y<height;y++){
	        for(int x = 0;x<width;x++){
	            // The strict bounds give a 59x59 window; e.g. width 300 makes halfW 150, so x from
	            // 121 to 179 maps to logo columns 1 to 59, and logo row and column 0 are never
	            // drawn.
	            if(x>halfW - 30 && x<halfW + 30 && y>halfH-30 && y < halfH + 30){//该位置用于存放图片信息
	                //记录图片每个像素信息
	                int color =mBitmap.getPixel( x-halfW + 30, y - halfH + 30);
	                // Transparent logo pixels become white, so the modules underneath do not show
	                // through.
	                if(color==Color.TRANSPARENT){
	                    pixels[x +  y*width] = Color.WHITE;
	                }else{
	                    pixels[x +  y*width] = color;
	                }
	            }else{
	                if(matrix.get(x, y)){
	                    pixels[y * width + x] = 0xff000000;
	                }else{
	                    pixels[y * width + x] = 0xffffffff;
	                }
	            }
	        }
	    }

	    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);//再将像素数组中的每一个像素值，赋给一个bitmap，即合成了二维码

	    return bitmap;
	}

}
