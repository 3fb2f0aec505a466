/*
 * Wraps a single audio link string.
 */
package com.oblania.daoxila.bean;

/**
 * 音频url实体类
 *
 */
public class AudioUrlBean {
	
	/** 音频链接 */
	public String url = "";
	
	/**
	 * Stores the given url as it is passed in.
	 */
	public AudioUrlBean(String url) {
		this.url = url;
	}
}
