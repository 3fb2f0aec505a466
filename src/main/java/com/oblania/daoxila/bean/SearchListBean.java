package com.oblania.daoxila.bean;

/**
 * 搜索列表实体类
 * 
 */
public class SearchListBean {
	
	/** id */
	public String id = "";
	/**  内容*/
	public String content = "";
	/**  标题*/
	public String title = "";
	/**  搜索类型*/
	public String serarch_type = "";
}
