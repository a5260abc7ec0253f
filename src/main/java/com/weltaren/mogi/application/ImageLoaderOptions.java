/*
 * Holds three shared Universal Image Loader option sets.
 */
package com.weltaren.mogi.application;

import android.graphics.Bitmap;

import com.weltaren.mogi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderOptions {

    /**
     * Round avatars use RGB_565, show the default avatar on an empty URI or on failure, are cached
     * in memory and on disk, and are drawn with corner radius 100.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.mipmap.settings_defalutavatar)
            .showImageOnFail(R.mipmap.settings_defalutavatar).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(100))
            .build();

    /**
     * Pager images reset the view before each load, are cached on disk without memory caching
     * requested, are down-sampled by a whole-number factor, honor EXIF orientation and are drawn
     * unchanged.
     */
    public static DisplayImageOptions pager_options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * These avatars show the default avatar on an empty URI or on failure. Memory cache is off and
     * disk cache is on. They honor EXIF orientation, use whole-number down-sampling and keep the
     * default displayer.
     */
    public static DisplayImageOptions avarta_options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.settings_defalutavatar)
            .showImageOnFail(R.mipmap.settings_defalutavatar).cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();



}
