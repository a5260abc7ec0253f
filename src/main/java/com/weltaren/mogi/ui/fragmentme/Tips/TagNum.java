package com.weltaren.mogi.ui.fragmentme.Tips;

/**
 * How many tags are chosen on the tag screen, kept across its adapters.
 */
public class TagNum {

    private static int a;

    public static int getA() {
        return a;
    }

    public static void setA(int a) {
        TagNum.a = a;
    }
}
