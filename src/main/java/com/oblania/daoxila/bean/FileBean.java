package com.oblania.daoxila.bean;

/**
 * 新人言论 文件实体
 *
 */
public class FileBean {
	
	/**
	 * Both fields start empty, like the other String fields here.
	 */
	public String id = "";
	public String px = "";
	/** 修改时间 */
	public String update_time = "";
	/** 外表id */
	public String foreign_id = "";
	/** 创建时间 */
	public String create_time = "";
	/** 图片地址/视频地址 */
	public String url = "";
	/** 文件类型 */
	public String file_type = "";
}
