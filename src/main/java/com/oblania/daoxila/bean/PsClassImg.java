/*
 * Holds an integer id and an image path, serialized under a fixed version id.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;

public class PsClassImg implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String imgpath; // 图片地址

}
