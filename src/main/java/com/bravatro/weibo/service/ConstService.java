/*
 * Server base address and reply element names shared by the services and parsers.
 */
package com.bravatro.weibo.service;

public class ConstService {
	/**
	 * Read from the server.url system property when it is set. Actions are appended directly, so
	 * the value must end with a slash.
	 */
	public static String BASE_URL = System.getProperty("server.url", "http://www.videoportal.example/mobile/");

	public static final String ELE_USER_TOKEN = "user_token";
	public static final String ELE_USER_ID = "user_id";
	public static final String ELE_USER_PROFILE = "user_image";
}
