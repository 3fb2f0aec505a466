package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 收货地址实体类
 */
public class AddressBean implements Serializable {
	/** id */
	public String id = "";
	/** 用户id */
	public String user_id = "";
	/** 收货人 */
	public String user_name = "";
	/** 手机号 */
	public String mobile = "";
	/** 地址 */
	public String address = "";
	/** 是否是默认地址 */
	public String is_default = "";
	/** 创建时间 */
	public String create_time = "";
	/** 邮政编码 */
	public String zip_code = "";
	/** 修改时间 */
	public String update_time = "";
	/** 所在省份 */
	public String address_pro = "";
}
