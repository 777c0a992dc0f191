/*
 * Holds the name of a custom location-service permission as a string constant.
 */
package com.valleren.enterclient;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
