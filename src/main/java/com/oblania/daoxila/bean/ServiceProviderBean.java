/*
 * Describes one provider who bid on a service, combining shop profile fields with bid_id, price,
 * status and create_time for that bid. Every field is a String that starts empty, so an unset
 * status is "", neither "1" nor "2".
 */
package com.oblania.daoxila.bean;

/**
 * 服务接单人Bean
 */
public class ServiceProviderBean {

    public String header_url = "";

    public String level = "";

    public String is_vip = "";

    public String shop_summary = "";

    public String longitude = "";

    public String latitude = "";

    public String shop_name = "";

    public String distance = "";

    public String shop_id = "";

    /**
     * 投标信息Id，如果点击获取服务列表
     */
    public String bid_id = "";

    /**
     * 费用
     */
    public String price = "";

    /**
     * 投标状态，1代表已中标，2代表已拒绝
     */
    public String status = "";

    /**
     * 时间
     */
    public String create_time = "";

}
