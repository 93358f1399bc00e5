/*
 * Describes one account to sync with, identified by one of the ID_ constants, with its name,
 * friend count and binding flags. It also picks the login activity class that handles that account
 * id.
 */
package com.bravatro.weibo.model;

import android.widget.ImageView;

import com.bravatro.weibo.user.Login189Act;
import com.bravatro.weibo.user.LoginOathWebAct;
import com.bravatro.weibo.user.LoginQQAct;
import com.bravatro.weibo.user.LoginSyncAccountAct;

public class SyncAccount {

    public static final int ID_vlook = 0;
    public static final int ID_vlook_custom = 1;
    public static final int ID_sina = 22;
    public static final int ID_renren = 23;
    public static final int ID_kaixin = 24;
    public static final int ID_qq = 25;
    public static final int ID_189 = 26;
    public static final int ID_163 = 27;
    public static final int ID_sohu = 28;
    public static final int ID_qqwb = 29;
    public static final int ID_douban = 30;
    /**
     * Equals the largest id in the list, ID_douban (30).
     */
    public static final int ID_MAX = ID_douban;

    public int accoutId;

    public String accountName;

    public int friendCount;

    public int binded;

    public String flag = "";

    public boolean inviteMe;// 同步信息中是否标识一键邀请的

    public ImageView checkImg;

    /**
     * Returns LoginQQAct for ID_qq, Login189Act for ID_189 and LoginOathWebAct for ID_douban.
     * Every other id, including ID_sina or an unknown value, falls back to LoginSyncAccountAct.
     */
    public Class<?> getLoginActClass() {
        Class<?> clazz;
        switch (accoutId) {
            case ID_qq:
                clazz = LoginQQAct.class;
                break;
            case ID_189:
                clazz = Login189Act.class;
                break;
            case ID_douban:
                clazz = LoginOathWebAct.class;
                break;
            default:
                clazz = LoginSyncAccountAct.class;
                break;
        }
        return clazz;
    }

}
