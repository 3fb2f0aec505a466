/*
 * Groups five review score strings with the list of individual comments they summarise.
 */
package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 评论详情实体类
 *
 */
public class CommentDetailsBean {

	/** 新人评论-综合评分 */
	public String wl_score = "";
	/** 新人评论-收货评分 */
	public String send_score = "";
	/** 新人评论-实物货源评分 */
	public String com_score = "";
	/** 新人评论-专业评分 */
	public String ser_score = "";
	/** 新人评论-描述评分 */
	public String des_score = "";
	/**
	 * This list stays null until it is assigned, unlike the score fields.
	 */
	public List<CommentBean> comList;
	
}
