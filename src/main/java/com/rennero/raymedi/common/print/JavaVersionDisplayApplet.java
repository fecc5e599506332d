/*
 * Shows a pink applet panel with one label giving the running Java version and vendor, both read
 * from system properties when the class is loaded.
 */
package com.rennero.raymedi.common.print;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Label;

/**
 * Displays the Java version and vendor.
 */
public class JavaVersionDisplayApplet extends Applet {

    private static Label m_labVersionVendor;
    private static String version = System.getProperty("java.version");
    private static String javavendor = System.getProperty("java.vendor");

    public JavaVersionDisplayApplet() {
        setBackground(Color.pink);
        m_labVersionVendor = new Label(" Java Version: " + version + " from " + javavendor);
        add(m_labVersionVendor);
    }
}
