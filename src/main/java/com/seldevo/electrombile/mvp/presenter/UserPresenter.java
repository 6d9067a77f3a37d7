/*
 * Sits between the login screen and the model. login validates input, shows a dialog and starts
 * the request, and the outcome arrives later as EventBus events. The onEventMainThread methods
 * forward those events to handlers that act only on SOCOTS_USER_LOGIN. unRegisterEventBus must be
 * called when the screen goes away.
 */
package com.seldevo.electrombile.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.mvp.model.IUserModel;
import com.seldevo.electrombile.mvp.model.UserModel;
import com.seldevo.electrombile.mvp.view.UserView;

import de.greenrobot.event.EventBus;

public class UserPresenter {

    private UserView view;
    private IUserModel userModel;

    public UserPresenter(UserView view) {
        userModel = new UserModel();
        this.view = view;

        // Once registered, every response event posted on the default bus reaches this presenter,
        // which is why the handlers below switch on the action.
        EventBus.getDefault().register(this);

    }


    /**
     * The checks run in order, so an empty username is reported even when the password is also
     * empty. Only input with both fields filled opens the dialog and reaches the model.
     */
    public void login(String username, String pwd) {
        if (TextUtils.isEmpty(username)) {
            view.showToast1("请输入用户名");
        } else if (TextUtils.isEmpty(pwd)) {
            view.showToast1("请输入密码");
        } else {
            view.showDialog1("登录中...");
            // The view must also be a Context, or this cast throws ClassCastException.
            userModel.login((Context) view,username, pwd);
        }
    }

    public void unRegisterEventBus(){
        EventBus.getDefault().unregister(this);
    }

    public void
    onRequestSuccess(ResponseSuccess mResponseSuccess) {
        switch (mResponseSuccess.getRequestAction()) {
            case SOCOTS_USER_LOGIN:
                UserInfoVo userInfo = (UserInfoVo) mResponseSuccess
                        .getResultContent();
                // Keeps the user in BaseApplication and calls its save method before posting it to
                // other subscribers and leaving this screen.
                BaseApplication.user = userInfo;
                userInfo.save();
                // 发送登录事件
                EventBus.getDefault().post(userInfo);
                view.startActivity1();
                break;
            default:
                break;
        }
    }

    public void
    onRequestFailure(ResponseFailure mResponseFailure) {
        // On failure the dialog is closed after the failure's message is shown, so the user can
        // try again.
        switch (mResponseFailure
                .getRequestAction()) {
            case SOCOTS_USER_LOGIN:
                // 提示失败信息
                view.showToast1(mResponseFailure.getMessage());
                view.closeDialog1();
                break;
            default:
                break;
        }
    }

    public void
    onRequestCompleted(ResponseComplete mResponseComplete) {
    }

    public void onEventMainThread(ResponseSuccess mResponseSuccess) {
        onRequestSuccess(mResponseSuccess);
    }

    public void onEventMainThread(ResponseFailure mResponseFailure) {
        onRequestFailure(mResponseFailure);
    }

    public void onEventMainThread(ResponseComplete mResponseComplete) {
        onRequestCompleted(mResponseComplete);
    }
}
