/*
 * Carries a single loginInfo string, exposed through one getter and one setter.
 */
package com.seldevo.electrombile.bean;

/**
 * 登录成功紧接着返回的信息(这里只是返回登录结果)
 */
public class LoginError {
    private String loginInfo;

    public String getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }
}
