package com.oblania.daoxila.bean;

/**
 * 广告位实体类
 *
 */
public class BunnerBean {
	/** url */
	public String url = "";
	/** 图片 */
	public String img = "";
	/** id */
	public String uid = "";
	/** 是否显示(1是否) */
	public String is_show = "";
	/** 创建时间 */
	public String create_time = "";
	/** 图片链接 */
	public String pic_url = "";
}
