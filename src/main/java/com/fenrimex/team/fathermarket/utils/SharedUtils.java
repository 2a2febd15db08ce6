package com.fenrimex.team.fathermarket.utils;

/**
 * Holds three compile-time string constants: a url, a title and a content text.
 */
public class SharedUtils {

    public static final String url = "";

    public static final String Title = "省瓜瓜";

    public static final String content = "一个神奇的商城";

}
