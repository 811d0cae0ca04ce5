package com.e.mytest.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ZXingUtils {
    /** A QR code of the text as a bitmap, null when it can't be encoded. */
    public static Bitmap createQRImage(String text, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** ESC/POS bit image: ESC * 33 lines of 24 dots, each column three bytes, dark pixels set. */
    public static byte[] draw2PxPoint(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x33);
        out.write(0x00);
        for (int top = 0; top < height; top += 24) {
            out.write(0x1B);
            out.write(0x2A);
            out.write(33);
            out.write(width % 256);
            out.write(width / 256);
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + k * 8 + bit;
                        if (y < height && isDark(bmp.getPixel(x, y))) {
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write(0x0A);
        }
        out.write(0x1B);
        out.write(0x32);
        return out.toByteArray();
    }

    private static boolean isDark(int pixel) {
        return Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11 < 12800;
    }
}
