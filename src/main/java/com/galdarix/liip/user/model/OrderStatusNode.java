package com.galdarix.liip.user.model;

/**
 * One step of an order's history, as OrderProceduresActivity reads it.
 */
public class OrderStatusNode {

    /**
     * 状态描述
     */
    private String desc;
    /**
     * 操作日期
     */
    private String date;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
