/*
 * Holds the push-message permission name as a string constant.
 */
package com.fenrimex.team.fathermarket;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fenrimex.team.fathermarket.permission.JPUSH_MESSAGE";
    }
}
