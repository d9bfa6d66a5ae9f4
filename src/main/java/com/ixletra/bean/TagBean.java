/*
 * One selectable tag option; the constructor sets only its display name.
 */
package com.ixletra.bean;

public class TagBean {
    public String tagDetailNo;
    public String tagDetailName;
    public boolean isSelect;
    public TagBean(String tagDetailName) {
        this.tagDetailName = tagDetailName;
    }
}
