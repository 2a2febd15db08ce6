/*
 * Joins a list of strings with commas, e.g. ["3","7"] becomes "3,7".
 */
package com.fenrimex.team.basetools.utils;

import android.text.TextUtils;

import java.util.List;

public class ArrayToString {

    /** Joins the items with commas. */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
