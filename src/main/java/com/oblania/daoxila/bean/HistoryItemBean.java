/*
 * Holds one history entry's title, time, message and icon resource id, along with a SlideView
 * reference.
 */
package com.oblania.daoxila.bean;

import com.oblania.daoxila.view.SlideView;

public class HistoryItemBean {

	/** 标题 */
	public String title ;
	/** 信息时间 */
	public String time ;
	/** 信息 */
	public String msg ;
	/** 滚动视图 */
	public SlideView slideView ;
	/** 图标资源 */
	public int iconRes ;
}
