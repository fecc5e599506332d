package com.rennero.raymedi.common.print;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * Hosts an applet outside a browser. Each command-line argument "name=value" is one applet
 * parameter; the code base and document base are the working directory.
 */
public class MyAppletStub implements AppletStub {
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Applet applet;

	public MyAppletStub(String[] args, Applet applet) {
		this.applet = applet;
		for (String arg : args) {
			int i = arg.indexOf('=');
			if (i > 0) {
				params.put(arg.substring(0, i), arg.substring(i + 1));
			}
		}
	}

	public void addParamter(String name, String value) {
		params.put(name, value);
	}

	/** Stores the text of the file as the parameter; throws when the file cannot be read. */
	public void loadParameter(String name, String file) throws IOException {
		params.put(name, new String(Files.readAllBytes(Paths.get(file))));
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new File(System.getProperty("user.dir")).toURI().toURL();
		} catch (MalformedURLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}
}
