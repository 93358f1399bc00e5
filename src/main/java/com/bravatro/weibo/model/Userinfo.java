/*
 * Carries a user's relation code, their follow, fan, post and friend counts and the nested
 * AccountInfo, with identity based on uId alone.
 */
package com.bravatro.weibo.model;

public class Userinfo {
    public static final int RELATION_NO = 0;// 无关系
    public static final int RELATION_ATTENTION = 1;// 关注
    public static final int RELATION_FANS = 2;// 粉丝
    public static final int RELATION_FANS_ATTENTION = 3;// 粉丝且关注
    public static final int RELATION_FRIEND = 4;// 好友

    public long uId;

    /**
     * 关系:0-无,1-关注,2-粉丝,3-互相关注,4-好友
     */
    public int relation;

    public int attentions;// 关注数

    public int fans;// 粉丝数

    public int blogs;// 微视数

    public int friends;// 好友数

    public AccountInfo accountInfo;

    /**
     * Truncates uId to int, so ids that differ only above the low 32 bits share a hash; equals
     * still tells them apart.
     */
    @Override
    public int hashCode() {
        return (int) uId;
    }

    @Override
    public boolean equals(Object object) {
        return uId == ((Userinfo) object).uId;
    }
}
