/*
 * Builds one Userinfo, with its nested AccountInfo, from a user XML document via SAX. Start tags
 * only create objects: the first userinfo element makes the Userinfo, and the first profile
 * element after it makes the AccountInfo. End tags store the collected text, routed by whether a
 * profile is open. Counts and relation go to Userinfo, and profile fields go to AccountInfo.
 * Closing the profile clears the open one, and closing userinfo copies the profile's uid into uId.
 */
package com.bravatro.weibo.parser;

import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.model.Userinfo;
import com.bravatro.weibo.service.ConstService;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserinfoHandler extends DefaultHandler {

    Userinfo userinfo;
    /**
     * The profile currently open: non-null only between the profile start and end tags, and it
     * decides which branch endElement takes.
     */
    AccountInfo accountInfo;
    StringBuilder builder = new StringBuilder();

    public UserinfoHandler() {
    }

    /**
     * Returns null for a document without a userinfo element.
     */
    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        builder.append(ch, start, length);
    }

    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        if (userinfo == null) {
            if (localName.equals("userinfo"))
                userinfo = new Userinfo();
        } else if (userinfo.accountInfo == null) {
            if (localName.equals("profile")) {
                accountInfo = new AccountInfo();
                userinfo.accountInfo = accountInfo;
            }
        }
        // Clearing here keeps only the text since the latest start tag, so an element's text is
        // read correctly only when it has no child elements.
        builder.setLength(0);
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (userinfo == null)
            return;
        if (accountInfo == null) {
            if (localName
                    .equals("video_count"))
                userinfo.blogs = Integer.parseInt(builder.toString());
            else if (localName
                    .equals("friend_count"))
                userinfo.friends = Integer.parseInt(builder.toString());
            else if (localName
                    .equals("fellow_count"))
                userinfo.attentions = Integer.parseInt(builder.toString());
            else if (localName
                    .equals("fans_count"))
                userinfo.fans = Integer.parseInt(builder.toString());
            else if (localName.equals("relation"))
                userinfo.relation = Integer.parseInt(builder.toString());
            else if (localName.equals("userinfo")) {
                // Relies on a profile element having been parsed earlier, since
                // userinfo.accountInfo is read here.
                userinfo.uId = userinfo.accountInfo.uid;
            }
        } else {
            if (localName.equals(ConstService.ELE_USER_ID)) {
                accountInfo.uid = Long.parseLong(builder.toString());
            } else if (localName.equals("screen_name")) {
                accountInfo.nickName = builder.toString();
            } else if (localName.equals("birthday")) {
                accountInfo.birthDay = builder.toString();
                // doBirthDay recomputes age right away from the new birthday string.
                accountInfo.doBirthDay();
            } else if (localName.equals("sex")) {
                accountInfo.sex = Integer.parseInt(builder.toString());
            } else if (localName.equals("province")) {
                accountInfo.province = builder.toString();
            } else if (localName.equals("city")) {
                accountInfo.city = builder.toString();
            } else if (localName.equals("province2")) {
                accountInfo.province2 = builder.toString();
            } else if (localName.equals("city2")) {
                accountInfo.city2 = builder.toString();
            } else if (localName.equals("content")) {
                accountInfo.content = builder.toString();
            } else if (localName.equals("crop")) {
                accountInfo.corp = builder.toString();
            } else if (localName.equals("school")) {
                accountInfo.school = builder.toString();
            } else if (localName.equals("tag")) {
                accountInfo.tag = builder.toString();
            } else if (localName.equals("phone_number")) {
                accountInfo.bindedPhone = builder.toString();
            } else if (localName.equals("verified_type")) {
                accountInfo.verifyType = Integer.parseInt(builder.toString());
                // Only values above VERIFY_DAREN_ING (200) are folded to VERIFY_PERSON. For
                // example, 220 becomes 0 and drawVerify gives it the yellow badge, while 200
                // itself is kept and drawVerify shows nothing for it.
                if (accountInfo.verifyType > AccountInfo.VERIFY_DAREN_ING) {
                    accountInfo.verifyType = AccountInfo.VERIFY_PERSON;
                }
            } else if (localName.equals("verified_des")) {
                accountInfo.verifyDes = builder.toString();
            } else if (localName.equals(ConstService.ELE_USER_PROFILE)) {
                accountInfo.profile = builder.toString();
            } else if (localName.equals("profile")) {
                // Closing the profile sends later end tags back to the Userinfo branch.
                accountInfo = null;
            }
        }
    }
}
