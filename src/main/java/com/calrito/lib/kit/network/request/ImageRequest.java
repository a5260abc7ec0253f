/*
 * Builder for one image load. The chained setters record shape and drawables, and into() hands the
 * request, wrapped in an ImageAction, to the service. ImageAction routes the service's main-thread
 * result to either an ImageView or a Target. The shape fields also make up the cache key, so the
 * same URL at different sizes or roundness is cached separately.
 */
package com.calrito.lib.kit.network.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.action.Action;
import com.calrito.lib.kit.network.action.Target;

/**
 * An image to load from an http(s) or file:// address, shaped as asked, into an ImageView or a
 * Target.
 */
public class ImageRequest {
    private final PuzzNetworkService service;
    private final String url;
    private boolean round;
    private int width;
    private int height;
    /**
     * Zero, the default, means no drawable is set on error or before loading.
     */
    private int errorResId;
    private int placeholderResId;

    public ImageRequest(PuzzNetworkService service, String url) {
        this.service = service;
        this.url = url;
    }

    /**
     * Crops the image to a circle.
     */
    public ImageRequest roundRadius() {
        round = true;
        return this;
    }

    public ImageRequest resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageRequest error(int resId) {
        errorResId = resId;
        return this;
    }

    public ImageRequest placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRound() {
        return round;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The memory-cache key of this image in this shape.
     */
    public String key() {
        // For example, resize(100, 100).roundRadius() gives url|100x100|round; with no resize and
        // no rounding the key is url|0x0.
        return url + "|" + width + "x" + height + (round ? "|round" : "");
    }

    public void into(ImageView view) {
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        service.submitImage(this, new ImageAction(view));
    }

    public void into(Target target) {
        service.submitImage(this, new ImageAction(target));
    }

    private class ImageAction extends Action<Object, Bitmap> {
        ImageAction(Object target) {
            // A null URL becomes an empty one for the request data, while decode still sees
            // getUrl() as null, returns no bitmap, and the load ends in error().
            super(service, target, new RequestData(url == null ? "" : url, false), false, false,
                    errorResId, null, key(), ActionType.IMAGE);
        }

        @Override
        public void complete(Bitmap result, PuzzNetworkService.LoadedFrom from) {
            Object target = getTarget();
            if (target instanceof ImageView) {
                ((ImageView) target).setImageBitmap(result);
            } else if (target instanceof Target) {
                ((Target) target).onBitmapLoaded(result, from);
            }
        }

        @Override
        public void error() {
            Object target = getTarget();
            // An ImageView keeps its placeholder or earlier image when no error drawable was
            // given.
            if (target instanceof ImageView && errorResId != 0) {
                ((ImageView) target).setImageResource(errorResId);
            } else if (target instanceof Target) {
                ((Target) target).onBitmapFailed();
            }
        }
    }
}
