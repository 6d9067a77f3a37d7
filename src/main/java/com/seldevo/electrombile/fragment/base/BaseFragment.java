/*
 * Base class for the app's fragments that passes dialogs, toasts, resources, login checks,
 * navigation and HTTP sending to a BaseHelper built on attach. onAttach must run first, because it
 * creates the helper and the EventBus and LocalBroadcastManager references; onCreateView then
 * inflates the subclass layout and calls initView before initData. Requests sent through
 * sendPostRequest are recorded in a pending list. The EventBus callbacks pass success, failure and
 * completion events to the overridable hooks only when their action is in that list.
 */
package com.seldevo.electrombile.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldevo.electrombile.activity.base.BaseHelper;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.view.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：基类BaseFragment，与BaseActivity对应，公共功能交给BaseHelper
 * 宿主Activity须为BaseActivity
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared, so it is null before the first attach and still points at
     * the old activity after detach.
     */
    protected Activity parentActivity;
    // EventBus
    protected EventBus eventBus;
    // LocalBroadcastManager
    protected LocalBroadcastManager lbm;

    /**
     * Rebuilt with the current activity on every attach. Before the first onAttach it is null, so
     * any helper-backed method called earlier throws NullPointerException.
     */
    private BaseHelper helper;

    /* ---------------------Fragment Lifecycle--------------------- */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        helper = new BaseHelper(activity);
        eventBus = EventBus.getDefault();
        lbm = LocalBroadcastManager.getInstance(activity);
        // 子类的onEventMainThread(...)也要收到事件，所以在附着时注册，分离时注销
        if (!helper.isRegistered(this)) {
            helper.registerEventBus(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getFragmentLayoutId(), container, false);
        // The views exist before initData runs, so initData may fill them.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Registration lasts from attach to detach. Events therefore still reach a fragment whose
        // view is destroyed but which stays attached, such as one on the back stack.
        if (helper.isRegistered(this)) {
            helper.unregisterEventBus(this);
        }
    }

    protected abstract int getFragmentLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    /* ---------------------Message Box--------------------- */
    protected void showDialog() {
        helper.showDialog();
    }

    protected void showDialog(String message) {
        helper.showDialog(message);
    }

    protected void closeDialog() {
        helper.closeDialog();
    }

    protected void showSuccessDialog(String message) {
        helper.showSuccessDialog(message);
    }

    protected void showErrorDialog(String message) {
        helper.showErrorDialog(message);
    }

    protected void showInfoWithStatus(String message) {
        helper.showInfoWithStatus(message);
    }

    public void showToast(String str) {
        helper.showShortToast(str);
    }

    /**
     * 只有“确定”按钮的提示框
     */
    public void showAlertDialog(String title, String msg) {
        new AlertDialog(parentActivity).builder().setTitle(title).setMsg(msg).setPositiveButton("确定", null)
                .setCancelable(false).hideLine().show();
    }

    /* ---------------------Resource--------------------- */
    public String getResourceString(int resId) {
        return helper.getResourceString(resId);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return helper.inflate(resource, root, attachToRoot);
    }

    /* ---------------------登录--------------------- */
    /**
     * 未登录时打开登录界面并返回false
     */
    protected boolean isLogin() {
        return helper.isLogin();
    }

    /* ---------------------HTTP Request--------------------- */
    public void sendPostRequest(Class<?> wrapper, RequestAction action) {
        // The action is added before the request goes out, so even a reply that arrives at once
        // finds it in the pending list.
        pending.add(action);
        helper.sendPostRequest(wrapper, action);
    }

    /**
     * 本Fragment发出、尚未完成的请求：结果发给所有订阅者(别的界面也发同样的请求)，只处理自己请求的
     */
    private final List<RequestAction> pending = Collections.synchronizedList(new ArrayList<RequestAction>());

    /* ---------------------Intent startActivity--------------------- */
    public void startActivity(Class<?> mClass) {
        helper.startActivity(mClass);
    }

    public void startActivity(Class<?> mClass, Bundle bundle) {
        helper.startActivity(mClass, bundle);
    }

    /**
     * 由Fragment发起，结果回到本Fragment的onActivityResult
     */
    public void startActivityForResult(Class<?> mClass, int requestCode) {
        // Builds the Intent on parentActivity, so it works only while the fragment is attached.
        startActivityForResult(new Intent(parentActivity, mClass), requestCode);
    }

    /* ---------------------EventBus OnEventMainThread--------------------- */
    public void onEventMainThread(ResponseSuccess requestSuccess) {
        // Matches the action with List.contains, which compares by equals. Success and failure
        // only test membership and leave the action pending until its completion event.
        if (pending.contains(requestSuccess.getRequestAction())) onRequestSuccess(requestSuccess);
    }

    public void onEventMainThread(ResponseFailure requestFailure) {
        if (pending.contains(requestFailure.getRequestAction())) onRequestFailure(requestFailure);
    }

    public void onEventMainThread(ResponseComplete responseComplete) {
        // remove returns true only when the action was pending, so each completion is handled once
        // and its entry is dropped. An action that never gets a ResponseComplete stays in the
        // list.
        if (pending.remove(responseComplete.getRequestAction())) onRequestCompleted(responseComplete);
    }

    /**
     * Empty success hook for subclasses, called on the main thread and only for this fragment's
     * own requests.
     */
    public void onRequestSuccess(ResponseSuccess requestSuccess) {

    }

    /**
     * Empty failure hook; the action is still pending when it runs, because only the completion
     * event removes it.
     */
    public void onRequestFailure(ResponseFailure requestFailure) {

    }

    /**
     * Empty hook called once per pending action when its completion arrives; after that the action
     * is no longer tracked.
     */
    public void onRequestCompleted(ResponseComplete responseComplete) {

    }
}
