package com.weltaren.mogi.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrito.lib.kit.application.PuzzApplication;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.request.ImageRequest;

import java.io.ByteArrayOutputStream;

/**
 * Resource and thread helpers that need no context of their own.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(PuzzApplication.context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(PuzzApplication.context(), resId);
    }

    public static Resources getResources() {
        return PuzzApplication.context().getResources();
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeSelfFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Runs the task on the main thread: now when called there, else as soon as it is free.
     */
    public static void runUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static int dp2px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Re-encodes the image as JPEG, lowering the quality until it fits in 100 KB.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    /**
     * Scales a picked avatar or cover down to at most 480 px a side.
     */
    public static Bitmap compressHeaderImage(Bitmap image) {
        float scale = 480f / Math.max(image.getWidth(), image.getHeight());
        if (scale >= 1f) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
    }

    /**
     * The view as drawn at its laid-out size.
     */
    public static Bitmap getViewBitmap(LinearLayout view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Forgets the cached copy of this image in this shape, so the next load reads it again.
     */
    public static void clearCache(Context context, String uri, Bitmap bitmap, boolean round, int width, int height) {
        ImageRequest request = PuzzNetworkService.instance(context).load(uri).resize(width, height);
        if (round) {
            request.roundRadius();
        }
        PuzzNetworkService.instance(context).forget(request);
    }
}
