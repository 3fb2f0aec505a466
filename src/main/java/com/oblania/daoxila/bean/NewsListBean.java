package com.oblania.daoxila.bean;

/**
 * 新闻列表实体类
 *
 */
public class NewsListBean {

	/** 图片 */
	public String picture_url = "";
	/** 创建时间 */
	public String create_time = "";
	/** 浏览数量 */
	public String brower_num = "";
	/** 评论数量 */
	public String eval_num = "";
	/** 标题 */
	public String title = "";
	/** id */
	public String news_id = "";
	/** 内容 */
	public String content = "";
}
