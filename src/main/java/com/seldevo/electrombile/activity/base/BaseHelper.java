/*
 * Per-activity helper that does the work behind BaseActivity's forwarding methods. The constructor
 * captures everything from the owning activity at once: display metrics, resources, the input
 * method manager, the requester, the inflater, an empty-state view and a progress HUD. Intent
 * extras are read through getBundle, with null or default fallbacks. Navigation builds explicit
 * intents and calls back into the activity's own start methods. releaseActivity is meant to be the
 * last call, because it clears the activity that many methods rely on.
 */
package com.seldevo.electrombile.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.seldevo.electrombile.activity.UserLoginActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.http.Requester;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.interfaces.IRequester;
import com.seldevo.electrombile.utils.ToastUtil;
import com.seldevo.electrombile.view.GeneralEmptyView;
import com.seldevo.electrombile.view.svprogresshud.SVProgressHUD;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 描述：类似于BaseActivity的公共父类
 *
 */
public class BaseHelper {

    // getWindowManager().getDefaultDisplay().getMetrics(outMetrics)
    public DisplayMetrics outMetrics = new DisplayMetrics();

    // 所属Activity
    protected BaseActivity activity;

    // Resources
    protected Resources res;

    // EventBus
    protected EventBus eventBus = EventBus.getDefault();


    // InputMethodManager
    protected InputMethodManager imm;

    /**
     * Obtained from Requester.getInstance with the owning activity. Every request, timeout and
     * download method passes through it.
     */
    protected IRequester requester;

    // LayoutInflater
    protected LayoutInflater inflater;

    /**
     * Created in the constructor and added to the layout by BaseActivity. setEmptyView only
     * redirects later calls. It does not add the new view to the layout or move the button
     * registrations.
     */
    protected GeneralEmptyView emptyView;

    // SVProgressHUD
    private SVProgressHUD mSVProgressHUD;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException.
     */
    public BaseHelper(Context context){
        this.activity = (BaseActivity) context;
        // Captured once, in pixels. Nothing here refreshes it, so getWindowHeight and
        // getWindowWidth return the values from creation time.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.eventBus = EventBus.getDefault();
        this.res = activity.getResources();
        this.imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.requester = Requester.getInstance(activity);
        this.inflater = activity.getLayoutInflater();
        this.emptyView = new GeneralEmptyView(activity);
        mSVProgressHUD = new SVProgressHUD(activity);
    }

    /***
     * 显示成功提示
     *
     */
    public void showSuccessDialog(String message){
        mSVProgressHUD.showSuccessWithStatus(message);
    }
    /**
     * Same HUD as the success message, but in error style with the GradientCancel mask type.
     */
    public void showErrorDialog(String message){
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    /***
     * 显示ProgressDialog
     *
     */
    public void showDialog(){
        // With no message given, the HUD shows the default "加载中..." text.
        mSVProgressHUD.showWithStatus("加载中...");
    }

    public void showDialog(String message) {
        mSVProgressHUD.showWithStatus(message);
    }

    /***
     * 关闭ProgressDialog
     *
     */
    public void closeDialog() {
        mSVProgressHUD.dismiss();
    }

    /**
     * Shows the same success-style HUD as showSuccessDialog.
     */
    public void showInfoWithStatus(String message){
        mSVProgressHUD.showSuccessWithStatus(message);
    }

    /* ---------------------InputMethodManager--------------------- */
    /***
     * 隐藏所有软键盘
     */
    public void hideSoftInputFromWindow(View view) {
        // Uses the view's window token, so the view must be attached to a window. The flag value 0
        // means no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /***
     * 显示View的所有软键盘
     */
    public void showSoftInputFromWindow(View view) {
        imm.showSoftInput(view, 0);
    }

    /***
     * 获取WindowHeight
     * @return
     */
    public int getWindowHeight(){
        return outMetrics.heightPixels;
    }

    /***
     * 获取WindowWidth
     * @return
     */
    public int getWindowWidth(){
        return outMetrics.widthPixels;
    }

    /**
     * 获取空View
     * @return emptyView
     */
    public GeneralEmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * 设置空View
     * @param emptyView
     */
    public void setEmptyView(GeneralEmptyView emptyView) {

        this.emptyView = emptyView;
    }

    public void bindEmptyView(View bindView) {
        emptyView.bindView(bindView);
    }

    public void emptyLoading() {
        emptyView.loading();
    }

    /**
     * 空Activity加载中提示(自定义)
     * @param loadHintText 加载中提示
     */
    public void emptyLoading(String loadHintText) {
        emptyView.loading(loadHintText);
    }

    public void emptyLoadSuccess() {
        emptyView.loadSuccess();
    }

    public void emptyLoadFailure() {
        emptyView.loadFailure();
    }

    /**
     * 空Activity加载失败提示、重新加载(自定义)
     * @param loadFailureHintText 加载失败提示
     * @param reloadHintText 重新加载提示
     */
    public void emptyLoadFailure(String loadFailureHintText, String reloadHintText) {
        emptyView.loadFailure(loadFailureHintText, reloadHintText);
    }

    /**
     * 空Activity重新加载按钮点击调用方法注册
     * @param base 调用方法类
     * @param method 调用方法名
     */
    public void clickReloadButton(Object base, String method, Object... parameters) {
        emptyView.clickRefreshButton(base, method, parameters);
    }

    /**
     * 空Activity设置按钮点击调用方法注册
     * @param base 调用方法类
     * @param methodName 调用方法名
     */
    public void clickSettingButton(Object base, String methodName, Object... parameters) {
        emptyView.clickSettingButton(base, methodName, parameters);
    }

    /* ---------------------获取Intent传入数据--------------------- */
    public Bundle getBundle() {
        // Returns null when there is no intent, and also when the intent has no extras.
        Intent intent = activity.getIntent();
        if(intent!=null){
            return intent.getExtras();
        }else{
            return null;
        }
    }

    /**
     * Each getter calls getBundle twice. A missing bundle gives null here.
     */
    public List<String> getStringArrayList(String key) {
        if(getBundle()!=null){
            return getBundle().getStringArrayList(key);
        }else{
            return null;
        }
    }

    /**
     * Falls back to defaultValue both when there are no extras and when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        return (getBundle()!=null)?getBundle().getInt(key, defaultValue):defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return (getBundle()!=null)?getBundle().getString(key, defaultValue):defaultValue;
    }
    /**
     *
     * @param key
     * @return 默认值false
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // With no extras this returns false whatever defaultValue is. For example, getBoolean("k",
        // true) on an intent without extras yields false.
        return getBundle()!=null && getBundle().getBoolean(key, defaultValue);
    }

    public byte[] getByteArray(String key) {
        // Reads straight from the intent instead of through getBundle. An absent key gives null.
        return activity.getIntent().getByteArrayExtra(key);
    }
    public double getDouble(String key, double defaultValue) {
        return (getBundle()!=null)?getBundle().getDouble(key, defaultValue):defaultValue;
    }
    public float getFloat(String key, float defaultValue) {
        return (getBundle()!=null)?getBundle().getFloat(key, defaultValue):defaultValue;
    }
    public Parcelable getParcelable(String key) {
        return (getBundle()!=null)?getBundle().getParcelable(key):null;
    }
    public ArrayList<? extends Parcelable> getParcelableList(String key) {
        return (getBundle()!=null)?getBundle().getParcelableArrayList(key):null;
    }

     /**
      * Checks BaseApplication.user. When it is null, it opens the login screen as a side effect
      * and returns false.
      */
     public  boolean isLogin(){
        if(BaseApplication.user == null){
            startActivity(UserLoginActivity.class);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Same body as isLogin.
     */
    public boolean isLoginCenter(){
        if(BaseApplication.user == null){
            startActivity(UserLoginActivity.class);
            return false;
        }else{
            return true;
        }
    }

    /* ---------------------Intent startActivity--------------------- */
    /**
     * @param mClass 目标Class
     */
    public void startActivity(Class<?> mClass) {
        startActivity(mClass, null);
    }

    /**
     * @param mClass 目标Class
     * @param bundle 传送至下一个Activity的数据
     */
    public void startActivity(Class<?> mClass, Bundle bundle) {
        // Builds an explicit intent to mClass and copies extras only when a bundle is given. The
        // launch goes through BaseActivity's startActivity(Intent) override.
        Intent intent = new Intent();
        intent.setClass(activity, mClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }


    /**
     * @param mClass      : 跳转的Activity名称
     * @param requestCode : 回调值
     */
    public void startActivityForResult(Class<?> mClass, int requestCode) {
        startActivityForResult(mClass, null, requestCode);
    }

    /**
     * intent 方式
     * @param mClass      : 跳转的Activity名称
     * @param bundle      : 传送至下一个Activity的数据
     * @param requestCode : 回调值
     */
    public void startActivityForResult(Class<?> mClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, mClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // Calls the two-argument form on the activity, so the result comes back to that activity's
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /* ---------------------Toast--------------------- */
    /**
     * Toast:显示短暂提示
     * @param text
     */
    public void showShortToast(String text) {
        // Shows the toast in the owning activity's context through ToastUtil.
        ToastUtil.showToastShort(activity, text);
    }

    /**
     * Toast:显示长暂提示
     * @param text
     */
    public void showLongToast(String text) {
        ToastUtil.showToastLong(activity, text);
    }

   /* ---------------------Resource--------------------- */
    public String[] getResourceStringArray(int resId) {
        // Each resource getter reads from the Resources captured in the constructor.
        return res.getStringArray(resId);
    }

    public String getResourceString(int resId) {
        return res.getString(resId);
    }

    public Drawable getResourceDrawable(int resId) {
        return res.getDrawable(resId);
    }

    public int getResourceColor(int resId) {
        return res.getColor(resId);
    }

    public int getResourceInteger(int resId) {
        return res.getInteger(resId);
    }

    public float getResourceDimension(int resId) {
        return res.getDimension(resId);
    }

    public View inflate(int resource, ViewGroup root) {
        // When root is non-null, the inflated view is also attached to it.
        return inflater.inflate(resource, root);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the view stays
        // detached.
        return inflater.inflate(resource, root, attachToRoot);
    }
    /* ---------------------HTTP Request--------------------- */

    /**
     * @param action 请求Action接口
     */
    public void sendPostRequest(RequestAction action){
        requester.sendPostRequest(action);
    }

    /**
     * @param wrapper 请求返回对象的Class
     * @param action 请求Action接口
     */
    public void sendPostRequest(Class<?> wrapper, RequestAction action) {
        requester.sendPostRequest(wrapper, action);
    }

    public void sendPostRequest(RequestParams requestParams, Class<?> wrapper, RequestAction action) {
        requester.sendPostRequest(requestParams,wrapper,action);
    }

    public void setTimeOut(int timeOut){
        // Sets the timeout on the requester obtained in the constructor.
        requester.setTimeOut(timeOut);
    }

    public void downloadFile(String url, FileAsyncHttpResponseHandler responseHandler){
        requester.downloadFile(url, responseHandler);
    }
    /* ---------------------Event Bus--------------------- */
    public void registerEventBus(Object obj){
        // Each bus method acts on the process-wide default EventBus.
        eventBus.register(obj);
    }
    public void unregisterEventBus(Object obj){
        eventBus.unregister(obj);
    }
    public void postEventBus(Object object){
        eventBus.post(object);
    }
    public boolean hasSubscriberForEvent(Class<?> eventClass){
        return eventBus.hasSubscriberForEvent(eventClass);
    }
    public boolean isRegistered(Object targetSubscriber){
        return eventBus.isRegistered(targetSubscriber);
    }

    /**
     * 释放context(引用对象)
     */
    public void releaseActivity() {
        // Called from BaseActivity.onDestroy. After this, any method that touches activity throws
        // NullPointerException, including getBundle, startActivity, the toasts and getByteArray.
        // The other fields still hold what the constructor took from it.
        this.activity = null;
    }
}
