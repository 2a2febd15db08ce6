/*
 * Returns a pseudo-random int from 0 up to, but not including, 1,000,000,000, using a new Random
 * on each call.
 */
package com.fenrimex.team.fathermarket.utils;

import java.util.Random;

public class RandomUtils {

    public static int Number(){
        return new Random().nextInt(1000000000);
    }

}
