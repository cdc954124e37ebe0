/*
 * Login log record holding time, name, real name, IP, a facility flag, a user type and a delete
 * mark that starts at 0, all through plain accessors.
 */
package com.teltetec.entity;

import java.util.Date;

public class LoginLog {

    private int id;
    /**
     * setLgTime keeps the caller's Date object itself, so changing that Date later also changes
     * this record's time.
     */
    private Date lgTime;
    
    private String lgName;
    
    private String lgRelName;
    
    /**
     * The IP is kept as free text with no format check.
     */
    private String lgIP;
    
    private boolean facility;
    
    /**
     * userType and facility are primitives, so when unset they read 0 and false.
     */
    private int userType;
    
    private int delMark=0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelMark() {
        return delMark;
    }

    public String getLgIP() {
        return lgIP;
    }

    public String getLgName() {
        return lgName;
    }

    public String getLgRelName() {
        return lgRelName;
    }

    public Date getLgTime() {
        return lgTime;
    }

    public boolean isFacility() {
        return facility;
    }

    public void setDelMark(int delMark) {
        this.delMark = delMark;
    }

    public void setFacility(boolean facility) {
        this.facility = facility;
    }

    public void setLgIP(String lgIP) {
        this.lgIP = lgIP;
    }

    public void setLgName(String lgName) {
        this.lgName = lgName;
    }

    public void setLgRelName(String lgRelName) {
        this.lgRelName = lgRelName;
    }

    public void setLgTime(Date lgTime) {
        this.lgTime = lgTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
   
}
