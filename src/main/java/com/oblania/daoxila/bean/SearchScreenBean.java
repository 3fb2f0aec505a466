/*
 * Holds one filter option: an integer id, zero by default, plus a selection flag that starts
 * false.
 */
package com.oblania.daoxila.bean;

/**
 * 筛选内容Bean
 */
public class SearchScreenBean {

    public int nameId = 0;

    public boolean isClick = false;

}
