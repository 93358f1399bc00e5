/*
 * Parses an advertisement XML feed with SAX into a list of AdItem objects. Each ad start tag opens
 * a new item, and the end tags of its child elements fill fields from their collected text. The
 * closing ad tag appends the item to the list that getValue returns.
 */
package com.bravatro.weibo.parser;

import com.bravatro.weibo.model.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdHandler extends DefaultHandler {
    AdItem ad;
    List<AdItem> mList;

    /**
     * Collects the text of the element being parsed. SAX may deliver it in several chunks, so
     * chunks are appended and the buffer is cleared at each start tag.
     */
    StringBuilder builder = new StringBuilder();

    public AdHandler() {
        mList = new ArrayList<AdItem>();
    }

    public List<AdItem> getValue() {
        return mList;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        builder.append(ch, start, length);
    }

    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        // Elements are matched by localName, which SAX fills in only when the parser is
        // namespace-aware.
        if (localName.equals("ad")) {
            ad = new AdItem();
        }
        builder.setLength(0);
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException {
        // End tags outside an ad element, such as the root's, are ignored.
        if (ad == null) {
            return;
        }
        // A non-numeric id makes Integer.parseInt throw NumberFormatException, which propagates
        // out of the handler.
        if (localName.equals("id"))
            ad.id = Integer.parseInt(builder.toString());
        else if (localName.equals("title"))
            ad.title = builder.toString();
        else if (localName.equals("des"))
            ad.des = builder.toString();
        else if (localName.equals("logo_head"))
            ad.logoHeadUrl = builder.toString();
        else if (localName.equals("logo_body"))
            ad.logoBodyUrl = builder.toString();
        else if (localName.equals("logo_mini"))
            ad.logoMini = builder.toString();
        else if (localName.equals("url"))
            ad.url = builder.toString();
        else if (localName.equals("topic"))
            ad.topic = builder.toString();
        else if (localName.equals("topic_id"))
            ad.topicID = builder.toString();
        else if (localName.equals("ad")) {
            // Clearing ad after it is stored makes any later elements outside an ad element be
            // ignored.
            mList.add(ad);
            ad = null;
        }
    }
}
