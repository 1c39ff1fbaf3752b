/*
 * Holds one constant, the full C2D_MESSAGE permission name for this package.
 */
package com.game.warriorsaga;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.game.warriorsaga.permission.C2D_MESSAGE";
    }
}
