/*
 * Exposes the app's custom JPUSH_MESSAGE permission name as a constant string.
 */
package com.valrotia.www.paofan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.valrotia.www.paofan.permission.JPUSH_MESSAGE";
    }
}
