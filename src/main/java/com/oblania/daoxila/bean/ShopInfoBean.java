/*
 * Carries one shop's profile as Serializable fields: Strings that start empty, a favourite flag,
 * and proList. Unlike the list fields in the other beans, proList starts as an empty ArrayList, so
 * it can be iterated without a null check.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家Bean
 */
public class ShopInfoBean implements Serializable {

    public String shop_id = "";

    public String update_time = "";

    public String create_time = "";

    public String user_id = "";

    public String level = "";

    public String is_vip = "";

    public String shop_mobile = "";

    public String niceevalpercent = "";

    public String shop_summary = "";

    public String shop_name = "";

    public String header_url = "";

    public String server_num = "";

    /**
     * A separate field from niceevalpercent; the two names differ only in case and each must be
     * read and set on its own.
     */
    public String niceEvalPercent = "";

    public List<ProductDetailsBean> proList = new ArrayList<>();

    public String longitude = "";

    public String latitude = "";

    public String location = "";

    /**
     * 是否收藏
     */
    public boolean is_store = false;

}
