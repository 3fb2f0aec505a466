/*
 * Holds the detail of one work: text fields that start empty, and picList, which has no
 * initializer and stays null until assigned, so it must be checked before iterating.
 */
package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 作品详情Bean
 */
public class WorkDetailsBean {

    /**
     * WebView加载的内容
     */
    public String content = "";

    public String title = "";

    public String ser_user_id = "";

    public String update_time = "";

    public String shop_id = "";

    public String work_type_name = "";

    public String create_time = "";

    public String work_type = "";

    public String work_picurl = "";

    public String work_id = "";

    /**
     * 作品相册集合
     */
    public List<PicBean> picList;

}
