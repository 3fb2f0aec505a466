package com.oblania.daoxila.bean;

/**
 * 基类实体
 *
 */
public class BaseBean {
	
	/** 标题 */
	public String title = "";
	
	/** 是否被选中 */
	public boolean isClick = false;
	
	/**
	 * 错误码
	 * 0 成功 返回数据
	 * 1 失败
	 */
	public String code = "";
	/**
	 * 错误码说明
	 */
	public String message = "";
	/**
	 * 返回对象集合
	 */
	public String data = "";
}
