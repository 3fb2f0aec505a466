package com.oblania.daoxila.bean;

/**
 *个人作品实体类
 *
 */
public class PerWorksBean {

	/** 作品内容 */
	public String content = "";
	/** 作品标题 */
	public String title = "";
	/** 店铺id */
	public String shop_id = "";
	/** 作品的种类 */
	public String work_type = "";
	/** 作品id */
	public String work_id = "";
	/** 作品图片的·url */
	public String work_picurl = "";
}
