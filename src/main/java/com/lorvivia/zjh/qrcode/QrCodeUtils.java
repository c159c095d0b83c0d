/*
 * Renders text into a square QR code bitmap with ZXing and can place a logo over its centre,
 * scaled to a fifth of the code's width. createQrCode and createQrCodeWithLogo encode the content
 * into a BitMatrix and copy it into an ARGB pixel array. Only when a logo is given do they pass
 * the result through addLogo.
 */
package com.lorvivia.zjh.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Returns null for a missing or zero-size code, the code unchanged when the logo is missing or
     * empty, and null if drawing throws.
     */
    private static Bitmap addLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (width == 0 || height == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = width * 1.0f / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre keeps the logo centred. With a 500 px code and a 50 px
            // logo, scaleFactor is 500 / 5 / 50 = 2, the logo is drawn from 225 to 275, and the
            // scale maps that span to 200 to 300, a 100 px square. Both axes use the width ratio,
            // so the logo keeps its aspect.
            canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);

            int x = (width - logoWidth) / 2;
            int y = (height - logoHeight) / 2;
            Paint paint = new Paint();
            canvas.drawBitmap(logo, x, y, paint);
            canvas.save();
            canvas.restore();
            bitmap = newBitmap;
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 构建二维码
     *
     * @param content   二维码包含的内容
     * @param sideWidth 二维码图片的边长 (单位:像素)
     * @return bitmap
     * @throws WriterException 抛出异常
     */
    public static Bitmap createQrCode(String content, int sideWidth) throws WriterException {
        // Passing null for the logo skips addLogo.
        return createQrCodeWithLogo(content, sideWidth, null);
    }

    /**
     * 构建二维码
     *
     * @param content   二维码包含的内容
     * @param sideWidth 二维码图片的边长 (单位:像素)
     * @param logoBmp   二维码中间的logo图标(如果为空则不加logo)
     * @return bitmap
     * @throws WriterException 抛出异常
     */
    public static Bitmap createQrCodeWithLogo(String content, int sideWidth, Bitmap logoBmp) throws
            WriterException {
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        // Level H lets a reader recover the code with roughly 30% of it hidden, which leaves room
        // for a logo in the centre.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置二维码的纠错级别
        // UTF-8 lets non-ASCII content be encoded.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置二维码的字符集
        BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sideWidth, sideWidth,
                hst);
        // 生成矩阵完毕
        int srcWidth = matrix.getWidth();
        int srcHeight = matrix.getHeight();
        // Unset entries stay 0, which is fully transparent in ARGB, so light modules and the quiet
        // zone come out clear rather than white.
        int[] pixels = new int[srcWidth * srcHeight];
        int color = 0xFF000000;
        for (int y = 0; y < srcHeight; y++) {
            for (int x = 0; x < srcWidth; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * srcWidth + x] = color;
                }
            }
        }

        Bitmap newBmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        newBmp.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        if (logoBmp != null) {
            newBmp = addLogo(newBmp, logoBmp);
        }
        return newBmp;
    }

}
