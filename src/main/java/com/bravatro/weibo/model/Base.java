/*
 * Author fields shared by blogs and letters; Serializable so subclasses can travel in Intent
 * extras.
 */
package com.bravatro.weibo.model;

import java.io.Serializable;

public class Base implements Serializable {
	private static final long serialVersionUID = 1L;

	public long uid;
	public String nickName;
	public int verifyType;
	public String profile;
}
