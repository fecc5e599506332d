/*
 * Serves a page script through one command method, process. "print" turns a bracketed,
 * comma-separated list of hex codes into characters and sends them to a print service from
 * PrintUtil. Other commands return the machine's MAC address list, the OS user name or the Java
 * version, or switch on debug output. The user name and Java version are read once in the static
 * initializer. The MAC list is built once in init, inside a privileged block, and cached in
 * macaddressInfo, so "getMacAddress" answers depend on init having run.
 */
package com.rennero.raymedi.common.print;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.swing.JApplet;

public class GeneralApplet extends JApplet {

  static final String EMPTY = "";
  /**
   * Static, so these hold the last command and argument passed to process by any instance of this
   * class.
   */
  static String appletMethod = EMPTY;
  static String appletVal = EMPTY;
  public String general = "";
  static String systemUsrName = EMPTY;
  private static String javaVersion = EMPTY;
  private static Logger logger = Logger.getLogger("GeneralApplet.class");
 
  public void init() {
    String debug = getParameter("debug");
    logger.log(Level.INFO, " Applet int :: " + debug);
    // Only "true" in any letter case enables debug, and it must be set before the privileged block
    // runs, because getMacAddress reads isDebug while collecting its per-interface details.
    if ("true".equalsIgnoreCase(debug)) {
      isDebug = true;
    }
    // doPrivileged runs the interface enumeration with this code's own permissions, without its
    // callers' permissions being checked; the result, even a null one, is cached in macaddressInfo
    // for process to return.
    AccessController.doPrivileged(new PrivilegedAction() {

      public Object run() {
        try {
          macaddressInfo = getMacAddress();
        } catch (Throwable t) {
          t.printStackTrace();
        }
        return null;
      }
    });
  }

 
  
  static {
    // Both reads share one try, so if reading user.name throws, javaVersion also stays EMPTY.
    try {
      systemUsrName = System.getProperty("user.name");
      javaVersion = System.getProperty("java.version");
      logger.log(Level.INFO, " GeneralApplet :: USER NAME :: " + systemUsrName);
    } catch (Throwable ex) {
      logger.log(Level.INFO, "1) ######## problem in readin user name ");
    }


  }
  private boolean isDebug = false;
  private String macaddressInfo = "";

  public String getJavaVersion()
  {
      return javaVersion;
  }

  /**
   * Commands are matched by exact, case-sensitive name; "print", "debug" and unknown commands
   * return EMPTY, and any Throwable is logged and also yields EMPTY, so a caller cannot tell a
   * failure from an empty answer.
   */
  public String process(String method, String val) {
    try {
      appletMethod = method;
      appletVal = val;

      if ("print".equals(method)) {

        // For example "[41, 42,0a]" becomes 'A', 'B' and a line feed.
        char[] c = getCharArray(val);

        printData(c);

        return EMPTY;
      }

      if ("getMacAddress".equals(method)) {
        return this.macaddressInfo;
      }
      if ("getOSUserName".equals(method)) {
        return GeneralApplet.systemUsrName;
      }
      if ("javaversion".equals(method)) {
        return getJavaVersion();
      }
      // The MAC list was already built in init, so this only affects later direct calls to
      // getMacAddress.
      if ("debug".equals(method)) {
        isDebug = true;
      }
    } catch (Throwable err) {
      logger.log(Level.INFO, "Internal error(1)::" + err.getMessage());

    }

    return EMPTY;

  }

  public char[] getCharArray(String s) {
    logger.log(Level.INFO, s);
    s = s.replace("[", "").replace("]", "");
    String[] sa = s.split(",");

    char[] c = new char[sa.length];

    for (int i = 0; i < sa.length; i++) {
      try {
        c[i] = (char) Integer.parseInt(sa[i].trim(), 16);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return c;
  }

  /**
   * A service taking plain text as a char array is tried first, and a byte-array autosense service
   * only if PrintUtil finds none; if neither exists nothing is printed or reported, and job
   * exceptions are only printed.
   */
  public void printData(char[] c) {

    try {
      DocFlavor flavor = DocFlavor.CHAR_ARRAY.TEXT_PLAIN;
      PrintService s = PrintUtil.getPrintService(flavor);
      Object o = c;

      if (s == null) {
        logger.log(Level.INFO, "Using byte flavor");
        flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        s = PrintUtil.getPrintService(flavor);
        // SimpleDoc rejects data whose class does not match the flavor's representation class, so
        // the payload switches to byte[] together with the flavor.
        o = getByteArray(c);
      }

      if (s != null) {
        DocPrintJob j = s.createPrintJob();

        Doc doc = new SimpleDoc(o, flavor, null);

        j.print(doc, null);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public byte[] getByteArray(char[] c) {

    byte[] b = new byte[c.length];

    for (int i = 0; i < c.length; i++)
      b[i] = (byte) c[i];

    return b;
  }

  /**
   * Renders a signed byte as two lowercase hex digits: -1 becomes 255 and "ff", and 10 becomes
   * "a", padded to "0a".
   */
  private static String getByteString(int b) {
    int b1 = b;
    if (b < 0) {
      b = 256 + b;
    }

    String tmp = Integer.toHexString(b).toLowerCase();
    if (tmp.trim().length() < 2) {
      tmp = "0" + tmp;
    }

    logger.log(Level.INFO, " getByteString pgmval [" + b1 + "] convertval ["
        + b + "]  hexval [" + Integer.toHexString(b).toLowerCase()
        + "] finalval [" + tmp + "]");
    return tmp;
  }

  public static void printBuildInfo() {
    InputStream ios = null;
    Properties aprop = new Properties();
    try {
      // The relative name resolves against this class's package, so build.properties must sit
      // beside the class; the logged "version" is the runtime Java version.
      ios = GeneralApplet.class.getResourceAsStream("build.properties");
      if (ios != null) {
        aprop.load(ios);
        ios.close();
        logger.log(Level.INFO, "build.jar="
            + aprop.getProperty("build.jar"));
        logger.log(Level.INFO, "build.datetime="
            + aprop.getProperty("build.datetime"));
        logger.log(Level.INFO, "version=" + javaVersion);
      } else {
        logger.log(Level.INFO,
            "ERROR: Could not able to get the ios stream. ios is null");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private static boolean isVirtual(NetworkInterface ni) throws Exception {
    return ni.isVirtual();
  }

  private static boolean isLoopback(NetworkInterface ni) throws Exception {
    return ni.isLoopback();
  }

  private static byte[] getHardwareAddress(NetworkInterface ni) throws Exception {
    return ni.getHardwareAddress();
  }

  /**
   * Collects the MAC addresses of the non-virtual, non-loopback network
   * interfaces of the current system.
   * 
   * @return comma separated mac string. return null if no network found.
   */
  public String getMacAddress() {

    printBuildInfo();

    String nl = System.getProperty("line.separator");
    Enumeration<NetworkInterface> en = null;

    try {

      // A null enumeration makes this method return null rather than an empty string.
      en = NetworkInterface.getNetworkInterfaces();

      StringBuilder debug_sb = new StringBuilder();

      if (en == null) {
        logger.log(Level.INFO, "ERROR :: ethernet info not found ");
        return null;
      }

      NetworkInterface ni = null;
      int count = 0;

      ArrayList<String> listofMAC = new ArrayList<String>();

      while (en.hasMoreElements()) {
        byte[] mac = null;
        byte[] b = null;
        count++;
        ni = en.nextElement();
        // Details are only collected here; the buffer is logged after the loop, and only in debug
        // mode.
        if (isDebug) {

          debug_sb.append(nl).append(nl).append(nl).append("loopcount#" + count).append(nl);
          debug_sb.append("isvirtual=" + isVirtual(ni)).append(nl);
          debug_sb.append("isLoopback=" + isLoopback(ni)).append(nl);

          Enumeration<InetAddress> inetInfo = ni.getInetAddresses();
          int inetc = 0;
          while (inetInfo.hasMoreElements()) {
            InetAddress inet1 = inetInfo.nextElement();
            debug_sb.append("inet4address=");
            if (inet1 instanceof Inet4Address) {
              debug_sb.append("true" + nl);
            } else {
              debug_sb.append("false" + nl);
            }
            debug_sb.append("ip=" + inet1.getHostAddress() + nl);
            debug_sb.append("name=" + inet1.getHostName() + nl);

            debug_sb.append("isanylocaladdr=" + inet1.isAnyLocalAddress() + nl);
            debug_sb.append("isLinkLocalAddress=" + inet1.isLinkLocalAddress() + nl);
            debug_sb.append("isLoopbackAddress=" + inet1.isLoopbackAddress() + nl);
            debug_sb.append("isLoopbackAddress=" + inet1.isLoopbackAddress() + nl);
            debug_sb.append("isMCGlobal=" + inet1.isMCGlobal() + nl);
            debug_sb.append("isMCLinkLocal=" + inet1.isMCLinkLocal() + nl);
            debug_sb.append("isMCNodeLocal=" + inet1.isMCNodeLocal() + nl);
            debug_sb.append("isMCOrgLocal=" + inet1.isMCOrgLocal() + nl);
            debug_sb.append("isMCSiteLocal=" + inet1.isMCSiteLocal() + nl);
            debug_sb.append("isMulticastAddress=" + inet1.isMulticastAddress() + nl);
            inetc++;
          }
          debug_sb.append("inet obj count=" + inetc).append(nl);
        }

        // An interface whose hardware address cannot be read is skipped entirely.
        try {
          mac = getHardwareAddress(ni);
          if (isDebug) {
            if (mac != null) {
              debug_sb.append(" hwaddr=" + new String(mac));
              debug_sb.append(" hwaddr length=" + mac.length);
            } else {
              debug_sb.append("hwaddr=null (geting tmp value is null )" + nl);
            }
          }
        } catch (Throwable ex2) {
          ex2.printStackTrace();
          continue;

        }
        // only real, non-loopback interfaces with a hardware address are used
        if (!(isVirtual(ni)) && !(isLoopback(ni)) && (mac != null)) {
          b = mac;
        }
        
        // A six-byte address 00 1A 2B 3C 4D 5E becomes "00:1a:2b:3c:4d:5e", 17 characters.
        StringBuffer mac1 = new StringBuffer();
        
        if (b != null) {
          for (int i = 0; i < b.length; i++) {
            if (i > 0) {
              mac1.append(':');
            }
            mac1.append(getByteString(b[i]));
          }
        }
        
        
        String macaddr = mac1.toString().trim();
        
        // n bytes give 3n-1 characters, so this drops the empty string left for excluded
        // interfaces and any address of five bytes (14 characters) or fewer.
        if(macaddr.length()<=15){
          debug_sb.append(" mac is blew 16 chars ").append(nl);
          continue;
        }
        // An address seen on several interfaces is kept once, in first-seen order.
        if(!listofMAC.contains(macaddr)){
          listofMAC.add(macaddr);
          debug_sb.append(nl + "mac=" + macaddr);
        }
        
      }
      // Joined with bare commas; if no interface qualifies the result is an empty string, not
      // null.
      StringBuilder sb = new StringBuilder();
      for(int k=0;k<listofMAC.size();k++){
        if(k>0){
          sb.append(',');
        }
        sb.append(listofMAC.get(k));
      }
      
      
      String commaMAC = sb.toString();
      
      logger.log(Level.INFO, "final MAC Address :: "+commaMAC);
      
      if (isDebug) {
        logger.log(Level.INFO, debug_sb.toString());
      }
      
      return commaMAC;
    } catch (Throwable e) {
      logger.log(Level.INFO, "Internal error(2)::" + e.getMessage());

    }
    return EMPTY;
  }

  /**
   * Runs the lookup outside a browser; init is not called, so debug stays off and the result is
   * only logged.
   */
  public static void main(String s[]) {
    new GeneralApplet().getMacAddress();
  }
}
