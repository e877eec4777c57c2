/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.galdarix.liip.user;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galdarix.liip.user.permission.JPUSH_MESSAGE";
    }
}
