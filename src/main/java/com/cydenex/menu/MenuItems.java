/*
 * Data holder with status, message and a list of menu entries of four strings.
 */
package com.cydenex.menu;

import java.util.ArrayList;

public class MenuItems {
	public String status = "";
	public String message = "";
	/**
	 * status and message start empty and menu starts as an empty list, so they are not null unless
	 * reassigned.
	 */
	public ArrayList<Menu> menu = new ArrayList<>();

	public class Menu {
		public String menu;
		public String name;
		public String icon;
		public String color;
	}
}
