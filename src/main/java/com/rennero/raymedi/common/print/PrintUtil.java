/*
 * Connects a web page or a standalone frame to printing in two ways. One path opens a socket to a
 * print service on localhost and writes an XML job to it, or the content of a URL under the
 * codebase. A reader thread in run() collects the reply until it sees the #MY_DATA_END# marker or
 * the connection ends, and sendPrintXmlAndGetResponse polls the volatile flag that thread sets.
 * The other path prints plain text through javax.print after the user picks a printer, or prints a
 * PrintText page through a PrinterJob. Layout tables, held as maps of column names and rows, feed
 * the field formatting and spacing helpers.
 */
package com.rennero.raymedi.common.print;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Runs as an applet: init() connects and adds the Print button, start() may print at once, and the
 * button sends the URL content. Its own run() is the body of the socket reader thread.
 */
public class PrintUtil  extends JApplet implements ActionListener, Runnable{
	JButton printButton = new JButton("Print");
	/**
	 * Filled by callPrinter() with the sample file's lines joined with nothing between them.
	 */
	StringBuilder sample_data_file_content = null;
	/**
	 * Holds the XML only while sendPrintXml() runs callPrint(); it is null at other times.
	 */
	private String xml = null;
	/**
	 * Appended to by the reader thread and reset by sendPrintXml() on the caller's thread;
	 * volatile so the polling caller sees each chunk.
	 */
	public volatile String printResponseOutput = ""; 
	
	
	/**
	 * Set false by a waiting caller before it sends, and set true by the reader thread or by
	 * callPrint() when no reply will come.
	 */
	private volatile boolean isDataReadComplete = false;

	private static Logger logger = Logger.getLogger("PrintUtil.class");

	/** this is api for get output, it will block till its gets data */
	public String sendPrintXmlAndGetResponse(String xml) {
		logger.log(Level.INFO, " ... called sendPrintXmlAndGetResponse()");
		// Cleared before the send so that a flag left true by an earlier reply does not end this
		// wait at once.
		isDataReadComplete = false;
		sendPrintXml(xml);
		// There is no timeout. This returns when run() finds the end marker in the reply or the
		// connection closed, or when callPrint() finds no connection or fails to send.
		while (!isDataReadComplete) {
			try {
				Thread.sleep(10);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		logger.log(Level.INFO, " .. return str ... before ,... " + printResponseOutput);
		// Example: a reply "OK#MY_DATA_END#" returns "OK"; if the connection closed before the
		// marker came, all text read so far is returned.
		int k = printResponseOutput.indexOf("#MY_DATA_END#");
		if (k < 0) {
			return printResponseOutput;
		}
		return printResponseOutput.substring(0, k);

	}

	/**
	 * 
	 * this api will not wait for data , it may check for data and error periodicaly
	 * 
	 * 
	 * 
	 * */

	public String sendPrintXml(String xml) {
		logger.log(Level.INFO, " ... called sendPrintXml()");
		logger.log(Level.INFO, " data set "+xml);
		// callPrint() reads this.xml, so the field is set only for the duration of that call.
		this.xml = xml;
		this.printResponseOutput = "";
		this.callPrint();
		this.xml = null;
		// Returns whatever the reader thread has added by this moment; the reply arrives on the
		// other thread, so this is often still empty.
		return this.printResponseOutput;
	}

	/**
	 * Port of the local print service; openPrintSocketConnection() replaces it with the printport
	 * parameter when that parses.
	 */
	int printPort = 6969;

	/**
	 * printOut becoming null marks the service as not connected for the status methods and for
	 * callPrint().
	 */
	Socket sPrint = null;
	OutputStream printOut = null;
	InputStream printIn = null;

	boolean printServiceClosed = false;

	/**
	 * Report tables read through getValue(): each maps "columnNames" to a list of names and "data"
	 * to a list of rows of cell strings.
	 */
	HashMap papersettings, propertyflds, Qryhdrflds, Qrydtlflds, propertyphflds;
	HashMap propertyfflds, propertypfflds, propertyDtlflds;

	public void init() {
		// The connect runs inside doPrivileged, so the permission check stops at this code's own
		// protection domain instead of also covering the callers on the stack.
		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				try {
					// A failure is only printed; the applet still shows its button and printOut
					// stays null.
					openPrintSocketConnection();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				return null;
			}
		});
		printButton.addActionListener(this);
		add(printButton);
	}

	/** Prints "printStr" when the "printer" parameter is "true". */
	public void start() {
		if ("true".equals(getParameter("printer"))) {
			print();
		}
	}

	public void openPrintSocketConnection() {
		try {

			// An absent parameter comes back null, parseInt then throws and the default 6969 is
			// kept; a non-numeric value does the same.
			String port = this.getParameter("printport");

			int p = 6969;
			try {
				p = Integer.parseInt(port);
			} catch (Exception e) {
				logger.log(Level.INFO, "port is not specified. hence using default port " + 6969);
			}
			printPort = p;

			logger.log(Level.INFO, " try to connect print service  ");
			// Only localhost is tried; a refused connection lands in the ConnectException handler
			// below and leaves printOut null.
			sPrint = new Socket("localhost", p);

			printOut = sPrint.getOutputStream();
			printIn = sPrint.getInputStream();
			logger.log(Level.INFO, " print service connected  ");

			// Start a reader
			Thread th = new Thread(this);
			th.start();

		} catch (ConnectException ex) {
			logger.log(Level.INFO, "1) Throwable :: " + ex.getMessage());
		} catch (Exception ex) {
			logger.log(Level.INFO, "2) Throwable :: " + ex.getMessage());

		}
	}

	/****** read print service output *************/
	public void run() {
		try {
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			// read() returns -1 at end of stream, when the service has closed the connection.
			while ((bytesRead = printIn.read(buffer)) >= 0) {

				String decoded = new String(buffer, 0, bytesRead);
				logger.log(Level.INFO, ".... out=" + decoded);
				printResponseOutput += decoded;
				// The marker is searched in the whole accumulated text, so a marker split across
				// two reads is still found.
				if (printResponseOutput.indexOf("#MY_DATA_END#") >= 0) {
					isDataReadComplete = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// The connection is gone: later sends report the service as not running, and a waiting
		// caller gets the reply read so far.
		printOut = null;
		isDataReadComplete = true;
	}

	/* to check status of printservice */
	public String isPrintSeriveRunning() {
		logger.log(Level.INFO, " print service ");

		// Reports the connection state as the text "true" or "false"; printOut is null before a
		// connection, after a failed send, and after the reader saw the stream end.
		if (printOut != null) {
			return "true";
		} else {
			return "false";
		}

	}

	/* to check status of printservice */
	public String getprintstatus(String dummy) {
		logger.log(Level.INFO, " print service ");

		// Same check as isPrintSeriveRunning(); the argument is ignored.
		if (printOut != null) {
			return "true";
		} else {
			return "false";
		}

	}

	public boolean printServiceClosed() {
		return false;

	}

	public void callPrint() {
		InputStream is = null;
		try {
			// Cleared at the start of each send; only the Throwable handler below sets it back to
			// true.
			setPrintServiceClosedFlag(false);
			logger.log(Level.INFO, " inside callprint ");
			if (printOut != null) {

				// When the page supplies a url parameter, the content fetched from that URL is
				// sent and the xml field is not used.
				if (this.getParameter("url") != null) {
					writeToSocket();
				} else {

					is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

					// The XML goes out as UTF-8 bytes in chunks of up to 1024, each also echoed to
					// standard output; the flush pushes the last of it to the service.
					int count = 0;
					byte[] buffer = new byte[1024];
					while ((count = is.read(buffer)) >= 0) {
						System.out.println(new String(buffer, 0, count));
						printOut.write(buffer, 0, count);
					}
					printOut.flush();
				}
			} else {
				logger.log(Level.INFO, "Error :: print service not running");
				// Nothing is sent, so this message becomes the reply, and setting the flag
				// releases a waiting caller at once.
				printResponseOutput = " Print Service Not running ";
				isDataReadComplete = true;
			}

		} catch (ConnectException ex) {
			// Dropping printOut makes later sends and status checks report the service as down.
			printOut = null;
			ex.printStackTrace();
			logger.log(Level.INFO, "3) Throwable :: " + ex.getMessage());
		} catch (Throwable ex) {
			printOut = null;
			ex.printStackTrace();
			logger.log(Level.INFO, "4) Throwable :: " + ex.getMessage());
			setPrintServiceClosedFlag(true);
			isDataReadComplete = true;
		}
	}

	public void setPrintServiceClosedFlag(boolean closed) {
		this.printServiceClosed = closed;
	}

	/**
	 * Reads the sample_data_file resource relative to the codebase line by line; readLine drops
	 * line terminators, so the lines are joined with nothing between them. A read failure is
	 * printed and whatever was read is still stored, then the url content is sent to the service.
	 */
	public void callPrinter() {
		String sample_data_file = this.getParameter("sample_data_file");
		if (sample_data_file != null) {
			String line = null;

			StringBuilder sb = new StringBuilder(1024);
			try {

				URL url = new URL(getCodeBase(), sample_data_file);
				InputStream in = url.openStream();

				BufferedReader bf = new BufferedReader(new InputStreamReader(in));
				while ((line = bf.readLine()) != null) {
					sb.append(line);
				}
				bf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			sample_data_file_content = sb;
		}
		writeToSocket();
	}

	public void actionPerformed(ActionEvent e) {

		// Only the Print button triggers a send, and it sends the url parameter's content, not the
		// xml field.
		if (e.getSource() == printButton) {
			writeToSocket();
		}
	}

	public void writeToSocket() {
		InputStream is = null;
		try {
			// The parameter is appended to the codebase text as is, so it must be a path relative
			// to it, e.g. a codebase ending "/app/" plus "job.xml" gives ".../app/job.xml".
			String urls = getCodeBase() + getParameter("url");
			URL url = new URL(urls);
			is = url.openStream();

			int count = 0;
			byte[] buffer = new byte[1024];
			while ((count = is.read(buffer)) >= 0) {
				System.out.println(new String(buffer, 0, count));
				printOut.write(buffer, 0, count);
			}
			printOut.flush();
		} catch (ConnectException ex) {
			// A refused connection while opening the URL shows the install hint; any other
			// failure, including a missing print-service connection, shows the generic message
			// below.
			JOptionPane.showMessageDialog(this,
					"Problem in communication with PrintService." + " Please install the PrintService if you have not installed.");
			ex.printStackTrace();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Error Occured");
			ex.printStackTrace();
		} finally {
			// Only the URL stream is closed here; the socket stays open for later sends.
			if (is != null) {
				try {
					is.close();
				} catch (Exception exe) {
					exe.printStackTrace();
				}
			}
		}
	}

	public void print() {
		// The printStr parameter supplies the text; main() registers it through the stub.
		String printStr = this.getParameter("printStr");
		char[] chars = getCharArray(printStr);
		printData(chars);
	}

	private char[] getCharArray(String str) {
		// Removes every '[' and ']', e.g. "[ab]c" becomes "abc".
		String result = str.replace("[", "").replace("]", "");
		return result.toCharArray();
	}

	public void printData(char[] chars) {
		try {
			// Plain-text char data is tried first; only when no service accepts it does the job
			// switch to raw bytes with an autosensed format, each char cut to one byte.
			DocFlavor flavor = DocFlavor.CHAR_ARRAY.TEXT_PLAIN;
			PrintService s = getPrintService(flavor);
			Object printable = chars;

			if (s == null) {
				logger.log(Level.INFO, "Using byte flavor");
				flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
				s = getPrintService(flavor);

				printable = getByteArray(chars);
			}

			if (s != null) {
				// Both attribute sets are null, so the service's defaults apply.
				DocPrintJob job = s.createPrintJob();
				Doc doc = new SimpleDoc(printable, flavor, null);
				job.print(doc, null);
			} else {
				JOptionPane.showMessageDialog(this, "Not able to find any print service");
			}
		} catch (Exception ex) {

			JOptionPane.showMessageDialog(this, "Error Occured while printing");
			ex.printStackTrace();
		}
	}

	public void printedData() {
		try {
			// One PrintText page in a default PageFormat is printed, and only after the user
			// confirms the system print dialog.
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			Book book = new Book();
			PrintText text = new PrintText();
			text.setPapersettings(papersettings);
			text.setPropertyflds(propertyflds);
			text.setQrydtlflds(Qrydtlflds);
			text.setQryhdrflds(Qryhdrflds);
			text.setPropertyDtlflds(propertyDtlflds);
			text.setPropertyfflds(propertyfflds);
			text.setPropertypfflds(propertypfflds);
			text.setPropertyphflds(propertyphflds);
			book.append(text, new PageFormat());
			printerJob.setPageable(book);
			if (printerJob.printDialog()) {
				printerJob.print();
			}

		} catch (Exception ex) {

			JOptionPane.showMessageDialog(this, "Error Occured while printing");
			ex.printStackTrace();
		}
	}

	static PrintService getPrintService(DocFlavor flavor) {
		// One matching service is used directly; several are offered by name in a dialog whose
		// returned index picks the service; none leaves the result null, which printData() reports
		// as no printer found.
		PrintService[] service = PrintServiceLookup.lookupPrintServices(flavor, null);

		PrintService s = null;
		if (service.length == 1) {
			s = service[0];
		} else {
			String[] names = new String[service.length];
			for (int i = 0; i < service.length; i++) {
				names[i] = service[i].getName();
			}

			if (names.length > 0) {
				int sel = JOptionPane.showOptionDialog(null, "Select a printer", "Select a printer", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null,
						names, names[0]);
				s = service[sel];
			}
		}
		return s;
	}

	public byte[] getByteArray(char[] chars) {
		// Each char keeps only its low 8 bits, e.g. 'A' (65) stays 65, while U+0141 (321) also
		// becomes 65.
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}

	/**
	 * Formats the field of row `row` of propertyflds by its MPP_COL_TAG and works out its X and Y
	 * print position from the alignment settings and the position code pos. Of all the results,
	 * only the S tag with a DateTimeFormat writes into sb; the others stay in local variables. Any
	 * parse failure is printed and the method ends there.
	 */
	private void TextAllignment(String pos, Boolean TamilItemPrint, int row, String fieldValue, StringBuffer sb, String profiletype,
			String profilecode) {
		try {
			double DtlYVal = 0;
			double TmpMPP_COL_Y = 0, MaxPrintYval = 0;
			// ShowPFooter is 1 when the page footer is shown; the footer Y offsets below apply
			// only then.
			int SPF = Integer.parseInt(getValue(papersettings, "ShowPFooter", row));
			if ("S".equalsIgnoreCase(getValue(propertyflds, "MPP_COL_TAG", row))) {
				if (getValue(propertyflds, "DateTimeFormat", row) != null
						&& !".".equalsIgnoreCase(getValue(propertyflds, "DateTimeFormat", row))) {
					// Field values arrive as yyyy-MM-dd HH:mm:ss and are re-formatted with the
					// row's pattern; an mpp_Field_name of "." makes the current time be formatted
					// instead.
					SimpleDateFormat sdf = new SimpleDateFormat(getValue(propertyflds, "DateTimeFormat", row), Locale.ENGLISH);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					if (!".".equalsIgnoreCase(getValue(propertyflds, "mpp_Field_name", row))) {
						sb.append(sdf.format(dateFormat.parse(fieldValue)));
					} else {
						sb.append(sdf.format(new Date()));
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(getValue(propertyflds, "DateTimeFormat", row), Locale.ENGLISH);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					if (!".".equalsIgnoreCase(getValue(propertyflds, "mpp_Field_name", row))) {
						fieldValue = sdf.format(dateFormat.parse(fieldValue));
					} else {
						fieldValue = sdf.format(new Date());
					}
				}
			} else if ("D".equalsIgnoreCase(getValue(propertyflds, "MPP_COL_TAG", row))) {
				if (getValue(propertyflds, "DateTimeFormat", row) != null
						&& !".".equalsIgnoreCase(getValue(propertyflds, "DateTimeFormat", row))) {
					SimpleDateFormat sdf = new SimpleDateFormat(getValue(propertyflds, "DateTimeFormat", row), Locale.ENGLISH);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					if (!".".equalsIgnoreCase(getValue(propertyflds, "mpp_Field_name", row))) {
						fieldValue = sdf.format(dateFormat.parse(fieldValue));
					} else {
						fieldValue = sdf.format(new Date());
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(getValue(propertyflds, "DateTimeFormat", row), Locale.ENGLISH);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					if (!".".equalsIgnoreCase(getValue(propertyflds, "mpp_Field_name", row))) {
						fieldValue = sdf.format(dateFormat.parse(fieldValue));
					} else {
						fieldValue = sdf.format(new Date());
					}
				}
			} else if ("N".equalsIgnoreCase(getValue(propertyflds, "MPP_COL_TAG", row))) {
				if (getValue(propertyflds, "NumberFormat", row) != null) {
					if ("Y".equalsIgnoreCase(getValue(propertyflds, "RoundNumberVisble", row))) {
						if (fieldValue != null && fieldValue.trim().length() >= 0)
							fieldValue = getDecimalPrecission(Integer.parseInt(fieldValue), Integer.parseInt(getValue(propertyflds, "RoundNumberVisble", row)));
					}
					// English symbols keep '.' as the decimal point whatever the default locale,
					// e.g. pattern "#,##0.00" turns "1234.5" into "1,234.50".
					DecimalFormat df = new DecimalFormat(getValue(propertyflds, "NumberFormat", row), new DecimalFormatSymbols(Locale.ENGLISH));
					fieldValue = df.format(Double.parseDouble(fieldValue));
				}
			}
			Double totspace;

			// Starts from the row's TotalAreaXval; R alignment then shifts by the unused width,
			// e.g. width 10 and trimmed value "abc" add 7.
			Double TmpMPP_COL_X = Double.parseDouble(getValue(propertyflds, "TotalAreaXval", row));
			if ("N".equalsIgnoreCase(getValue(propertyflds, "NoToWordField", row))
					|| (getValue(propertyflds, "NoToWordField", row) != null && "L".equalsIgnoreCase(getValue(propertyflds, "MPP_CONTROL_TYPE", row)))) {
				if (fieldValue != null) {
					fieldValue = fieldValue.substring(0, Integer.parseInt(getValue(propertyflds, "MPP_Field_Width", row)));
					if (!"N".equalsIgnoreCase(getValue(propertyflds, "PageAlignment", row))) {
						if ("C".equalsIgnoreCase(getValue(propertyflds, "TextAlignment", row))) {
							totspace = Double.parseDouble(getValue(propertyflds, "MPP_Field_Width", row));
							TmpMPP_COL_X = TmpMPP_COL_X + totspace;
						} else if ("R".equalsIgnoreCase(getValue(propertyflds, "TextAlignment", row))) {
							totspace = Double.parseDouble(getValue(propertyflds, "MPP_Field_Width", row)) - fieldValue.trim().length();
							TmpMPP_COL_X = TmpMPP_COL_X + totspace;
						} else {
							TmpMPP_COL_X = Double.parseDouble(getValue(propertyflds, "TotalAreaXval", row));
						}
					}
				}
			}
			// Y offsets are worked out only for rows whose MPN_FORM_NAME is role: header codes add
			// TotalArea, and footer codes start from the stored Y plus TotalArea while no detail
			// height has been added.
			if ("role".equalsIgnoreCase(getValue(propertyflds, "MPN_FORM_NAME", row))) {

				if ("PH".equalsIgnoreCase(pos) || "H".equalsIgnoreCase(pos)) {
					TmpMPP_COL_Y += Double.parseDouble(getValue(propertyflds, "TotalArea", row));
				} else if ("PF".equalsIgnoreCase(pos) && SPF == 1) {
					if (DtlYVal == 0) {
						TmpMPP_COL_Y = Double.parseDouble(getValue(propertyflds, "TmpMPP_COL_Y", row)) + DtlYVal + Double.parseDouble(getValue(propertyflds, "TotalArea", row));
					} else {
						TmpMPP_COL_Y = TmpMPP_COL_Y + DtlYVal;
					}
				} else if (SPF == 1 && "PF".equalsIgnoreCase(pos)) {
					MaxPrintYval = MaxPrintYval + Double.parseDouble(getValue(propertyflds, "PFootHeight", row));
					if (DtlYVal == 0) {
						TmpMPP_COL_Y = TmpMPP_COL_Y + DtlYVal + Double.parseDouble(getValue(propertyflds, "TotalArea", row));
					} else {
						TmpMPP_COL_Y = TmpMPP_COL_Y + DtlYVal + MaxPrintYval;
					}
				} else if ("PFT".equalsIgnoreCase(pos) || "RFT".equalsIgnoreCase(pos)) {
					if ("PFT".equalsIgnoreCase(pos)) {
						if (DtlYVal == 0) {
							TmpMPP_COL_Y = TmpMPP_COL_Y + DtlYVal + Double.parseDouble(getValue(propertyflds, "TotalArea", row));
						} else {
							TmpMPP_COL_Y = TmpMPP_COL_Y + DtlYVal;
						}
					} 
				}
			}
			if ("Y".equals(getValue(propertyflds, "NoToWordField", row)) || "R".equals(getValue(propertyflds, "NoToWordField", row))
					|| "T".equals(getValue(propertyflds, "MPP_CONTROL_TYPE", row))) {
				if ("role".equalsIgnoreCase(getValue(propertyflds, "MPN_FORM_NAME", row))) {
					if ("PH".equalsIgnoreCase(pos) || "H".equalsIgnoreCase(pos)) {
						TmpMPP_COL_Y += Double.parseDouble(getValue(propertyflds, "TotalArea", row));
					} else if ("PF".equalsIgnoreCase(pos) && SPF == 1) {
						if (DtlYVal == 0) {
							TmpMPP_COL_Y = Double.parseDouble(getValue(propertyflds, "MPP_COL_Y", row)) + DtlYVal + Double.parseDouble(getValue(propertyflds, "TotalArea", row));
						} else {
							TmpMPP_COL_Y = TmpMPP_COL_Y + DtlYVal;
						}
					} else if ("F".equalsIgnoreCase(pos) && SPF == 1) {
						TmpMPP_COL_Y = Double.parseDouble(getValue(propertyflds, "MPP_COL_Y", row)) + DtlYVal + Double.parseDouble(getValue(propertyflds, "PFootHeight", row));
					}
				}
				TmpMPP_COL_X = TmpMPP_COL_X + Double.parseDouble(getValue(propertyflds, "TotalAreaXval", row));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads one cell: the column's index in columnNames picks the entry of row `row` in data. An
	 * unknown column gives null; a row past the end of data throws IndexOutOfBoundsException.
	 */
	private String getValue(HashMap<String, ArrayList> map, String colName, int row) {
		ArrayList<String> colNames = map.get("columnNames");
		ArrayList<ArrayList<String>> data = map.get("data");

		int i = colNames.indexOf(colName);
		if (i > -1) {
			ArrayList<String> rowData = data.get(row);
			return rowData.get(i);
		}
		return null;
	}

	/**
	 * Example: precission 2, value 3.14159 gives round(314.159) = 314, plus 0.1 = 314.1, divided
	 * by 100 = 3.141. The cut keeps precission characters after the first '.', so the result is
	 * "3.14"; the added 0.1 keeps trailing zeros, e.g. 3 gives "3.00".
	 */
	private static String getDecimalPrecission(int precission, double value) {
		double d = Math.round(value * Math.pow(10, precission)) + 0.1;
		d = d / Math.pow(10, precission);
		String s = d + "";
		int i = s.indexOf(".") + 1 + precission;
		return s.substring(0, i);
	}
	
	

	/**
	 * Builds one header line: MPP_COL_X spaces of indent, the MPP_COL_NAME label, then the value
	 * from row 0 of Qryhdrflds in the column named by the upper-cased MPP_FIELD_NAME. A missing
	 * value is appended as the text "null".
	 */
	private void sendtoprinter(int row, StringBuffer sb) {
		space(getValue(propertyflds, "MPP_COL_X", row), sb);
		sb.append(getValue(propertyflds, "MPP_COL_NAME", row));
		String hdr_field = getValue(propertyflds, "MPP_FIELD_NAME", row).toUpperCase();
		String value = getValue(Qryhdrflds, hdr_field, 0);
		logger.log(Level.INFO, "hdr_field = " + hdr_field + " value=" + value + " \nqry fiels=" + Qryhdrflds);
		sb.append(value);

	}

	/**
	 * Appends val spaces, e.g. "3" adds three; a null or non-numeric val adds nothing because the
	 * parse exception is swallowed, and a negative count adds nothing either.
	 */
	private void space(String val, StringBuffer sb) {
		try {
			int count = Integer.parseInt(val);
			for (int i = 0; i < count; i++) {
				sb.append(' ');
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the applet inside a frame; the command-line arguments go to the stub, which must yield
	 * sample_data_file or the program exits with status 1.
	 */
	public static void main(String arg[]) {
		JFrame f = new JFrame();
		f.setSize(1200, 700);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
		f.setLayout(new FlowLayout());
		final PrintUtil p = new PrintUtil();
		MyAppletStub stub = new MyAppletStub(arg, p);

		String sample_data_file = stub.getParameter("sample_data_file");
		if (sample_data_file == null) {
			logger.log(Level.INFO, "sample_data_file argument is missing");
			System.exit(1);
		}
		try {
			stub.loadParameter("printStr", sample_data_file);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		// On any OS whose name lacks "win", printer=true is added, so pressing start prints
		// printStr straight away through start().
		String os = System.getProperty("os.name");
		if (os.toLowerCase().indexOf("win") < 0) {
			stub.addParamter("printer", "true");
		}

		// The stub must be set before init(), since getParameter() asks the applet stub for the
		// port and url values.
		p.setStub(stub);
		p.setSize(600, 300);

		JButton cbutton = new JButton("Close");
		cbutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}

		});

		p.init();
		JButton sbutton = new JButton("start");
		sbutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				p.start();
			}

		});

		f.add(p);
		f.add(sbutton);
		f.add(cbutton);
		// The frame is shown before its parts are added, so it lays them out again.
		f.validate();

	}

}
