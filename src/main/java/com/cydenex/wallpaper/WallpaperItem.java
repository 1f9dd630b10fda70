/*
 * Mirrors the wallpaper reply: a status and a list of items, each with an id, name and image.
 */
package com.cydenex.wallpaper;

import java.util.ArrayList;

/**
 * The defaults keep status and content non-null when a key is missing.
 */
public class WallpaperItem {
	public String status = "";
	public ArrayList<Content> content = new ArrayList<>();

	public class Content {
		public String id;
		public String name;
		public String image;
	}
}
