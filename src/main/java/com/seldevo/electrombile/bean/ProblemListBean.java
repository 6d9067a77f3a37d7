/*
 * Help topic entry with a title to show and a type string, both read-only.
 */
package com.seldevo.electrombile.bean;

/**
 * 帮助问题(type 为问题页参数)
 */
public class ProblemListBean {

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
