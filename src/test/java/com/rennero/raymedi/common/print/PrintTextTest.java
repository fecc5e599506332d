/*
 * Feeds PrintText in-memory tables, lets it draw page 0 onto a white image the size of a default
 * PageFormat, and checks that each expected word has ink where its millimetre coordinates put it
 * and that no ink lies anywhere else. Property tables give each field's type, position and source
 * column; query tables give the values.
 */
package com.rennero.raymedi.common.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrintTextTest {

  /** A map as the report's queries give it: a "columnNames" list and a "data" list of rows. */
  private static HashMap<String, ArrayList<?>> table(String columns, String... rows) {
    // Cells are split on commas, so a value cannot contain one; every cell stays a String.
    HashMap<String, ArrayList<?>> map = new HashMap<>();
    map.put("columnNames", new ArrayList<>(Arrays.asList(columns.split(","))));
    ArrayList<ArrayList<String>> data = new ArrayList<>();
    for (String row : rows) {
      data.add(new ArrayList<>(Arrays.asList(row.split(","))));
    }
    map.put("data", data);
    return map;
  }

  /** Millimetres on the page to pixels of a 72 dpi image, past the page's one-inch margin. */
  private static int px(double mm) {
    // 10 mm gives 10 / 25.4 * 72 = 28.3, truncated to 28, plus 72 = 100 px.
    return 72 + (int) (mm / 25.4 * 72);
  }

  @Test
  void reportIsDrawnWhereItsColumnsSay() {
    PrintText text = new PrintText();
    // The value field "name" is expected to find header column NAME, and its MPP_COL_NAME "unused"
    // must not be drawn.
    text.setPropertyflds(table("MPP_COL_TYPE,MPP_COL_X,MPP_COL_Y,MPP_COL_NAME,MPP_FIELD_NAME,MPP_FIELD_WIDTH,LINEFORMAT",
        "label,10,10,Patient:,none,0,-", "value,40,10,unused,name,0,-", "line,10,20,,none,30,-"));
    text.setQryhdrflds(table("NAME,TOTAL", "Smith,42"));
    text.setPapersettings(table("DETHEIGHTTOP,DETAILEACHROWHEIGHT,FOOTHEIGHTTOP", "30,8,10"));
    text.setQrydtlflds(table("ITEM", "Aspirin", "Bandage"));
    text.setPropertyDtlflds(table("MPP_FIELD_NAME,MPP_COL_X,MPP_FIELD_WIDTH", "item,20,20"));
    text.setPropertypfflds(table("MPP_FIELD_NAME,MPP_COL_TYPE,MPP_COL_X,MPP_COL_Y,MPP_FIELD_WIDTH,MPP_COL_NAME",
        "none,label,40,5,10,Total:", "total,value,60,5,10,Total"));

    PageFormat format = new PageFormat();
    // One point of the page is one pixel here: 612 by 792 for the default letter page.
    BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    // TYPE_INT_RGB starts black, so without this fill every pixel would count as ink.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, page.getWidth(), page.getHeight());
    assertEquals(Printable.PAGE_EXISTS, text.print(g, format, 0));
    assertEquals(Printable.NO_SUCH_PAGE, text.print(g, format, 1));
    // Taken after printing, so the boxes assume the report draws in the font the graphics holds at
    // the end.
    FontMetrics metrics = g.getFontMetrics();
    g.dispose();

    // label and header value at their MPP_COL_X/MPP_COL_Y, detail rows from DETHEIGHTTOP one
    // DETAILEACHROWHEIGHT apart, each footer field at FOOTHEIGHTTOP + MPP_COL_Y below the last row
    List<Rectangle> boxes = new ArrayList<>();
    String[] words = { "Patient:", "Smith", "Aspirin", "Bandage", "Total:", "42" };
    // Detail rows at 30 and 30 + 8 = 38 mm; footer at 30 + 2 * 8 + 10 + 5 = 61 mm, two row heights
    // past the detail top, then FOOTHEIGHTTOP and MPP_COL_Y.
    int[][] at = { { px(10), px(10) }, { px(40), px(10) }, { px(20), px(30) },
        { px(20), px(38) }, { px(40), px(61) }, { px(60), px(61) } };
    for (int i = 0; i < words.length; i++) {
      // Text sits on its baseline, so the box starts one ascent above y and spans the font height.
      Rectangle box = new Rectangle(at[i][0], at[i][1] - metrics.getAscent(),
          metrics.stringWidth(words[i]), metrics.getHeight());
      assertTrue(inkIn(page, box) > 0, words[i] + " is not at " + box);
      boxes.add(box);
    }
    // the line: MPP_FIELD_WIDTH millimetres from its MPP_COL_X
    Rectangle line = new Rectangle(px(10), px(20) - metrics.getAscent(),
        px(30) - px(0) + metrics.stringWidth("-"), metrics.getHeight());
    // The box is 30 mm, that is 85 px, plus one "-" width beyond it.
    assertTrue(inkIn(page, line) > 0, "no line at " + line);
    boxes.add(line);
    int inkOutside = 0;
    for (int x = 0; x < page.getWidth(); x++) {
      for (int y = 0; y < page.getHeight(); y++) {
        final int fx = x, fy = y;
        // Any non-white pixel outside every box, such as a drawn "none" field or column name,
        // fails the test.
        if (page.getRGB(x, y) != Color.WHITE.getRGB() && boxes.stream().noneMatch(b -> b.contains(fx, fy))) {
          inkOutside++;
        }
      }
    }
    assertEquals(0, inkOutside);
  }

  /**
   * A box reaching past the image makes getRGB throw ArrayIndexOutOfBoundsException.
   */
  private static int inkIn(BufferedImage page, Rectangle box) {
    int ink = 0;
    for (int x = box.x; x < box.x + box.width; x++) {
      for (int y = box.y; y < box.y + box.height; y++) {
        if (page.getRGB(x, y) != Color.WHITE.getRGB()) {
          ink++;
        }
      }
    }
    return ink;
  }
}
