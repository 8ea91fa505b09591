/*
 * Holds a package permission name as a string constant.
 */
package de.mirarex.wififixer;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="de.mirarex.wififixer.permission.MAPS_RECEIVE";
    }
}
