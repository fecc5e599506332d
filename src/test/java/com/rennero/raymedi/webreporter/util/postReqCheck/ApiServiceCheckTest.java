/*
 * Runs ApiServiceCheck in a child JVM against small HTTP servers and asserts its exit status: 0
 * when an API answers 200, 1 when the local API fails, 2 when the gateway is enabled without a
 * domain file. Each call rewrites the properties and domain files under one temporary root, so the
 * cases of a test run in order.
 */
package com.rennero.raymedi.webreporter.util.postReqCheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Runs the check as an installer does: a child JVM working three levels under the install root. */
class ApiServiceCheckTest {

  @TempDir
  Path root;

  /** A WebReporter server that answers the checked path with the code. */
  private static HttpServer server(int code) throws Exception {
    // Port 0 takes a free loopback port; length -1 sends the status with no body.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/WebReporter/webreporter/ProductVersionList", exchange -> {
      exchange.sendResponseHeaders(code, -1);
      exchange.close();
    });
    server.start();
    return server;
  }

  private static int freePort() throws Exception {
    // Closing the socket frees the port, so nothing listens there and a request to it is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** The check's exit status, with domain.txt written when domainUrl is not null. */
  private int check(boolean gatewayEnabled, int localPort, String domainUrl) throws Exception {
    // Three levels deep, so the domain file at root/gft_gateway lies three directories above the
    // check's working directory.
    Path workDir = Files.createDirectories(root.resolve("a/b/c"));
    Files.writeString(workDir.resolve("postReqCheck.properties"),
        "gateway_enabled=" + gatewayEnabled + "\nport=" + localPort + "\n");
    Path domain = root.resolve("gft_gateway/domain.txt");
    // Deleted first because the same root serves several checks within one test.
    Files.deleteIfExists(domain);
    if (domainUrl != null) {
      Files.createDirectories(domain.getParent());
      // The URL is host:port with no scheme.
      Files.writeString(domain, "domain_url=" + domainUrl + "\n");
    }
    Path log = root.resolve("check.log");
    Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), ApiServiceCheck.class.getName())
        .directory(workDir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    // Bounded so a hanging check fails the test instead of blocking it.
    assertTrue(child.waitFor(60, TimeUnit.SECONDS));
    return child.exitValue();
  }

  @Test
  void localCheckExitsZeroOnlyWhenTheApiAnswers200() throws Exception {
    HttpServer ok = server(200);
    HttpServer failing = server(500);
    try {
      assertEquals(0, check(false, ok.getAddress().getPort(), null));
      assertEquals(1, check(false, failing.getAddress().getPort(), null));
      // Nothing listening gives the same status 1 as a 500.
      assertEquals(1, check(false, freePort(), null));
    } finally {
      ok.stop(0);
      failing.stop(0);
    }
  }

  @Test
  void gatewayCheckNeedsDomainFileAndFallsBackToLocal() throws Exception {
    HttpServer local = server(200);
    HttpServer gateway = server(200);
    HttpServer failingGateway = server(500);
    int localPort = local.getAddress().getPort();
    try {
      // Gateway enabled but no domain file gives 2 even though the local API answers.
      assertEquals(2, check(true, localPort, null));
      // A working gateway suffices; the local port has no server.
      assertEquals(0, check(true, freePort(), "localhost:" + gateway.getAddress().getPort()));
      // A gateway answering 500 falls back to the local API, which answers 200.
      assertEquals(0, check(true, localPort, "localhost:" + failingGateway.getAddress().getPort()));
    } finally {
      local.stop(0);
      gateway.stop(0);
      failingGateway.stop(0);
    }
  }
}
