/*
 * Turns a Serializable object into text and back, for storing in SharedPreferences. The two
 * methods must be used as a pair: Java serialization bytes, mapped one byte to one char, then
 * URL-encoded.
 */
package com.oblania.daoxila.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 对象序列化成字符串（存 SharedPreferences 用）
 */
public class SerializeUtils {

	public static String serialize(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(baos);
		out.writeObject(obj);
		out.close();
		// ISO-8859-1 maps each byte to a char of the same value, so no byte is lost; URL encoding
		// then makes the text safe to store.
		return URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8");
	}

	public static Object deSerialization(String str) throws IOException, ClassNotFoundException {
		// Reverses serialize step by step; a string not made by serialize ends in an IOException
		// or ClassNotFoundException.
		byte[] bytes = URLDecoder.decode(str, "UTF-8").getBytes("ISO-8859-1");
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		Object obj = in.readObject();
		in.close();
		return obj;
	}
}
