package com.viksaa.sssplash.lib.utils;

import android.view.View;

/**
 * Stand-in for AwesomeSplash's UIUtil (not served by a registry): the coordinate in the view
 * where a circular reveal starts, for a flag 1 top, 2 bottom, 3 left, 4 right.
 */
public class UIUtil {

    public static int getRevealDirection(View view, int flag) {
        switch (flag) {
            case 2:
                return view.getHeight();
            case 4:
                return view.getWidth();
            default:
                return 0;
        }
    }
}
