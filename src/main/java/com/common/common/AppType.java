/*
 * String constants for app types; UserApp starts from C_GAME_APP.
 */
package com.common.common;

public class AppType {
    public static final String SDK = "SDK";
    public static final String C_GAME_APP = "C_GAME_APP";
    public static final String U3D_GAME_APP = "U3D_GAME_APP";
}
