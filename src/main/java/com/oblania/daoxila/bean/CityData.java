package com.oblania.daoxila.bean;

/**
 * 省、直辖市
 *
 *
 */
public class CityData {
	/** id */
	public String Id = "";
	/** 省id */
	public String ProvinceId = "";
	/** 省名称 */
	public String Title = "";
	/** 拼音 */
	public String letter = "";
}
