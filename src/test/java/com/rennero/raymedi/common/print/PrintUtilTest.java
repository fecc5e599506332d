/*
 * Drives PrintUtil as a page would: each test hosts it on a MyAppletStub with name=value
 * parameters, calls init(), and talks to StandInPrintService on a free loopback port or to a port
 * where nothing listens. Replies and the files saved in the temporary folder show what was sent;
 * printer output is seen through files under printer.out.
 */
package com.rennero.raymedi.common.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInPrintService;

/** Replies are awaited without a limit of their own, so each test has one. */
@Timeout(value = 20, threadMode = ThreadMode.SEPARATE_THREAD)
class PrintUtilTest {

  @TempDir
  Path dir;

  private PrintUtil hosted(String... params) {
    PrintUtil p = new PrintUtil();
    p.setStub(new MyAppletStub(params, p));
    p.init();
    return p;
  }

  @Test
  void sendPrintXmlReturnsEachReplyOfTheService() throws Exception {
    try (ServerSocket service = StandInPrintService.listen(0, dir)) {
      PrintUtil p = hosted("printport=" + service.getLocalPort());
      // The status calls answer the strings "true" and "false", not booleans.
      assertEquals("true", p.isPrintSeriveRunning());
      assertEquals("true", p.getprintstatus(""));

      String first = p.sendPrintXmlAndGetResponse("<order id=\"1\"/>");
      String second = p.sendPrintXmlAndGetResponse("<invoice/>");
      // 15 and 10 are the byte lengths of the two documents, so each reply is expected to belong
      // to its own request, with the end marker removed.
      assertTrue(first.startsWith("printed <order> of 15 bytes"), first);
      assertTrue(second.startsWith("printed <invoice> of 10 bytes"), second);
      assertFalse((first + second).contains("#MY_DATA_END#"));
    }
  }

  @Test
  void withNoServiceListeningThePageIsTold() throws Exception {
    int port;
    // The port is released before use, so a connection to it is refused.
    try (ServerSocket closed = new ServerSocket(0)) {
      port = closed.getLocalPort();
    }
    PrintUtil p = hosted("printport=" + port);
    assertEquals(" Print Service Not running ", p.sendPrintXmlAndGetResponse("<order/>"));
    assertEquals("false", p.isPrintSeriveRunning());
    assertEquals("false", p.getprintstatus(""));
  }

  @Test
  void aServiceThatClosesTheConnectionEndsTheWait() throws Exception {
    try (ServerSocket service = new ServerSocket(0)) {
      PrintUtil p = hosted("printport=" + service.getLocalPort());
      Thread closer = new Thread(() -> {
        try (Socket s = service.accept()) {
          // Reads exactly the eight bytes of "<order/>" and closes without replying; the first
          // call must then return "" instead of waiting.
          s.getInputStream().readNBytes("<order/>".length());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      });
      closer.start();
      assertEquals("", p.sendPrintXmlAndGetResponse("<order/>"));
      // The next call, after the peer has closed, is expected to report the service as down.
      assertEquals(" Print Service Not running ", p.sendPrintXmlAndGetResponse("<order/>"));
    }
  }

  @Test
  void printButtonSendsTheUrlFileToTheService() throws Exception {
    try (ServerSocket service = StandInPrintService.listen(0, dir)) {
      PrintUtil p = hosted("printport=" + service.getLocalPort(), "url=examples/sample.xml");
      p.callPrinter();
      awaitReply(p);
      // Cleared so awaitReply waits for the button's own reply, not the marker left by
      // callPrinter.
      p.printResponseOutput = "";
      p.printButton.doClick();
      awaitReply(p);

      byte[] sample = Files.readAllBytes(Paths.get("examples/sample.xml"));
      Path[] saved = Files.list(dir).toArray(Path[]::new);
      // One saved file per send, each byte for byte the sample.
      assertEquals(2, saved.length);
      for (Path file : saved) {
        assertArrayEquals(sample, Files.readAllBytes(file));
      }
    }
  }

  private static void awaitReply(PrintUtil p) throws InterruptedException {
    // Polls every 10 ms; only the class timeout ends a reply that never comes.
    while (!p.printResponseOutput.contains("#MY_DATA_END#")) {
      Thread.sleep(10);
    }
  }

  @Test
  void startPrintsPrintStrOnlyWhenPrinterIsTrue() throws Exception {
    // Sends printer output into this test's folder.
    System.setProperty("printer.out", dir.toString());
    hosted("printStr=[Hi]").start();
    assertEquals(0, Files.list(dir).count());

    hosted("printStr=[Hi]", "printer=true").start();
    Path[] printed = Files.list(dir).toArray(Path[]::new);
    assertEquals(1, printed.length);
    // The brackets around printStr are expected to be left off the printout.
    assertEquals("Hi", Files.readString(printed[0]));
  }

  @Test
  void mainWithoutSampleDataFileExits1() throws Exception {
    Path log = dir.resolve("main.log");
    // Runs main with no arguments in a child JVM on the test classpath; its combined output goes
    // to main.log, shown if the exit code is not 1.
    Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), PrintUtil.class.getName())
        .redirectErrorStream(true).redirectOutput(log.toFile()).start();
    assertTrue(child.waitFor(60, TimeUnit.SECONDS));
    assertEquals(1, child.exitValue(), Files.readString(log));
  }
}
