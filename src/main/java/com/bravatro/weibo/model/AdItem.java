/*
 * Plain data holder for one advertisement, filled field by field by AdHandler from XML elements.
 */
package com.bravatro.weibo.model;

public class AdItem {

    public int id;

    public String title;

    public String des;

    public String logoHeadUrl;

    public String logoBodyUrl;

    public String logoMini;

    public String topicID;

    public String topic;

    public String url;

}
