/*
 * Holds an image link together with its cropped variant link.
 */
package com.oblania.daoxila.bean;

/**
 * 图片集实体类
 *
 */
public class ImgUrlBean {
	
	/** 链接 */
	public String url = "";
	/** 裁剪链接 */
	public String cut_url = "";
	
	/**
	 * Sets both links in one step, and no no-argument constructor exists.
	 */
	public ImgUrlBean(String url,String cut_url){
		this.url = url;
		this.cut_url = cut_url;
	}
}
