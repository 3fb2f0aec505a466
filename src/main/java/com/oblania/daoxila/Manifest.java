/*
 * Holds the string name of the app's custom push-message permission.
 */
package com.oblania.daoxila;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.oblania.daoxila.permission.JPUSH_MESSAGE";
    }
}
