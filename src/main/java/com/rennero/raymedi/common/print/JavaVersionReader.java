/*
 * Reports the running Java version: process ignores both arguments and returns the java.version
 * property, which is read once when the class loads.
 */
package com.rennero.raymedi.common.print;

import javax.swing.JApplet;

public class JavaVersionReader extends JApplet {

    static final String EMPTY = "";
    private static String javaVersion = EMPTY;

    static {
        try {

            javaVersion = System.getProperty("java.version");

            System.out.println(" javaVersion :: " + javaVersion);
        } catch (Throwable ex) {
            // A failure here leaves javaVersion at EMPTY, so process then returns an empty string.
            System.out.print("1) ######## problem in readin user name ");
        }


    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public String process(String method, String val) {
        try {

            return getJavaVersion();

        } catch (Throwable err) {
            System.out.println("Internal error(1)::" + err.getMessage());

        }

        return EMPTY;

    }
}
