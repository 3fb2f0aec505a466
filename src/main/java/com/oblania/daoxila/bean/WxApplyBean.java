/*
 * Carries the parameters of a WeChat payment request as Strings that start empty; the field is
 * named packages because package is a reserved word in Java.
 */
package com.oblania.daoxila.bean;

/**
 * 微信支付参数Bean
 */
public class WxApplyBean {

    public String message = "";

    public String code = "";

    public String timestamp = "";

    public String sign = "";

    public String partnerid = "";

    public String noncestr = "";

    public String packages = "";

    public String prepayid = "";

    public String appid = "";

}
