/*
 * Maps a JSON reply onto an int code and a String message with Gson; keys that are absent leave 0
 * or null.
 */
package com.oblania.daoxila.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public String message;

	public static Response parse(String json) {
		Gson gson = new GsonBuilder().create();
		Response rs = gson.fromJson(json, Response.class);
		return rs;
	}
}
