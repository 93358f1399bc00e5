/*
 * Holds one video entry's id, name, description, video and logo URLs, and creation time in public
 * fields.
 */
package com.bravatro.weibo.model;

public class VBlog extends Base {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name, des, videoUrl, logoUrl;
	public long createAt;
}
