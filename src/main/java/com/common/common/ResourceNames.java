/*
 * Holds the resource name app_name in a nested App class.
 */
package com.common.common;

public class ResourceNames {
    public static class App {
        public static final String name = "app_name";
    }
}
