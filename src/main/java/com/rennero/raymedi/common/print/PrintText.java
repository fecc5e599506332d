/*
 * Draws a one-page report through the Printable callback, using table-shaped maps passed in
 * through the setters beforehand. Each map holds "columnNames", a list of names, and "data", a
 * list of string rows; getValue reads one cell by column name and row. sendtoprinter draws three
 * sections in order: header elements from propertyflds, detail rows from Qrydtlflds placed by
 * propertyDtlflds and papersettings, then a footer from propertypfflds below the last detail row.
 * Layout positions are millimetres converted to points.
 */
package com.rennero.raymedi.common.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;

public class PrintText implements Printable {

  private HashMap papersettings;
  private HashMap propertyflds;
  private HashMap Qryhdrflds;
  private HashMap Qrydtlflds;
  private HashMap propertyphflds;
  private HashMap propertypfflds;
  private HashMap propertyfflds;
  private HashMap propertyDtlflds;

  public HashMap getPropertyphflds() {
    return propertyphflds;
  }

  public void setPropertyphflds(HashMap propertyphflds) {
    this.propertyphflds = propertyphflds;
  }

  public HashMap getPropertypfflds() {
    return propertypfflds;
  }

  public void setPropertypfflds(HashMap propertypfflds) {
    this.propertypfflds = propertypfflds;
  }

  public HashMap getPropertyfflds() {
    return propertyfflds;
  }

  public void setPropertyfflds(HashMap propertyfflds) {
    this.propertyfflds = propertyfflds;
  }

  public HashMap getPropertyDtlflds() {
    return propertyDtlflds;
  }

  public void setPropertyDtlflds(HashMap propertyDtlflds) {
    this.propertyDtlflds = propertyDtlflds;
  }

  public HashMap getPapersettings() {
    return papersettings;
  }

  public void setPapersettings(HashMap papersettings) {
    this.papersettings = papersettings;
  }
  /**
   * Millimetres divided by 25.4 give inches, and times 72 give Java 2D points, so 10 mm maps to
   * about 28.35.
   */
  private final double INCH = 25.4, PIXEL = 72;
  Double Xpos = 0.0, Ypos = 0.0;

  public HashMap getPropertyflds() {
    return propertyflds;
  }

  public void setPropertyflds(HashMap propertyflds) {
    this.propertyflds = propertyflds;
  }

  public HashMap getQryhdrflds() {
    return Qryhdrflds;
  }

  public void setQryhdrflds(HashMap qryhdrflds) {
    Qryhdrflds = qryhdrflds;
  }

  public HashMap getQrydtlflds() {
    return Qrydtlflds;
  }

  public void setQrydtlflds(HashMap qrydtlflds) {
    Qrydtlflds = qrydtlflds;
  }

  public int print(final Graphics g, final PageFormat format,
      final int pageIndex) {
    // The report is laid out on one page.
    if (pageIndex > 0) {
      return Printable.NO_SUCH_PAGE;
    }
    Graphics2D g2d = (Graphics2D) g;
    // Moves the origin to the top-left of the printable area, so layout coordinates are measured
    // from there rather than from the paper edge.
    g2d.translate(format.getImageableX(), format.getImageableY());

    g2d.setPaint(Color.black);
    sendtoprinter(g2d);

    return Printable.PAGE_EXISTS;
  }

  /* send string to printer . */
  private void sendtoprinter(Graphics g2d) {
    Double X, Y = 1.00;
    // Each propertyflds row is one header element at MPP_COL_X and MPP_COL_Y, and MPP_COL_TYPE
    // chooses a repeated line, a fixed label or a header value.
    ArrayList<ArrayList<String>> propertydata = (ArrayList) propertyflds.get("data");

    for (int i = 0; i < propertydata.size(); i++) {
      String s = getValue(propertyflds, "MPP_COL_TYPE", i);
      if ("line".equalsIgnoreCase(s)) {
        // A "line" row draws LINEFORMAT MPP_FIELD_WIDTH times, 1 mm (about 2.83 points) apart;
        // width 50 at X 10 mm runs from about 28.3 to 167.2 points.
        int length = Integer.parseInt(getValue(propertyflds, "MPP_FIELD_WIDTH",
            i));
        String charac = getValue(propertyflds, "LINEFORMAT", i);
        Y = calculateYpos(propertyflds, i, "MPP_COL_Y");

        // length characters, one millimetre apart, from MPP_COL_X
        Double xx = calculateXpos(propertyflds, i, "MPP_COL_X");
        for (int k = 0; k < length; k++) {
          g2d.drawChars(charac.toCharArray(), 0, charac.length(), xx.intValue(),
              Y.intValue());
          // The position accumulates as a double and is truncated only when drawn, so rounding
          // does not build up along the line.
          xx = xx + (1 / this.INCH * this.PIXEL);

        }
      }
      Y = calculateYpos(propertyflds, i, "MPP_COL_Y");
      X = calculateXpos(propertyflds, i, "MPP_COL_X");
      if ("label".equalsIgnoreCase(s)) {
        g2d.drawChars(getValue(propertyflds, "MPP_COL_NAME", i).toCharArray(),
            0, (getValue(propertyflds, "MPP_COL_NAME", i).length()),
            X.intValue(), Y.intValue());

      }
      // Every layout row needs a non-null MPP_FIELD_NAME, since it is upper-cased whatever the
      // type; header columns must be named in upper case to match, and only row 0 is read.
      String hdr_field = getValue(propertyflds, "MPP_FIELD_NAME", i).toUpperCase();
      String hdrvalue = getValue(Qryhdrflds, hdr_field, 0);

      if ("value".equalsIgnoreCase(s) && isValidString(hdrvalue)) {
        g2d.drawChars(hdrvalue.toCharArray(), 0, (hdrvalue.length()),
            X.intValue(), Y.intValue());
      }
    }

    // Detail rows start at DETHEIGHTTOP and step down by DETAILEACHROWHEIGHT; with 50 and 5 mm
    // they sit at about 141.7, 155.9 and 170.1 points. The detail layout's own MPP_COL_Y is not
    // read.
    Double Yy = calculateYpos(papersettings, 0, "DETHEIGHTTOP");
    for (int i = 0; i < ((ArrayList) Qrydtlflds.get("data")).size(); i++) {
      for (int j = 0; j < ((ArrayList) propertyDtlflds.get("data")).size(); j++) {
        String dtl_field = getValue(propertyDtlflds, "MPP_FIELD_NAME", j).toUpperCase();
        String value = getValue(Qrydtlflds, dtl_field, i);
        if (isValidString(value)) {
          Double Xx = calculateXpos(propertyDtlflds, j, "MPP_COL_X");
          int width = 0;
          // The value is cut to the smaller of MPP_FIELD_WIDTH and its length, so width 4 with
          // "ABCDEFG" prints "ABCD".
          if (Integer.parseInt(getValue(propertyDtlflds, "MPP_FIELD_WIDTH", j)) > value.length()) {
            width = value.length();
          } else {
            width = Integer.parseInt(getValue(propertyDtlflds, "MPP_FIELD_WIDTH",
                j));
          }
          g2d.drawChars(value.toCharArray(), 0, width, Xx.intValue(),
              Yy.intValue());
        }
      }
      // Yy advances even when a row drew nothing, so blank detail rows still take a line.
      Yy = Yy + calculateYpos(papersettings, 0, "DETAILEACHROWHEIGHT");
    }


    // Footer text sits at MPP_COL_Y offsets from Yf, the end of the detail section plus
    // FOOTHEIGHTTOP; with no detail rows Yy is still DETHEIGHTTOP.
    Double Yf = Yy + calculateYpos(papersettings, 0, "FOOTHEIGHTTOP");
    // The footer layout is applied once per Qryhdrflds row, with that row's values, at the same
    // Yf-based positions each time.
    for (int f = 0; f < ((ArrayList) Qryhdrflds.get("data")).size(); f++) {
      for (int j = 0; j < ((ArrayList) propertypfflds.get("data")).size(); j++) {
        String hdr_field = getValue(propertypfflds, "MPP_FIELD_NAME",
            j).toUpperCase();
        String value = getValue(Qryhdrflds, hdr_field, f);

        String s = getValue(propertypfflds, "MPP_COL_TYPE", j);

        if ("line".equalsIgnoreCase(s)) {
          int length = Integer.parseInt(getValue(propertypfflds,
              "MPP_FIELD_WIDTH", j));
          String charac = getValue(propertypfflds, "LINEFORMAT", j);
          // Footer lines use MPP_COL_Y as an absolute page position, unlike footer text.
          Y = calculateYpos(propertypfflds, j, "MPP_COL_Y");

          Double xx = calculateXpos(propertypfflds, j, "MPP_COL_X");
          for (int k = 0; k < length; k++) {
            g2d.drawChars(charac.toCharArray(), 0, charac.length(),
                xx.intValue(), Y.intValue());
            xx = xx + 1 / this.INCH * this.PIXEL;

          }
        }


        if (isValidString(value)) {
          Double Xx = calculateXpos(propertypfflds, j, "MPP_COL_X");
          Y = Yf + calculateYpos(propertypfflds, j, "MPP_COL_Y");
          int width = 0;

          // A value exactly MPP_FIELD_WIDTH long prints whole.
          if (Integer.parseInt(getValue(propertypfflds, "MPP_FIELD_WIDTH",
              j)) < value.length()) {
            width = Integer.parseInt(getValue(propertypfflds, "MPP_FIELD_WIDTH",
                j));
          } else {
            width = value.length();
          }
          g2d.drawChars(value.toCharArray(), 0, width, Xx.intValue(),
              Y.intValue());
        } else {
          // A blank value makes the row's MPP_COL_NAME print at the same spot instead, whatever
          // the row's type.
          Double Xx = calculateXpos(propertypfflds, j, "MPP_COL_X");
          Y = Yf + calculateYpos(propertypfflds, j, "MPP_COL_Y");
          g2d.drawChars(getValue(propertypfflds, "MPP_COL_NAME", j).toCharArray(),
              0, (getValue(propertypfflds, "MPP_COL_NAME", j).length()),
              Xx.intValue(), Y.intValue());
        }
      }
    }


  }

  /**
   * The column is matched by exact, case-sensitive name; a missing column gives null, while a row
   * past the end of data throws IndexOutOfBoundsException.
   */
  private String getValue(HashMap<String, ArrayList> h,
      String colName, int row) {
    ArrayList<String> colNames = h.get("columnNames");
    ArrayList<ArrayList<String>> data = h.get("data");

    int i = colNames.indexOf(colName);

    if (i > -1) {
      ArrayList<String> rowData = data.get(row);
      return rowData.get(i);
    }
    return null;

  }

  /**
   * @return the Xpos
   */
  private double calculateXpos(HashMap property, int row, String fldname) {
    // A missing cell makes parseDouble throw NullPointerException and non-numeric text
    // NumberFormatException, and either leaves print.
    Xpos = Double.parseDouble(getValue(property,
        fldname, row)) / this.INCH * this.PIXEL;
    return Xpos;
  }

  /**
   * @return the Ypos
   */
  private double calculateYpos(HashMap property, int row, String fldname) {
    Ypos = Double.parseDouble(getValue(property,
        fldname, row)) / this.INCH * this.PIXEL;
    return Ypos;
  }

  public static boolean isValidString(String s) {
    // The text "null" in any case counts as empty, so a cell holding "NULL" is treated like a
    // blank one.
    if (s != null && s.trim().length() > 0 && !s.equalsIgnoreCase("null")) {
      return true;
    } else {
      return false;
    }
  }
}
