/*
 * Builds and sends the login request. It hashes the password with MD5Utils and adds the phone and
 * hash to the map from SignUtils.getParameters. It then stores that map on the shared
 * SOCOTS_USER_LOGIN action and posts it for a UserInfoVo, so the result reaches the presenter only
 * through its response events.
 */
package com.seldevo.electrombile.mvp.model;

import android.content.Context;

import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.Requester;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.utils.MD5Utils;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.Map;

public class UserModel implements IUserModel {

    @Override
    public void login(Context context, String username, String pwd) {

        pwd = MD5Utils.MD5(pwd);
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userInfo.phone", username);
        params.put("userInfo.password", pwd);
        RequestAction.SOCOTS_USER_LOGIN.parameter.setParameters(params);
        Requester.getInstance(context).sendPostRequest(UserInfoVo.class,
                RequestAction.SOCOTS_USER_LOGIN);
    }
}
