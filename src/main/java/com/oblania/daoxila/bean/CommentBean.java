package com.oblania.daoxila.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论实体类
 *
 */
public class CommentBean {

	/** 发货级别 */
	public String send_level = "";
	/** 创建时间 */
	public String create_time = "";
	/** 级别 */
	public String level = "";
	/** 描述级别 */
	public String des_level = "";
	/** 评论内容 */
	public String content = "";
	/** 外表id */
	public String foreign_id = "";
	/** 物流级别 */
	public String wl_level = "";
	/** 评论人id */
	public String eval_user_id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 图片列表 */
	public String picList = "";
	/** 评论人名称 */
	public String eval_user_name = "";
	/** id */
	public String id = "";
	/** 服务级别 */
	public String ser_level = "";
	/**
	 * Typed picture list kept apart from the picList string above; it starts empty rather than
	 * null, so iterating needs no null check.
	 */
	public List<PicBean> picLists = new ArrayList<PicBean>();
}
