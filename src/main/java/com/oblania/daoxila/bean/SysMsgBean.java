/*
 * Holds one system message record as eight String fields that start empty; status and type are
 * kept as text.
 */
package com.oblania.daoxila.bean;

public class SysMsgBean {

	public String id = "";
	
	public String content = "";//消息内容
	
	public String title = "";//消息标题
	
	public String update_time = "";
	
	public String status = "";
	
	public String create_time = "";
	
	public String user_id = "";
	
	public String type = "";
	
}
