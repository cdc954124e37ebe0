/*
 * Plain record tying a Car to a logistic name, an address, a contact phone and a status, with a
 * delete mark that starts at 0.
 */
package com.teltetec.entity;

public class Dot {

    private int id;
    /**
     * Held by reference and null until setCar is called.
     */
    private Car car;
    private String logisticName;
    private String dotAddress;
    private String contactTephone;
    /**
     * A primitive int, so an unset status reads 0 and cannot be told apart from a status set to 0.
     */
    private int dstatus;

    private int delMark = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public String getLogisticName() {
        return logisticName;
    }

    public void setLogisticName(String logisticName) {
        this.logisticName = logisticName;
    }

    public String getDotAddress() {
        return dotAddress;
    }

    public void setDotAddress(String dotAddress) {
        this.dotAddress = dotAddress;
    }

    public String getContactTephone() {
        return contactTephone;
    }

    public void setContactTephone(String contactTephone) {
        this.contactTephone = contactTephone;
    }

    public int getDstatus() {
        return dstatus;
    }

    public void setDstatus(int dstatus) {
        this.dstatus = dstatus;
    }

    public int getDelMark() {
        return delMark;
    }

    public void setDelMark(int delMark) {
        this.delMark = delMark;
    }

}
