/*
 * Unread counts in 21 fixed slots, filled by position from the server's comma list.
 */
package com.bravatro.weibo.model;

public class DynamicInfo {
	public int[] counts = new int[21];
}
