package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 子账户信息实体类
 *
 */
public class ChildAccountBean implements Serializable {

	/** 生日 */
	public String birthday = "";
	/** userid_weixin */
	public String user_id_weixin = "";
	/** 地址 */
	public String address = "";
	/** 身份证号 */
	public String card_number = "";
	/** 证件类型 */
	public String card_number_type = "";
	/** 创建时间 */
	public String create_time = "";
	/** 等级 */
	public String level = "";
	/** 姓名 */
	public String user_name = "";
	/** 性别 0 男  1 女*/
	public String sex = "";
	/** userid_qq */
	public String user_id_qq = "";
	/** 密码 */
	public String password = "";
	/** 修改时间 */
	public String update_time = "";
	/** 用户类型 0 前台用户  1 商家用户*/
	public String user_type = "";
	/** id */
	public String user_id = "";
	/** 父id */
	public String parent_id = "";
	/** 登录时间 */
	public String login_time = "";
	/** 用户账号 */
	public String account = "";
	/** 年龄 */
	public String age = "";
	/** 图片 */
	public String header_url = "";
	/** 证件号码 */
	public String card = "";
	/** 状态 */
	public String status = "";
}
