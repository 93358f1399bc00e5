package com.bravatro.weibo.parser;

import com.bravatro.weibo.model.VBlog;

import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

public class VBlogHandler extends DefaultHandler {
	List<VBlog> mList;

	public VBlogHandler() {
	}

	public List<VBlog> getValue() {
		return mList;
	}
}
