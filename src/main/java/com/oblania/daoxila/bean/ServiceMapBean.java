/*
 * Holds six String fields, each empty by default; unlike several sibling beans it is not
 * Serializable.
 */
package com.oblania.daoxila.bean;

public class ServiceMapBean {

    public String sale_service = "";

    public String eval = "";

    public String receive = "";

    public String collocationing = "";

    public String collocationed = "";

    public String end_server = "";

}
