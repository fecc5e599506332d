/*
 * Checks whether the web reporter's product version list endpoint answers HTTP 200, then ends the
 * process with an exit status. When the gateway is enabled, main loads the domain from domain.txt
 * and tries gatewayCheck, falling back to localHostCheck on any other status. Each check stores
 * its failure and success text in the shared static fields before calling getResponseCode, so main
 * logs the text set by the last check it ran.
 */
package com.rennero.raymedi.webreporter.util.postReqCheck;

import com.rennero.raymedi.common.util.SetupConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiServiceCheck {

    private static final Logger LOGGER = Logger.getLogger("ApiServiceCheck.class");
    private static String msgException = "";
    private static String successMessage = "";
    private static String apiPath = "/WebReporter/webreporter/ProductVersionList";

    /**
     * Returns the status of a plain request to the URL; the second getResponseCode call reuses the
     * response that the first one read. Any failure, such as a malformed URL or an unreachable
     * host, is rethrown without its cause.
     */
    public static int getResponseCode(String urlPath) throws Exception {
        LOGGER.info("URl Is:::::" + urlPath);
        try {
            URL url = new URL(urlPath);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            LOGGER.info("Response Code::::::" + http.getResponseCode());
            return http.getResponseCode();
        } catch (Exception e) {
            throw new Exception("Error on fetching response code");
        }
    }

    public static int gatewayCheck(Properties prop) throws Exception {
        String urlPath = "http://" + prop.getProperty("domain_url") + apiPath;
        msgException = "Api service is not success in TrueOrder link";
        successMessage = "Webreporter Works in Trueorder Link!!!!!";
        return getResponseCode(urlPath);
    }

    public static int localHostCheck(boolean isFromGateway) throws Exception {
        // The port comes from GatewayEnableCheck; isFromGateway only chooses the success text, so
        // a local success after a gateway failure is reported as such.
        String urlPath = "http://localhost:" + GatewayEnableCheck.getPortValue() + apiPath;
        if (isFromGateway) {
            successMessage = "Failed via True order link.Webreporter Works in Local only.!!!!!";
        } else {
            successMessage = "Webreporter Works in Local!!!!!";
        }
        msgException = "Api service is not success in local itself";
        return getResponseCode(urlPath);
    }

    // Exit status: 0 when the API answers 200; 1 when the API check fails, by another code or a
    // request that throws; 2 when the gateway domain file is missing.
    public static void main(String[] args) {
        int statusCode = 0;
        try {
            msgException = "";
            successMessage = "";
            SetupConfig.connection_standalone = true;
            Properties prop = new Properties();
            int errorCode = 0;
            boolean isGatewayEnabled = GatewayEnableCheck.checkisGatewayEnabled();
            LOGGER.info("ISGateway Enabled::::::::" + isGatewayEnabled);
            if (isGatewayEnabled) {
                final String appPath
                        = new File("../../../gft_gateway/").getAbsolutePath();
                LOGGER.info("Check File:::" + new File(appPath + "/domain.txt").exists());
                if (!new File(appPath + "/domain.txt").exists()) {
                    statusCode = 2;
                    throw new Exception("Cannot find DomainURLNAME file");
                }
                try (InputStream input = new FileInputStream(appPath + "/domain.txt")) {
                    // The file is read as properties, so it must hold a domain_url entry for
                    // gatewayCheck.
                    prop.load(input);
                }
                errorCode = gatewayCheck(prop);
                // Any other gateway status, such as 404 or 502, falls back to localhost; an
                // exception from gatewayCheck skips the fallback.
                if (errorCode != 200) {
                    errorCode = localHostCheck(true);
                }
            } else {
                errorCode = localHostCheck(false);
            }
            if (errorCode != 200) {
                statusCode = 1;
                throw new Exception(msgException);
            }
            LOGGER.log(Level.INFO, successMessage);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while processing my ", e);
            // A failure that sets no status, such as a request that throws, leaves statusCode at 0
            // and exits with 1.
            System.exit(statusCode == 0 ? 1 : statusCode);
        }
        // Only reached after a 200, so this exits with 0.
        System.exit(statusCode);

    }
}
