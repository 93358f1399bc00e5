/*
 * SAX handler that turns a reply into a list of VBlog. startElement opens a blog on a blog element
 * and clears the text buffer. characters gathers text, and endElement stores it into the matching
 * field, adding the blog to the list when it closes. Elements outside a blog are ignored.
 */
package com.bravatro.weibo.parser;

import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.service.ConstService;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects each blog element into a VBlog; user_id, screen_name and user_image are its author.
 */
public class VBlogHandler extends DefaultHandler {
	VBlog blog;
	List<VBlog> mList;

	/**
	 * Holds the text of the most recent element. Text can arrive in several chunks, so it is
	 * appended and cleared only when an element starts.
	 */
	StringBuilder builder = new StringBuilder();

	public VBlogHandler() {
		mList = new ArrayList<VBlog>();
	}

	public List<VBlog> getValue() {
		return mList;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		builder.append(ch, start, length);
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (localName.equals("blog")) blog = new VBlog();
		builder.setLength(0);
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		if (blog == null) return;
		// id, create_at and user_id must be numeric. Otherwise parseLong throws, which stops the
		// parse and makes ParserFactory.parse return false; blogs already completed stay in the
		// list.
		if (localName.equals("id"))
			blog.id = Long.parseLong(builder.toString());
		else if (localName.equals("name"))
			blog.name = builder.toString();
		else if (localName.equals("des"))
			blog.des = builder.toString();
		else if (localName.equals("video_url"))
			blog.videoUrl = builder.toString();
		else if (localName.equals("logo_url"))
			blog.logoUrl = builder.toString();
		else if (localName.equals("create_at"))
			blog.createAt = Long.parseLong(builder.toString());
		else if (localName.equals(ConstService.ELE_USER_ID))
			blog.uid = Long.parseLong(builder.toString());
		else if (localName.equals("screen_name"))
			blog.nickName = builder.toString();
		else if (localName.equals(ConstService.ELE_USER_PROFILE))
			blog.profile = builder.toString();
		else if (localName.equals("blog")) {
			mList.add(blog);
			// Clearing the current blog keeps later stray elements from writing into it.
			blog = null;
		}
	}
}
