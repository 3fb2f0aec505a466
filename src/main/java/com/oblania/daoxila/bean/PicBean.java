package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 图片实体类
 *
 */
public class PicBean  implements Serializable {
	
	/** 外表id */
	public String foreign_id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 创建时间 */
	public String create_time = "";
	/** px */
	public String px = "";
	/** id */
	public String id = "";
	/** 裁剪后地址 */
	public String cut_url = "";
	/** 地址 */
	public String url = "";
}
