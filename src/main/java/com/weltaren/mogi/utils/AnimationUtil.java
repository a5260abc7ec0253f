package com.weltaren.mogi.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The guide's entrance animations; each call makes a new one.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * Grows from half size about its centre while fading in.
     */
    public static Animation getScaleAphaAnim() {
        return scaleAlpha(0.5f, 800);
    }

    /**
     * Rises from below its place while fading in.
     */
    public static Animation getTransLateAlphaAnim() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(800);
        return set;
    }

    /**
     * Grows from a little smaller about its centre while fading in, over a whole screen.
     */
    public static Animation getScaleAlphaAnimForActivity() {
        return scaleAlpha(0.8f, 600);
    }

    /**
     * Grows from the given scale to full size about its centre while fading in.
     */
    private static Animation scaleAlpha(float from, long duration) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(from, 1f, from, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(duration);
        return set;
    }
}
