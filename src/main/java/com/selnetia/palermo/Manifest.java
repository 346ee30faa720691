/*
 * Holds permission name strings as compile-time constants.
 */
package com.selnetia.palermo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.selnetia.palermo.permission.MAPS_RECEIVE";
    }
}
