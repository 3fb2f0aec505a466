/*
 * Describes one table-count option with its min and max as text, plus an isClick flag that starts
 * false.
 */
package com.oblania.daoxila.bean;

/**
 * 桌数信息Bean
 */
public class TableNumberBean {

    public String id = "";

    public String unit = "";

    public String update_time = "";

    public String min_desk = "";

    public String create_time = "";

    public String max_desk = "";

    public boolean isClick = false;

}
