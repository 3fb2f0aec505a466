package com.oblania.daoxila.bean;

/**
 * 城市实实体类
 *
 */
public class CityModel {
	/**
	 * Both fields default to empty strings, so they are never null at creation.
	 */
	public String CityName = "";//城市名称
	public String NameSort = "";//城市名称首字母
}
