/*
 * Carries one service order as Serializable public String fields that start empty, except
 * compStat, which starts at "0". Status-like values such as compStat and order_status are text, so
 * they must be compared with String equals, because == on strings compares references and not
 * contents.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 服务订单信息Bean
 */
public class ServiceOrderBean implements Serializable {

    public String header_url = "";

    public String server_num = "";

    public String bz = "";

    public String order_id = "";

    public String emp_user_id = "";

    public String order_status = "";

    public String user_name = "";

    public String price = "";

    public String address = "";

    public String end_time = "";

    public String create_time = "";

    public String start_time = "";

    public String bidnum = "";

    /**
     * 是否是投标或关闭的订单
     * 0代表空值，1代表不可以点击进行相关操作的订单，2代表可以进行操作的订单
     */
    public String compStat = "0";

    /**
     * 售卖的服务Id
     */
    public String service_id = "";

    /**
     * 接单人userId
     */
    public String ser_user_id = "";

    public String buy_type = "";

}
