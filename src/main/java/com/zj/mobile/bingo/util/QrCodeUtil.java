/*
 * Renders a string as a QR code bitmap with ZXing's QRCodeWriter, optionally stamping a logo at
 * the centre. createQrCode fills an int array from the BitMatrix row by row, copies it into an
 * RGB_565 bitmap and hands it to overlayBitmap. overlayBitmap composites the code and a scaled
 * logo onto a new ARGB_8888 bitmap. Null or empty input and encoding failures both return null.
 */
package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类
 */
public class QrCodeUtil {

    /**
     * <p>Title: createQrCode</p>
     * <p>Description: 生成二维码图片</p>
     *
     * @param str     可以是中文等信息
     * @param widthPix  图片宽
     * @param heightPix 图片高
     * @param logoBm  二维码中心的Logo图标,<p>可以为null</p>
     * @return 生成二维码图片
     */
    public static Bitmap createQrCode(String str, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (null == str || "".equals(str)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hashMap = new HashMap<>();
            // Setting UTF-8 lets non-ASCII text such as Chinese encode correctly. Level H
            // tolerates about 30% damage, which leaves room for the logo to cover modules.
            hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthPix, heightPix, hashMap);
            // One int per output pixel; the matrix was requested at exactly widthPix x heightPix,
            // so indexes stay in range.
            int[] pixels = new int[widthPix * heightPix];
            // 按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major indexing: for example, with width 200, pixel (5, 2) is stored
                        // at 2*200+5 = 405. Set modules are opaque black and the rest opaque
                        // white.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用RGB_565
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.RGB_565);
            // RGB_565 has no alpha and uses half the memory of ARGB_8888, which is enough for
            // black and white.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = overlayBitmap(bitmap, logoBm);
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码的中心插入Logo图片
     *
     * @param qr_code 二维码
     * @param logo    二维码中间图片
     * @return 返回包含Logo的二维码图片
     */
    private static Bitmap overlayBitmap(Bitmap qr_code, Bitmap logo) {
        if (qr_code == null) {
            return null;
        }
        if (logo == null) {
            return qr_code;
        }
        int fullPicWidth = qr_code.getWidth(); // 二维码总宽
        int fullPicHeight = qr_code.getHeight();// 二维码总高
        int logoPicWidth = logo.getWidth(); // logo宽度
        int logoPicHeight = logo.getHeight();// logo高度
        //二维码宽高有一个为0,无法生成包含logo的二维码,返回null
        if (fullPicWidth == 0 || fullPicHeight == 0) {
            return null;
        }
        //logo宽高有一个为0,logo不能用,直接返回为原来的二维码
        if (logoPicWidth == 0 || logoPicHeight == 0) {
            return qr_code;
        }
        // 计算logo的缩放值, logo宽度所占比例是二维码总宽度的1/5
        float scaleSize = 1.0f;
        // Only the width sets the factor, and the same factor is applied to both axes, so the logo
        // keeps its aspect ratio. For example, a 500-wide code and a 200-wide logo give 500/5/200
        // = 0.625, so the logo is drawn 125 pixels wide.
        scaleSize = fullPicWidth * 1f / 5 / logoPicWidth;

        //二维码背景
        Bitmap bitmap = Bitmap.createBitmap(fullPicWidth, fullPicHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qr_code, 0, 0, null);
            // Scaling is done around the centre, and the logo is then placed at unscaled centred
            // coordinates; its centre maps to the canvas centre, so it stays centred at the
            // smaller size.
            canvas.scale(scaleSize, scaleSize, fullPicWidth / 2, fullPicHeight / 2);
            canvas.drawBitmap(logo, (fullPicWidth - logoPicWidth) / 2,
                    (fullPicHeight - logoPicHeight) / 2, null);
            canvas.save( Canvas.ALL_SAVE_FLAG );
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            e.getStackTrace();
            // Any drawing failure returns null, not the plain QR code.
            return null;
        }
    }

}
