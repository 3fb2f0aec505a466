/*
 * Holds one comment on a shop's service as six String fields, each empty by default.
 */
package com.oblania.daoxila.bean;

/**
 * 商家服务的评论Bean
 */
public class ShopServiceCommentBean {

    public String evalid = "";

    public String content = "";

    public String create_time = "";

    public String eval_user_id = "";

    public String level = "";

    public String user_name = "";

}
