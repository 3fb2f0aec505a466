/*
 * Holds the detail of one service package: descriptive strings, a favourite flag and three nested
 * parts, namely comments, shop info and pictures. The String fields start empty and is_store
 * starts false. commentList, shopInfoBean and picLists have no initializer and stay null until
 * set, so callers must check them before use.
 */
package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 套餐详情Bean
 */
public class ServicetDetailsBean {

    /**
     * id
     */
    public String id = "";

    /**
     * WebView加载的html
     */
    public String content = "";

    public String create_time = "";

    /**
     * 服务封面Url
     */
    public String produce_picurl = "";

    public String ser_user_id = "";

    /**
     * 服务名称
     */
    public String title = "";

    /**
     * 服务类型
     */
    public String service_type = "";

    /**
     * 评价次数
     */
    public String evalnum = "";

    public String shop_id = "";

    public String update_time = "";

    /**
     * 价格
     */
    public String price = "";

    public String service_picurl = "";

    /**
     * Coordinates are kept as text, like price; parse them before using them as numbers.
     */
    public String longitude = "";

    public String latitude = "";

    /**
     * 是否收藏
     */
    public boolean is_store = false;

    /**
     * 评论实体类集合
     */
    public List<CommentBean> commentList;

    /**
     * 商家实体类
     */
    public ShopInfoBean shopInfoBean;

    /**
     * 服务图片集合
     */
    public List<PicBean> picLists;

}
