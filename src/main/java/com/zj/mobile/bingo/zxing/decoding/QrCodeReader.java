/*
 * Decodes a QR code with ZXing's QRCodeReader in up to two passes; the second runs only when the
 * first finds no code.
 */
package com.zj.mobile.bingo.zxing.decoding;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

/**
 * 识别二维码：先按原图识别，失败时再按纯黑白码（无留白）识别一次
 */
public class QrCodeReader {

    private final QRCodeReader reader = new QRCodeReader();

    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        try {
            return reader.decode(image, hints);
        } catch (NotFoundException e) {
            // The hints are copied, so the caller's map stays unchanged and may be null.
            // PURE_BARCODE tells ZXing the image contains only the code.
            java.util.Map<DecodeHintType, Object> pure = new java.util.HashMap<>();
            if (hints != null) {
                pure.putAll(hints);
            }
            pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            return reader.decode(image, pure);
        } finally {
            // Reset runs after either pass, including when the second pass throws.
            reader.reset();
        }
    }
}
