package com.rennero.raymedi.common.util;

/** Settings shared by the suite's programs. */
public class SetupConfig {

    /** Set by a program that runs on its own, outside the web application. */
    public static boolean connection_standalone = false;
}
