/*
 * Holds a user's profile details and turns two of them into display data: doBirthDay derives age
 * from the birthDay string, and drawVerify maps a verification type onto a yellow or blue badge on
 * an ImageView.
 */
package com.bravatro.weibo.model;

import android.view.View;
import android.widget.ImageView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.common.Helper;

import java.util.Calendar;

public class AccountInfo extends Base {

    public static final int VERIFY_NO = -1;

    public static final int VERIFY_PERSON = 0;//黄V

    public static final int VERIFY_GOV = 1;//蓝V

    public static final int VERIFY_GROUP = 7;//蓝V

    public static final int VERIFY_DAREN_ING = 200;

    public static final int VERIFY_DAREN_ED = 220;

    public static final int SEX_MALE = 1;

    public static final int SEX_FEMALE = 2;

    private static final long serialVersionUID = -4356865885907616645L;

    public int sex;// 性别: 1男生2女生

    /**
     * Default value, which doBirthDay also falls back to when the value does not split into three
     * parts.
     */
    public String birthDay = "1990-06-01";// 生日

    public int age;//年龄

    public String province;// 注册地址

    public String city;// 注册地址

    public String province2;// 当前地址

    public String city2;// 当前地址

    public long creat_at;// 注册时间

    public String content;// 个性签名

    public String corp;// 公司

    public String school;// 学校

    public String tag;// 标签

    public String bindedPhone;// 手机号

    public String verifyDes;

    /**
     * Computes age as the current calendar year minus the first dash-separated part of birthDay,
     * so month and day play no part.
     */
    public void doBirthDay() {
        String[] arr = birthDay.split("-");
        // A value such as "1990/06/01" splits into one part, so birthDay is reset to the default
        // before the year is read.
        if (arr.length != 3) {
            this.birthDay = "1990-06-01";
            arr = birthDay.split("-");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        this.age = c.get(Calendar.YEAR) - Helper.parseInteger(arr[0]);
        // Out-of-range results become 22, such as a birth year in the future (negative age) or
        // more than 100 years back.
        if (age > 100 || this.age < 0)
            age = 22;
    }

    public static void drawVerify(ImageView verify, int type) {
        if (type == AccountInfo.VERIFY_NO) {
            if (verify.getVisibility() != View.GONE)
                verify.setVisibility(View.GONE);
        } else if (type == AccountInfo.VERIFY_PERSON) {
            verify.setImageResource(R.drawable.v_yellow);
            verify.setVisibility(View.VISIBLE);
        } else if (type <= AccountInfo.VERIFY_GROUP) {
            verify.setImageResource(R.drawable.v_blue);
            verify.setVisibility(View.VISIBLE);
        }
    }
}
