package com.bravatro.weibo.parser;

import org.xml.sax.helpers.DefaultHandler;

public class ParserFactory {

	public static boolean parse(String xml, DefaultHandler handler) {
		return false;
	}
}
