/*
 * Name/value pair; callers collect these into a list that becomes the fields of a request form.
 */
package com.oblania.daoxila.bean;

/**
 * 请求参数（名称-值），SyncHttp 用它拼表单
 */
public class Parameter {
	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
