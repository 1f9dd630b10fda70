/*
 * Builds every endpoint by appending its path to BASE_URL, so changing BASE_URL alone moves all
 * four addresses the app POSTs to.
 */
package com.cydenex;

/**
 * The server addresses the app POSTs to. Every path lies under BASE_URL, which points at this
 * machine, where the server stand-in (stubs/server) listens.
 */
public class APIC {
	public static final String BASE_URL = "http://localhost:8080/";

	public static final String API_WALLPAPER = BASE_URL + "wallpaper";
	public static final String API_SHARE_MESSAGE = BASE_URL + "share_message";
	public static final String API_WALLET = BASE_URL + "wallet";
	public static final String API_DOMESTIC_TRANSFER_REQUEST = BASE_URL + "domestic_transfer_request";
}
