/*
 * Tests GeneralApplet's process(), which takes a command name and an argument string, on an applet
 * hosted by a MyAppletStub with no parameters and then initialised. Answers are checked against
 * the JVM's own properties and network interfaces, and printing against the files that appear
 * under printer.out in a per-test folder.
 */
package com.rennero.raymedi.common.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneralAppletTest {

  @TempDir
  Path printed;

  private GeneralApplet hostedApplet() {
    GeneralApplet applet = new GeneralApplet();
    applet.setStub(new MyAppletStub(new String[0], applet));
    applet.init();
    return applet;
  }

  @Test
  void processAnswersThePagesQuestions() throws Exception {
    GeneralApplet applet = hostedApplet();

    assertEquals(System.getProperty("user.name"), applet.process("getOSUserName", ""));
    assertEquals(System.getProperty("java.version"), applet.process("javaversion", ""));
    // An unknown command is expected to answer an empty string.
    assertEquals("", applet.process("noSuchMethod", ""));

    Set<String> expected = new TreeSet<>();
    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      byte[] mac = ni.getHardwareAddress();
      // Only 6-byte addresses of non-loopback, non-virtual interfaces are expected, as lowercase
      // hex pairs joined by colons.
      if (mac != null && mac.length == 6 && !ni.isLoopback() && !ni.isVirtual()) {
        StringJoiner hex = new StringJoiner(":");
        for (byte b : mac) {
          hex.add(String.format("%02x", b));
        }
        expected.add(hex.toString());
      }
    }
    String macs = applet.process("getMacAddress", "");
    // Compared as sets, so order does not matter; "".split(",") gives one empty element, hence the
    // explicit empty case.
    assertEquals(expected, macs.isEmpty() ? Set.of() : new TreeSet<>(Arrays.asList(macs.split(","))));
  }

  @Test
  void printPutsTheDecodedCodesOnThePrinter() throws Exception {
    System.setProperty("printer.out", printed.toString());
    GeneralApplet applet = hostedApplet();

    // Each code becomes one byte: 48 65 6c 6c 6f a spell "Hello" and a newline.
    applet.process("print", "[48,65,6c,6c,6f,a]");
    assertArrayEquals("Hello\n".getBytes("ISO-8859-1"), onlyPrintout());

    Files.delete(onlyFile());
    // onlyFile demands a single file, hence the delete; the unparsable zz is expected as byte 0.
    applet.process("print", "[48,zz,ff]");
    assertArrayEquals(new byte[] { 'H', 0, (byte) 0xff }, onlyPrintout());
  }

  private Path onlyFile() throws Exception {
    Path[] files = Files.list(printed).toArray(Path[]::new);
    assertEquals(1, files.length);
    return files[0];
  }

  private byte[] onlyPrintout() throws Exception {
    return Files.readAllBytes(onlyFile());
  }
}
