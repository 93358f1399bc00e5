/*
 * Runs a SAX handler over an XML string and returns false on any parser or handler exception.
 */
package com.bravatro.weibo.parser;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class ParserFactory {

	public static boolean parse(String xml, DefaultHandler handler) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which the handlers match on.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
