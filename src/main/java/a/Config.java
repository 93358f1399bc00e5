package a;

import com.bravatro.weibo.SquareAct;

/**
 * Global defaults read by other classes. Only LOG_LEVEL is final; the other fields can be
 * reassigned at runtime.
 */
public class Config {
	//true-账号登录 false-游客登录
    public static boolean APP_ACCOUNT_LOGIN = false;
    //true-VLook 账号验证
    public static boolean VLOOK_ACCOUNT_LOGIN = true;
    //日志输出级别
    public final static int LOG_LEVEL = 2;
    //CP 默认值
    public static String CP = "241";
    //SUB 默认值
    public static String SUB = "20178";
    //Server 默认值
    public static String SERVER = "0";
    //启动页类名
    public static Class<?> DEFAULT_INTENT_CLASS = SquareAct.class;
    //true-底部bar拍摄按钮显示文字，false-不显示文字
    public static boolean BAR_CAMERA_WITH_TITLE = false;
    //显示图片/视频库帮助界面 true-显示 false-不显示
    public static boolean GALLERY_HELP_EXIST = false;
}
