/*
 * Carries one bookable service entry as a flat set of public String fields, each starting as an
 * empty string, so an unset field reads as "" rather than null. It is Serializable, so instances
 * can be written with standard Java serialization. Numeric-looking values such as price, distance,
 * longitude and latitude are kept as text and must be parsed by whoever uses them.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 预约服务Bean
 */
public class ServiceListBean implements Serializable {

    public String is_sale = "";

    public String create_time = "";

    public String produce_picurl = "";

    public String num = "";

    public String ser_user_id = "";

    public String title = "";

    public String produce_id = "";

    public String produce_kind = "";

    public String shop_id = "";

    public String update_time = "";

    public String is_rent = "";

    public String evallevel = "";

    public String level = "";

    public String is_vip = "";

    public String rent_price = "";

    public String shop_name = "";

    public String storage_num = "";

    public String price = "";

    public String sales_num = "";

    public String alldonenum = "";

    public String niceevalpercent = "";

    public String service_picurl = "";

    public String deposit = "";

    public String content = "";

    public String distance = "";

    public String longitude = "";

    public String latitude = "";

    public String store_id = "";

    public String shop_summary = "";

}
