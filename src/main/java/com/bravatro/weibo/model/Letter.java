/*
 * Letter model carrying only the author fields inherited from Base.
 */
package com.bravatro.weibo.model;

public class Letter extends Base {
	private static final long serialVersionUID = 1L;

	public Letter() {
	}
}
