/*
 * Exposes this app's custom permission name as a compile-time string constant.
 */
package com.telvilio.remind;

public final class Manifest {
    public static final class permission {
        public static final String remind = "getui.permission.GetuiService.com.telvilio.remind";
    }
}
