package com.weltaren.mogi.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap bytes for a WeChat share thumbnail (WXMediaMessage.thumbData).
 */
public final class Util {

    private Util() {
    }

    /**
     * The bitmap as PNG bytes; recycles it afterwards when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
