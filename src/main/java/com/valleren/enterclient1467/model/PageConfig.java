/*
 * Root of the home config. Its three parts start as empty objects, so the getters return non-null
 * parts when the JSON omits a section.
 */
package com.valleren.enterclient1467.model;

/**
 * The simple home screen's config (assets/home_config.json, read by HomeParser with Gson: field
 * names = keys).
 */
public class PageConfig {
	private Block block = new Block();
	private AD ad = new AD();
	private Navi navi = new Navi();

	public Block getBlock() {
		return block;
	}

	public AD getAd() {
		return ad;
	}

	public Navi getNavi() {
		return navi;
	}
}
