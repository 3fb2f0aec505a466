/*
 * Holds one child type entry as six String fields that start empty, with parent_id and
 * foreign_type kept as text.
 */
package com.oblania.daoxila.bean;

/**
 * 包含子类型的ChildBean
 */
public class TypeChildBean {

    public String id = "";

    public String update_time = "";

    /**
     * 标题
     * ps:包括婚宴类型、摄影档期、摄影服务等的型号名称
     */
    public String name = "";

    public String create_time = "";

    public String foreign_type = "";

    public String parent_id = "";

}
