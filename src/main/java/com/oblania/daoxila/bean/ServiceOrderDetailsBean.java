/*
 * Holds the full detail of one pre-order: String fields that start empty, plus a nested list of
 * DealBean entries. Unlike ServiceOrderBean it is not Serializable.
 */
package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 预订单详情Bean
 */
public class ServiceOrderDetailsBean {

    public String receive_username = "";

    public String bid_num = "";

    public String back_status = "";

    public String shop_id = "";

    public String picture_url = "";

    public String bz = "";

    public String back_money = "";

    public String order_id = "";

    public String order_status = "";

    public String emp_user_id = "";

    public String shop_name = "";

    public String user_name = "";

    /**
     * 订单标题
     */
    public String title = "";

    public String ser_user_id = "";

    public String price = "";

    public String address = "";

    public String end_time = "";

    public String foreign_id = "";

    public String create_time = "";

    public String start_time = "";

    public String wed_budget = "";

    public String foreign_type = "";

    public String extend_status = "";

    /**
     * Has no initializer, so it stays null until assigned; check it before iterating, unlike the
     * String fields, which start empty.
     */
    public List<DealBean> dealList;

}
