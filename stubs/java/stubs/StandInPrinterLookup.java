/*
 * STAND-IN for a printer, a device this machine lacks; not part of the product. Registered through
 * META-INF/services/javax.print.PrintServiceLookup, it offers one PrintService that takes plain
 * text, raw bytes and the pages of a PrinterJob, and writes each document into the folder named by
 * the system property printer.out (default printed/ in the working directory): text as ISO-8859-1
 * bytes, bytes as they are, and each page drawn onto a white image saved as PNG.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class StandInPrinterLookup extends PrintServiceLookup {

  private static final DocFlavor[] FLAVORS = { DocFlavor.CHAR_ARRAY.TEXT_PLAIN,
      DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.SERVICE_FORMATTED.PAGEABLE,
      DocFlavor.SERVICE_FORMATTED.PRINTABLE };

  private final PrintService printer = new Printer();

  public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
    // Only the flavor filters; the attributes are ignored, where a real lookup also drops services
    // that do not support them.
    if (flavor == null || printer.isDocFlavorSupported(flavor)) {
      return getPrintServices();
    }
    return new PrintService[0];
  }

  public PrintService[] getPrintServices() {
    return new PrintService[] { printer };
  }

  public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors,
      AttributeSet attributes) {
    return new MultiDocPrintService[0];
  }

  public PrintService getDefaultPrintService() {
    return printer;
  }

  static class Printer implements PrintService {

    public String getName() {
      return "Stand-in printer";
    }

    public DocPrintJob createPrintJob() {
      return new Job(this);
    }

    public DocFlavor[] getSupportedDocFlavors() {
      return FLAVORS.clone();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
      return Arrays.asList(FLAVORS).contains(flavor);
    }

    /**
     * Listeners are dropped, so no attribute events are sent, unlike a real service.
     */
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public PrintServiceAttributeSet getAttributes() {
      return new HashPrintServiceAttributeSet();
    }

    /**
     * Null for every category, while a real service reports at least its PrinterName.
     */
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
      return null;
    }

    public Class<?>[] getSupportedAttributeCategories() {
      return new Class<?>[0];
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
      return false;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
      return null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category,
        DocFlavor flavor, AttributeSet attributes) {
      return null;
    }

    public boolean isAttributeValueSupported(Attribute value, DocFlavor flavor,
        AttributeSet attributes) {
      return false;
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
      return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
      return null;
    }
  }

  static class Job implements DocPrintJob {

    private final PrintService service;

    Job(PrintService service) {
      this.service = service;
    }

    public PrintService getPrintService() {
      return service;
    }

    public PrintJobAttributeSet getAttributes() {
      return new HashPrintJobAttributeSet();
    }

    /**
     * No PrintJobEvent ever reaches a listener, where a real job reports events such as
     * completion.
     */
    public void addPrintJobListener(PrintJobListener listener) {
    }

    public void removePrintJobListener(PrintJobListener listener) {
    }

    public void addPrintJobAttributeListener(PrintJobAttributeListener listener,
        PrintJobAttributeSet attributes) {
    }

    public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
    }

    /**
     * The request attributes, such as copies, are ignored; a real job applies them.
     */
    public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
      try {
        Path dir = Files.createDirectories(Paths.get(System.getProperty("printer.out", "printed")));
        Object data = doc.getPrintData();
        if (data instanceof char[]) {
          byte[] text = new String((char[]) data).getBytes(StandardCharsets.ISO_8859_1);
          Files.write(Files.createTempFile(dir, "job-", ".txt"), text);
        } else if (data instanceof byte[]) {
          Files.write(Files.createTempFile(dir, "job-", ".bin"), (byte[]) data);
        } else {
          Pageable pages = (Pageable) data;
          for (int i = 0; i < pages.getNumberOfPages(); i++) {
            PageFormat format = pages.getPageFormat(i);
            BufferedImage image = new BufferedImage((int) format.getWidth(),
                (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            pages.getPrintable(i).print(g, format, i);
            g.dispose();
            ImageIO.write(image, "png", Files.createTempFile(dir, "page-", ".png").toFile());
          }
        }
      } catch (IOException | PrinterException ex) {
        throw new PrintException(ex);
      }
    }
  }
}
