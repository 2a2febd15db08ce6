/*
 * Reads one fixed pixel of a bitmap, which must be at least 6 by 6.
 */
package com.roger.gifloadinglibrary;

import android.graphics.Bitmap;

public class BitmapUtil {
    /**
     * 统计bitmap第5行,第5列像素点的颜色
     */
    public static int getPixColor(Bitmap bitmap){
        return bitmap.getPixel(5, 5);
    }
}
