package com.oblania.daoxila.bean;

/**
 * 商品评论信息实体类
 *
 */
public class ProductCommentBean {

	/** 评论内容 */
	public String content = "";
	/** 评价id */
	public String evalid = "";
	/** 级别 */
	public String level = "";
	/** 创建时间 */
	public String create_time = "";
	/** 评价者id */
	public String eval_user_id = "";
	/** 评价者名称 */
	public String eval_user_name = "";
}
