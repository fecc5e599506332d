/*
 * Both checks reread postReqCheck.properties from the process's working directory on every call,
 * so edits apply at the next call and a missing or unreadable file fails each call with
 * IOException.
 */
package com.rennero.raymedi.webreporter.util.postReqCheck;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads postReqCheck.properties from the working directory: gateway_enabled=true|false, and port,
 * the local WebReporter server's port.
 */
public class GatewayEnableCheck {

    private static Properties readSettings() throws IOException {
        Properties prop = new Properties();
        try (InputStream input = new FileInputStream("postReqCheck.properties")) {
            prop.load(input);
        }
        return prop;
    }

    public static boolean checkisGatewayEnabled() throws IOException {
        // Only "true", in any letter case, gives true; an absent key or any other text gives
        // false.
        return Boolean.parseBoolean(readSettings().getProperty("gateway_enabled"));
    }

    public static String getPortValue() throws IOException {
        return readSettings().getProperty("port");
    }
}
