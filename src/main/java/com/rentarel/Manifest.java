/*
 * Declares one permission-name constant, C2D_MESSAGE, for push messaging.
 */
package com.rentarel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.appsbizzpro.app.permission.C2D_MESSAGE";
    }
}
