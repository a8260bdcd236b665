/*
 * Holds one public string constant, "Request", shared through a static field.
 */
package com.zalneren.chipapp.utilities;

public class CommonConstants {
    public static final String REQUEST = "Request";
}
