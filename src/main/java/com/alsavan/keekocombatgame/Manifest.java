/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant string.
 */
package com.alsavan.keekocombatgame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alsavan.keekocombatgame.permission.C2D_MESSAGE";
    }
}
