/*
 * Plain holder for a category: an id, a type from the CAT_TYPE constants, a name, and either a
 * drawable resource id or an icon URL.
 */
package com.bravatro.weibo.model;

public class Category {

    public static final short CAT_TYPE_VB = 0;

    public static final short CAT_TYPE_USER = 1;

    public static final short CAT_TYPE_RANK = 2;

    public int id;

    public short type;

    public int iconRes = -1;

    public String iconUrl;

    public String name;

    public Category() {

    }

    public Category(int _id, int _icon, String _name) {
        id = _id;
        iconRes = _icon;
        name = _name;
    }

}
