/*
 * Only exposes wallpaperItem, which stays null until the start's wallpaper request is answered.
 */
package com.cydenex.wallpaper;

import android.support.v4.app.Fragment;

/**
 * Holds the wallpaper data that MainActivity fetches and shares through wallpaperItem.
 */
public class WallpaperFragment extends Fragment {
	public static WallpaperItem wallpaperItem;
}
