/*
 * Reads the bundled home config asset into memory and converts the UTF-8 text to a PageConfig with
 * Gson. A read failure falls back to an empty default config.
 */
package com.valleren.enterclient1467.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.valleren.enterclient1467.model.PageConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the simple home config assets/home_config.json (keys = the model fields).
 */
public class HomeParser {

	/**
	 * Opened through the AssetManager, so the file is looked up in the assets folder root.
	 */
	private static final String CONFIG_FILE = "home_config.json";

	private Context context;

	public HomeParser(Context context) {
		this.context = context;
	}

	/** An unreadable file gives the empty config (no buttons, logo or banner). */
	public PageConfig parser() {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoding once after all bytes are collected keeps multi-byte UTF-8 characters whole
			// across the 1 KB chunk borders. Only IOException is caught, so a Gson parse error
			// reaches the caller.
			return new Gson().fromJson(out.toString("UTF-8"), PageConfig.class);
		} catch (IOException e) {
			e.printStackTrace();
			return new PageConfig();
		}
	}
}
