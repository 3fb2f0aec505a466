/*
 * Serves as one shopping-cart row that mixes UI state with order data. Boolean flags track
 * expansion, selection and edit mode. String fields hold the product, shop, price, rental and
 * payment details. It is Serializable, so the UI flags travel with the data when an instance is
 * serialized. Prices and counts are Strings. wayPri starts at "0" while the other Strings start
 * empty, so it is the only one that parses as a number before being assigned.
 */
package com.oblania.daoxila.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车Bean
 */
public class ShopCartBean implements Serializable {

    /**
     * 保险是否打开详细
     */
    public boolean isVisible = false;

    /**
     * parent title
     */
    public String title = "";

    /**
     * parent title isClick
     */
    public boolean isClick = false;

    /**
     * Parent-level selection flag, kept separately from childClick; both start false.
     */
    public boolean parentClick = false;

    /**
     * Child-level selection flag, independent of parentClick.
     */
    public boolean childClick = false;

    /**
     * 是否是编辑Tag
     */
    public boolean editTag = false;

    /**
     * 服务id（ser_type为1或者2时此id代表shopId）
     */
    public String produce_id = "";

    /**
     * 封面图路径
     */
    public String produce_picurl = "";

    /**
     * 商品标题
     */
    public String child_name = "";

    /**
     * 件数
     */
    public String produce_num = "";

    /**
     * 商家id
     */
    public String shop_id = "";

    /**
     * 接单人id
     */
    public String ser_user_id = "";

    /**
     * 总价（一次性支出+保险）
     */
    public String totalprice = "";

    /**
     * 租赁费用
     */
    public String rent_price = "";

    /**
     * 价格
     */
    public String price = "";

    /**
     * 0为出租,1为售卖
     */
    public String is_sale = "";

    /**
     * 保险(押金)
     */
    public String deposit = "";

    /**
     * 订单类型（1代表场地、2代表婚纱摄影、3代表婚庆、4代表婚宴）
     */
    public String op_produce_type_id = "";

    /**
     * 开始时间
     */
    public String start_time = "";

    /**
     * 结束时间
     */
    public String end_time = "";

    /**
     * 单件售卖
     */
    public String singlesale_price = "";

    /**
     * 购物车Id
     */
    public String cart_id = "";

    /**
     * 支付方式ID
     */
    public String wayId = "";

    /**
     * 支付方式
     */
    public String wayName = "";

    /**
     * 其他费用
     */
    public String wayPri = "0";

    /**
     * Edit-mode flag kept apart from editTag; both start false and neither is set from the other
     * here.
     */
    public boolean itemEditTag = false;

    /**
     * Has no initializer and stays null until assigned, so check it before iterating.
     */
    public List<ProduceTypeBean> ProduceTypeList;

}
