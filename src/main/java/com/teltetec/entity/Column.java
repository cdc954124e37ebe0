/*
 * Serializable column record with alias, name, link, list template, grade and several integer
 * flags, exposed through plain getters and setters. Article carries a columnid of the same Integer
 * type.
 */
package com.teltetec.entity;

import java.io.Serializable;


public class Column implements Serializable {

    /**
     * Fixed version id, so Java serialization keeps accepting older serialized columns after
     * compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    private String alias;
    /**
     * Grade starts at 0; every other Integer here starts null and must be checked before unboxing.
     */
    private Integer columngrade = 0;
    private Integer columnid;
    /**
     * The four flag fields are boxed, so null, 0 and any other value are all states the setters
     * allow.
     */
    private Integer defFlag;
    private String link;
    private String listTemplate;
    private String name;
    private Integer shareFlag;
    private Integer showFlag;
    private Integer sideFlag;

    public String getAlias() {
        return this.alias;
    }

    public Integer getColumngrade() {
        return this.columngrade;
    }

    public Integer getColumnid() {
        return this.columnid;
    }

    public Integer getDefFlag() {
        return this.defFlag;
    }

    public String getLink() {
        return this.link;
    }

    public String getListTemplate() {
        return this.listTemplate;
    }

    public String getName() {
        return this.name;
    }

    public Integer getShareFlag() {
        return this.shareFlag;
    }

    public Integer getShowFlag() {
        return this.showFlag;
    }

    public Integer getSideFlag() {
        return this.sideFlag;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setColumngrade(Integer columngrade) {
        this.columngrade = columngrade;
    }

    public void setColumnid(Integer columnid) {
        this.columnid = columnid;
    }

    public void setDefFlag(Integer defFlag) {
        this.defFlag = defFlag;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setListTemplate(String listTemplate) {
        this.listTemplate = listTemplate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareFlag(Integer shareFlag) {
        this.shareFlag = shareFlag;
    }

    public void setShowFlag(Integer showFlag) {
        this.showFlag = showFlag;
    }

    public void setSideFlag(Integer sideFlag) {
        this.sideFlag = sideFlag;
    }

}
