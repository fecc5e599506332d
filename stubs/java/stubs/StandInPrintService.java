/*
 * STAND-IN for the local print service, the separate program that the printing applet talks to
 * on localhost:6969; not part of the product. Usage: StandInPrintService [port [folder]]
 * (defaults 6969 and printed/). It keeps each connection open and gathers the bytes it receives;
 * each time they form a complete XML document it saves the document into the folder and answers
 * one line naming its root element, its size and the file, followed by #MY_DATA_END#.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

public class StandInPrintService {

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 6969;
    Path dir = Paths.get(args.length > 1 ? args[1] : "printed");
    ServerSocket server = listen(port, dir);
    System.out.println("print service stand-in on port " + server.getLocalPort() + ", saving into "
        + dir.toAbsolutePath());
  }

  /** Listens on the port (0 for a free one) and serves each connection on a thread of its own. */
  public static ServerSocket listen(int port, Path dir) throws IOException {
    Files.createDirectories(dir);
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    new Thread(() -> {
      try {
        while (true) {
          Socket client = server.accept();
          new Thread(() -> serve(client, dir)).start();
        }
      } catch (IOException ex) {
        // closed
      }
    }).start();
    return server;
  }

  private static void serve(Socket client, Path dir) {
    try (Socket socket = client) {
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      ByteArrayOutputStream gathered = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int count;
      while ((count = in.read(buffer)) >= 0) {
        gathered.write(buffer, 0, count);
        byte[] doc = gathered.toByteArray();
        String root = rootElement(doc);
        if (root != null) {
          Path file = Files.createTempFile(dir, "print-", ".xml");
          Files.write(file, doc);
          String reply = "printed <" + root + "> of " + doc.length + " bytes into " + file;
          out.write((reply + "\n#MY_DATA_END#").getBytes(StandardCharsets.UTF_8));
          out.flush();
          gathered.reset();
        }
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /** The root element's name once the bytes parse as a whole XML document, else null. */
  private static String rootElement(byte[] doc) {
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      return builder.parse(new ByteArrayInputStream(doc)).getDocumentElement().getNodeName();
    } catch (Exception ex) {
      return null;
    }
  }
}
