/*
 * Holds app-wide static settings: a shared temporary bitmap, storage paths, server base addresses,
 * numeric result codes, key names for the user's own profile data and an action string for the IM
 * connection broadcast. The storage paths are built once, when the class is first initialised, by
 * appending fixed folders to the external storage directory. The image and audio folders sit
 * inside the main app folder.
 */
package com.oblania.daoxila.bean;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Every member is static, so the mutable bitmap field is state shared by all callers, and a read
 * returns whatever value was last assigned.
 */
public class Configs {

	/** 临时图片  **/
	public static Bitmap bitmap = null;
	/**外存sdcard存放路径*/
	public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/daoxila/";
	/**外存sdcard 图片存放路径**/
	public static final String IMG_FILE_PATH = Environment.getExternalStorageDirectory() + "/daoxila/image/";
	/** sdcard 音频存放路径 **/
	public static final String AUDIO_FILE_PATH = Environment.getExternalStorageDirectory() + "/daoxila/audio/";
	/**保存/获取设置信息 **/
	public static final String SETTING_INFO = "SETTING_Infos_1";

	/**
	 * This base is the root in HOST_NEW with an extra path appended.
	 */
	public static final String HOST = "http://203.0.113.10:8080/w/business";

	/**
	 * This is the bare server root, with no path after the port.
	 */
	public static final String HOST_NEW = "http://203.0.113.10:8080";

	/**
	 * 七牛图片服务器 图片下载地址
	 * **/
	public static final String HOST_IMG = "http://images.example/";

	/*返回码*/
	/** 成功 **/
	public static final int SUCCESS = 1001;
	/** 失败 **/
	public static final int FAIL = 1002;
	/** 错误 **/
	public static final int ERROR = 1003;

	//个人信息自用
	public static final String USER_ID = "USER_ID";

	/**
	 * Each key's value is its own name. Together with USER_ID, they match every field of
	 * ChildAccountBean one to one, and CODE, MOBILE and TOKEN are added at the end.
	 */
	public static final String USER_ID_WEIXIN = "USER_ID_WEIXIN";
	public static final String ADDRESS = "ADDRESS";
	public static final String CARD_NUMBER = "CARD_NUMBER";
	public static final String CARD_NUMBER_TYPE = "CARD_NUMBER_TYPE";
	public static final String CREATE_TIME = "CREATE_TIME";
	public static final String LEVEL = "LEVEL";
	public static final String USER_NAME = "USER_NAME";
	public static final String SEX = "SEX";
	public static final String PASSWORD = "PASSWORD";
	public static final String USER_ID_QQ = "USER_ID_QQ";
	public static final String UPDATE_TIME = "UPDATE_TIME";
	public static final String USER_TYPE = "USER_TYPE";
	public static final String PARENT_ID = "PARENT_ID";
	public static final String ACCOUNT = "ACCOUNT";
	public static final String BIRTHDAY = "BIRTHDAY";
	public static final String LOGIN_TIME = "LOGIN_TIME";
	public static final String AGE = "AGE";
	public static final String HEADER_URL = "HEADER_URL";
	public static final String CARD = "CARD";
	public static final String STATUS = "STATUS";
	public static final String CODE = "CODE";
	public static final String MOBILE = "MOBILE";
	public static final String TOKEN = "TOKEN";


	/** IM服务器连接状态广播 */
	public static final String IM_ACTION = "com.oblania.daoxila.Im";
	/** 消息状态 已读-未读*/
	public static final String MSGSTAT = "MSGSTAT";
	/** 服务者的id **/
	public static final String SERTAG = "SERTAG";
	/** 消息的时间 **/
	public static final String MSGTIME = "MSGTIME";
}
