/*
 * Groups one shop's identity with its produce list; produceList has no initializer and is null
 * until assigned.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家Bean
 */
public class ShopProductBean implements Serializable {

    public String shop_id = "";

    public String shop_name = "";

    public String ser_user_id = "";

    public String distribution = "";

    public List<ProduceBean> produceList;

}
