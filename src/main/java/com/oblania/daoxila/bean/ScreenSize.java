package com.oblania.daoxila.bean;

/**
 * 屏幕尺寸实体类
 *
 */
public class ScreenSize {
	/** 屏幕宽 **/
	public int screenW = 0;
	/** 屏幕高 **/
	public int screenH = 0;

}
