package com.oblania.daoxila.bean;

/**
 * 订单生成实体类
 *
 */
public class OrderBean {

	/** 由支付宝生成的一串字符。  fixed  */
	public String sign = "";
	/** 扩展参数 */
	public String body = "";
	/** 参数编码字符集 */
	public String _input_charset = "";
	/** 立即支付k */
	public String it_b_pay = "";
	/** 商品名称 fixed */
	public String subject = "";
	/** 总价 */
	public String total_fee = "";
	/** 签名方式。目前仅限 MD5，固定取值为 sign_type="MD5"    fixed*/
	public String sign_type = "";
	/** 服务器异步通知页面路径。需http://格式的完整路径，不能加?id=123这类自定义参数k */
	public String notify_url = "";
	/** 合作伙伴的唯一标识 */
	public String partner = "";
	/**由买卖交易的商家签约账号  fixed */
	public String seller_id = "";
	/** 由买卖交易的商家签约账号     k*/
	public String seller_email = "";
	/** 商户网站订单系统中唯一订单k */
	public String out_trade_no = "";
	/** 支付类型 fixed */
	public String payment_type = "";
	/** showurl */
	public String show_url = "";
	/** 提示 */
	public String message = "";
}
