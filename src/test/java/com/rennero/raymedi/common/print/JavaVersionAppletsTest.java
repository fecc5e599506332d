/*
 * Checks that both Java-version applets report the running JVM's java.version; the display applet
 * is read without init(), so its label must exist from construction.
 */
package com.rennero.raymedi.common.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Label;

import org.junit.jupiter.api.Test;

class JavaVersionAppletsTest {

  @Test
  void readerAndDisplayGiveTheJavaVersion() {
    String version = System.getProperty("java.version");
    assertEquals(version, new JavaVersionReader().process("", ""));

    Label label = (Label) new JavaVersionDisplayApplet().getComponent(0);
    assertEquals(" Java Version: " + version + " from " + System.getProperty("java.vendor"),
        label.getText());
  }
}
