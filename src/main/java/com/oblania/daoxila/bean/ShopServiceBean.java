/*
 * Holds one recommended service of a shop as Serializable String fields that start empty, with
 * counts and percentages kept as text.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 商家推荐服务Bean
 */
public class ShopServiceBean implements Serializable {

    public String shop_id = "";

    public String server_id = "";

    public String service_picurl = "";

    public String title = "";

    public String price = "";

    public String allDoneNum = "";

    public String niceEvalPercent = "";

}
