/*
 * Shares one DrawerLayout through a static field; it stays null until MainActivity assigns it.
 */
package com.cydenex;

import android.support.v4.widget.DrawerLayout;

/**
 * Holds the main screen's DrawerLayout, set by MainActivity and read on Back.
 */
public class FD {
	public static DrawerLayout mDrawerLayout;
}
