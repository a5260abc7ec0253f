package com.calrito.lib.kit.network.action;

import android.graphics.Bitmap;

import com.calrito.lib.kit.network.PuzzNetworkService;

/**
 * Receives a loaded image instead of an ImageView.
 */
public interface Target {
    void onBitmapLoaded(Bitmap bitmap, PuzzNetworkService.LoadedFrom from);

    void onBitmapFailed();
}
