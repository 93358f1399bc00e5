/*
 * Holds app-wide constants: the database name, version numbers, network and carrier codes, and a
 * table pairing file endings with MIME types.
 */
package com.bravatro.weibo.config;

public class Define
{

	public static final String		FUN_DATABASE_NAME	= "Fun_DB";

	public static final String		APP_VER				= "V2.4.1";

	public static final int			APP_MAIN_VERSION	= 2;
	public static final int			APP_MINOR_VERSION	= 4;
	public static final int			APP_BUILD_VERSION	= 1;
	/**
	 * Packs the three parts into one code, 2*100 + 4*10 + 1 = 241; this only stays unambiguous
	 * while the minor and build parts are below 10.
	 */
	public static final int			APP_VER_CODE		= (APP_MAIN_VERSION * 100 + APP_MINOR_VERSION * 10 + APP_BUILD_VERSION);
	public static final int			GALLERY_VERSION		= 2;

	/** 支持的多媒体文件类型 以';'结尾 **/
	public final static String		MEDIA_SUPPORTED_EXT	= "fun;mp4;3gp;mp3;";

	/** APN CODE */
	public static final int			APN_ANY				= 0;
	/** 通道 CODE */
	public static final int			APN_WAP				= 1;
	public static final int			APN_NET				= 2;

	/** NETWORK TYPE CODE */
	public static final int			NET_INTERNET		= 0x0000;
	public static final int			NET_PROXY			= 0x0001;

	/** NETWORK CARRIER CODE */
	public static final int			NET_CARRIER_WIFI	= 0;
	public static final int			NET_CARRIER_MOBILE	= 1;

	/**
	 * file ending
	 */
	public static final StringBuilder	FILE_ENDING			= new StringBuilder();
	/**
	 * Holds one MIME type per ending, in the same order as FILE_ENDING; both hold 26 entries.
	 */
	public final static String[]	FILE_ENDING_MIMETYPE;
	static
	{
		// Each ending is padded to four characters and closed by ';', giving fixed five-character
		// slots, so an offset divided by 5 gives the slot index. For example, "gif " at offset 5
		// is slot 1, which is "image/gif".
		FILE_ENDING.append("png ;gif ;jpg ;jpeg;bmp ;");
		FILE_ENDING.append("fsx ;fun ;3gp ;mp4 ;"); // video
		FILE_ENDING.append("mp3 ;wav ;ogg ;mid ;midi;amr ;m4a ;"); // audio
		FILE_ENDING.append("jar ;zip ;rar ;gz  ;");// package
		FILE_ENDING.append("txt ;xml ;ini ;"); // TEXT
		FILE_ENDING.append("htm ;html;"); // html
		FILE_ENDING.append("apk ;"); // application

		FILE_ENDING_MIMETYPE = new String[] {
				"image/png",
				"image/gif",
				"image/jpg",
				"image/jpeg",
				"image/bmp",
				"video/fsx",
				"video/fun",
				"video/3gpp",
				"video/mpeg",
				"audio/mpeg",
				"audio/wav",
				"audio/x-ogg",
				"audio/mid",
				"audio/midi",
				"audio/amr",
				"audio/mp4",

				"application/java-archive",
				"application/zip",
				"application/x-rar-compressed",
				"application/gzip", // package
				"text/plain",
				"text/html",
				"text/plain",
				"text/html", // TEXT
				"text/html", // html
				"application/vnd.android.package-archive", };
	}

}
