package com.weltaren.mogi.ui.fragmentme.Tips;

/**
 * How many tags are chosen on the tag screen, kept across its adapters.
 */
public class TagNum {

    private static int count;

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        TagNum.count = count;
    }
}
