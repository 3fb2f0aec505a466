/*
 * Holds one wedding-banquet category: its id, name, parent_id, cover image url and timestamps, all
 * as Strings that start empty.
 */
package com.oblania.daoxila.bean;

/**
 * 婚宴分类的Bean
 */
public class WeddingShopBean {

    public String update_time = "";

    public String create_time = "";

    public String parent_id = "";

    public String name = "";

    public String id = "";

    /**
     * 封面图Url
     */
    public String picture_url = "";

}
