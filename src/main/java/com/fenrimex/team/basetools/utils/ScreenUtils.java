package com.fenrimex.team.basetools.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen width, read from the activity's display by initScreen, and dp to px conversion.
 */
public class ScreenUtils {

    private static int screenW;

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
