/*
 * Loads every file in the assets folder "image" as a Bitmap, in the order the asset listing
 * returns the names.
 */
package com.weltaren.framework.view.falllayout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltaren.mogi.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class ImageViewFctory {

    /**
     * Any exception ends the loop: the error is logged and the bitmaps decoded so far are
     * returned, so the list can be shorter than the folder, or empty.
     */
    public static ArrayList<Bitmap> getImageView(Context context) {
        ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
        try {
            String[] names = context.getResources().getAssets().list("image");
            Bitmap bitmap;
            for (int i = 0; i < names.length; i++) {
                bitmap = getImageFromAssetsFile("image/" + names[i], context);
                imageList.add(bitmap);
            }
        }
        catch (Exception e) {
            LogUtil.log("famen", "错误");
            e.printStackTrace();
        }
        return imageList;
    }

    private static Bitmap getImageFromAssetsFile(String fileName, Context context) throws Exception {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        InputStream is = am.open(fileName);
        // BitmapFactory.decodeStream returns null for data it cannot decode, so a null entry can
        // reach the list.
        image = BitmapFactory.decodeStream(is);
        is.close();
        return image;
    }
}
