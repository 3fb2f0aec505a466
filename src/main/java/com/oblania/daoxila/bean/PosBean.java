/*
 * Pairs a type name with an integer position.
 */
package com.oblania.daoxila.bean;

/**
 * 位置实体类
 * 
 */
public class PosBean {
	
	/** 类型名称 */
	public String name = "";
	/** 位置 */
	public int pos = 0;
	/**
	 * This is the only constructor, so both values must be supplied.
	 */
	public PosBean(String name ,int pos){
		this.name = name;
		this.pos = pos;
	}
}
