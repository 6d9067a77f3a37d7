/*
 * Abstract base for the app's screens: onCreate inflates the subclass layout, injects views,
 * builds the shared state, and only then runs the subclass's initView and initData. Nearly every
 * protected or public helper method forwards to a BaseHelper created in initProperties, so none of
 * them work before that step. Each instance subscribes itself to the default EventBus for its
 * whole life. Posted response events are passed to overridable hooks, and a LoginError event
 * forces a re-login from whichever screen is on top. onDestroy undoes the registration, the
 * ActivityCollector entry and the helper's hold on the activity.
 */
package com.seldevo.electrombile.activity.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.UserLoginActivity;
import com.seldevo.electrombile.bean.LoginError;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.ActionSheetDialog;
import com.seldevo.electrombile.utils.ActivityCollector;
import com.seldevo.electrombile.utils.SharedPreferencesUtils;
import com.seldevo.electrombile.view.AlertDialog;
import com.seldevo.electrombile.view.MyTitleView;
import com.seldevo.electrombile.view.swipebacklayout.lib.app.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：基类BaseActivity
 */
public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Set in initProperties from getLayoutInflater, so it is null while the subclass's
     * setContentView runs.
     */
    protected LayoutInflater inflater;
    // EventBus
    protected EventBus eventBus;
    // LocalBroadcastManager
    protected LocalBroadcastManager lbm;

    /**
     * Starts as an empty DisplayMetrics. initProperties swaps it for the helper's instance, which
     * the helper constructor has already filled from the default display.
     */
    protected DisplayMetrics outMetrics = new DisplayMetrics();
    /**
     * One Gson per activity, ready for subclasses to use.
     */
    protected Gson gson = new Gson();
    /**
     * Created in initProperties over the preferences file named "MallConfigs".
     */
    protected SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * 加载状态的根布局
     */
    protected ViewGroup root;
    /**
     * Created in initProperties, after setContentView and ButterKnife.inject. A subclass that
     * calls a delegating method from setContentView would dereference null.
     */
    private BaseHelper helper;

    /**
     * Nothing in this class assigns it, yet every title method below dereferences it. A subclass
     * must set it before calling any of them.
     */
    protected MyTitleView mGeneralTitle;

    /* ---------------------Activity Lifecycle--------------------- */
    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added to the window, so this
        // comes ahead of super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);

        // Activity加入堆栈
        ActivityCollector.addActivity(this);
        // The layout must exist before ButterKnife.inject can find views and before initProperties
        // looks up the content root. That makes this order fixed.
        setContentView();
        ButterKnife.inject(this);
        // Runs before initView and initData so subclasses can already use the helper, eventBus,
        // lbm and the empty view there.
        initProperties();
        initView();
        initData();

    }

    /**
     * 初始化公共属性及空View
     */
    private void initProperties() {

        helper = new BaseHelper(this);
        // Takes the first child of android.R.id.content, which is the root of the layout the
        // subclass set. That root must be a ViewGroup, or the cast fails.
        root = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // From here on, the activity and the helper share one metrics object.
        outMetrics = helper.outMetrics;

        eventBus = EventBus.getDefault();
        lbm = LocalBroadcastManager.getInstance(this);
        inflater = getLayoutInflater();
        sharedPreferencesUtils = new SharedPreferencesUtils(this,"MallConfigs");
        // Prevents a second registration of the same subscriber, which EventBus rejects.
        if (!isRegistered(this)) {
            registerEventBus(this);
        }

        // The empty-state view is appended as the last child of the layout root. It is then bound
        // to that root and starts in the loaded (success) state.
        root.addView(helper.getEmptyView());
        bindEmptyView(root);
        // These strings name the public methods toSetNetWork and reLoad below. Because the
        // compiler does not link them, renaming either method means changing the string here too.
        clickSettingButton(this, "toSetNetWork");
        clickReloadButton(this,"reLoad");
        emptyLoadSuccess();
    }

    /**
     *  UserLoginActivity账号异地登录
     */

    public void onEventMainThread(LoginError loginError) {
        receive();
    }

    private void receive(){
        // Compares ComponentName strings on both sides. For example, if the stack holds
        // MainActivity with DetailActivity above it, only DetailActivity passes and shows the
        // dialog.
        if (isTopActivy(this.getComponentName().toString())){
            // The dialog cannot be cancelled, so the user must confirm. The login screen is
            // launched while this activity is still alive, and only then does finishAll close
            // every collected activity.
            showAlertDialogNoCancer("提示","您的账号已在异地登录，请重新登录",new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(UserLoginActivity.class);
                    ActivityCollector.finishAll();
                }
            });
        }
    }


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

    protected void hideSoftInputFromWindow(View view) {
        helper.hideSoftInputFromWindow(view);
    }

    protected void showSoftInputFromWindow(View view) {
        helper.showSoftInputFromWindow(view);
    }

    protected int getWindowHeight() {
        return helper.getWindowHeight();
    }

    protected int getWindowWidth() {
        return helper.getWindowWidth();
    }

    protected MyTitleView.TitleMode getTitleMode() {
        return mGeneralTitle.getTitleMode();
    }

    protected void setTitleMode(MyTitleView.TitleMode mode) {
        mGeneralTitle.setTitleMode(mode);
    }


    /**
     * Reads the top activity of the single most recent task and checks it against cmdName. It
     * returns false when the system gives no task list.
     */
    public boolean isTopActivy(String cmdName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = null;
        if (null != runningTaskInfos) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
        }
        if (null == cmpNameTemp) {
            return false;
        } else if (cmpNameTemp.equals(cmdName)) {
            return true;
        }
        return false;
    }

    protected void setEditButtonClickListener(OnClickListener listener) {
        mGeneralTitle.setEditButtonOnClick(listener);
    }

    protected void setEditButtonText(String text) {
        mGeneralTitle.setEditButtonText(text);
    }

    protected void setEditButtonTextColor(int color) {
        mGeneralTitle.setEditButtonTextColor(color);
    }

    protected void setTitleText(String titleText) {
        mGeneralTitle.setTitleText(titleText);
    }

    protected void setTitleText(int textRes) {
        mGeneralTitle.setTitleText(textRes);
    }

    protected void setTitleTextColor(int color) {
        mGeneralTitle.setTitleTextColor(color);
    }

    protected void setOptionsClickListener(OnClickListener listener) {
        mGeneralTitle.setOptionsButtonOnClick(listener);
    }

    protected void setOptionsImageResource(int resId) {
        mGeneralTitle.setOptionsImageResource(resId);
    }
    /* ---------------------空Activity提示(加载成功、加载中、加载失败、重新加载)--------------------- */
    protected void bindEmptyView(View bindView) {
        helper.bindEmptyView(bindView);
    }

    protected void emptyLoading() {
        helper.emptyLoading();
    }

    protected void emptyLoading(String loadHintText) {
        helper.emptyLoading(loadHintText);
    }

    protected void emptyLoadSuccess() {
        helper.emptyLoadSuccess();
    }

    protected void emptyLoadFailure() {
        helper.emptyLoadFailure();
    }

    protected void emptyLoadFailure(String loadFailureHintText, String reloadHintText) {
        helper.emptyLoadFailure(loadFailureHintText, reloadHintText);
    }

    /**
     * The varargs are passed as they are, so they must match the parameters of the named method.
     */
    protected void clickReloadButton(Object base, String method, Object... parameters) {
        helper.clickReloadButton(base, method, parameters);
    }

    protected void clickSettingButton(Object base, String methodName, Object... parameters) {
        helper.clickSettingButton(base, methodName, parameters);
    }

    /* ---------------------获取Intent传入数据--------------------- */
    protected Bundle getBundle() {
        return helper.getBundle();
    }

    protected List<String> getStringArrayList(String key) {
        return helper.getStringArrayList(key);
    }

    protected int getInt(String key, int defaultValue) {
        return helper.getInt(key, defaultValue);
    }

    protected String getString(String key, String defaultValue) {
        return helper.getString(key, defaultValue);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return helper.getBoolean(key, defaultValue);
    }

    protected byte[] getByteArray(String key) {
        return helper.getByteArray(key);
    }

    protected double getDouble(String key, double defaultValue) {
        return helper.getDouble(key, defaultValue);
    }

    protected float getFloat(String key, float defaultValue) {
        return helper.getFloat(key, defaultValue);
    }

    protected Parcelable getParcelable(String key) {
        return helper.getParcelable(key);
    }

    protected ArrayList<? extends Parcelable> getParcelableList(String key) {
        return helper.getParcelableList(key);
    }

    protected boolean isLogin() {
        return helper.isLogin();
    }

    protected boolean isLoginCenter() {
        return helper.isLoginCenter();
    }

    /**
     * Opens the general system settings screen. It is public because the empty view's setting
     * button calls it by name.
     */
    public void toSetNetWork() {
        Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
        startActivity(wifiSettingsIntent);
    }

    /**
     * Does nothing by default. Subclasses override it to retry their loading when the empty view's
     * reload button is pressed.
     */
    public void reLoad() {

    }

    /* ---------------------Resource--------------------- */
    public String[] getResourceStringArray(int resId) {
        return helper.getResourceStringArray(resId);
    }

    public String getResourceString(int resId) {
        return helper.getResourceString(resId);
    }

    public Drawable getResourceDrawable(int resId) {
        return helper.getResourceDrawable(resId);
    }

    public int getResourceColor(int resId) {
        return helper.getResourceColor(resId);
    }

    public int getResourceInteger(int resId) {
        return helper.getResourceInteger(resId);
    }

    public float getResourceDimension(int resId) {
        return helper.getResourceDimension(resId);
    }

    public View inflate(int resource, ViewGroup root) {
        return helper.inflate(resource, root);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return helper.inflate(resource, root, attachToRoot);
    }

    /* ---------------------HTTP Request--------------------- */
    public void sendPostRequest(Class<?> wrapper, RequestAction action) {
        helper.sendPostRequest(wrapper, action);
    }

    public void sendPostRequest(RequestAction action) {
        helper.sendPostRequest(action);
    }

    public void sendPostRequest(RequestParams requestParams, Class<?> wrapper, RequestAction action) {
        helper.sendPostRequest(requestParams,wrapper,action);
    }

    public void setTimeOut(int timeOut) {
        helper.setTimeOut(timeOut);
    }

    public void downloadFile(String url, FileAsyncHttpResponseHandler responseHandler) {
        helper.downloadFile(url, responseHandler);
    }

    /* ---------------------Event Bus--------------------- */
    public void registerEventBus(Object obj) {
        helper.registerEventBus(obj);
    }

    public void unregisterEventBus(Object obj) {
        helper.unregisterEventBus(obj);
    }

    public void postEventBus(Object object) {
        helper.postEventBus(object);
    }

    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        return helper.hasSubscriberForEvent(eventClass);
    }

    /**
     * 查询targetSubscriber是否已存在
     *
     * @param targetSubscriber
     */
    public boolean isRegistered(Object targetSubscriber) {
        return helper.isRegistered(targetSubscriber);
    }

    /* ---------------------Intent startActivity--------------------- */
    public void startActivity(Class<?> mClass) {
        helper.startActivity(mClass);
    }

    public void startActivity(Class<?> mClass, Bundle bundle) {
        helper.startActivity(mClass, bundle);
    }

    public void startActivityForResult(Class<?> mClass, int requestCode) {
        helper.startActivityForResult(mClass, requestCode);
    }

    public void startActivityForResult(Class<?> mClass, Bundle bundle, int requestCode) {
        helper.startActivityForResult(mClass, bundle, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Must directly follow the start call to replace that launch's transition: the new screen
        // slides in from the right while this one stays still.
        overridePendingTransition(R.anim.general_right_in, R.anim.general_no_move);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.general_right_in, R.anim.general_no_move);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /* ---------------------Toast--------------------- */
    public void showToast(String str) {
        // Uses the short toast duration; showLongToast uses the long one.
        helper.showShortToast(str);
    }

    public void showLongToast(String str) {
        helper.showLongToast(str);
    }

    /**
     * Only the confirm button can close it, since cancelling is off and the button's listener does
     * nothing more.
     */
    public void showAlertDialogNoCancer(String title, String msg) {
        new AlertDialog(this).builder().setTitle(title).setMsg(msg).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).hideLine().show();
    }

    /**
     * Same dialog, but confirming runs the caller's listener.
     */
    public void showAlertDialogNoCancer(String title,String msg,OnClickListener listener){
        new AlertDialog(this).builder().setTitle(title).setMsg(msg).setPositiveButton("确定",listener).setCancelable(false).hideLine().show();
    }

    /**
     * Adds a cancel button that only closes the dialog. Back and touch still cannot dismiss it.
     */
    public void showAlertDialog(String title, String msg,OnClickListener listener) {
        new AlertDialog(this).builder().setTitle(title).setMsg(msg).setPositiveButton("确定",listener).setNegativeButton("取消",new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();
    }

    /**
     * Same as the previous overload, but the confirm button's title comes from the caller.
     */
    public void showAlertDialog(String title,String msg,String positiveBtnTitle,OnClickListener listener){
        new AlertDialog(this).builder().setTitle(title).setMsg(msg).setPositiveButton(positiveBtnTitle,listener).setNegativeButton("取消",new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();
    }

    protected void showSuccessDialog(String message) {
        helper.showSuccessDialog(message);
    }

    protected void showErrorDialog(String message) {
        helper.showErrorDialog(message);
    }

    /**
     * Here the caller also decides what cancel does.
     */
    public void showAlertDialog(String title, String msg, OnClickListener onclickListener, OnClickListener onClickListenerCancer) {
        new AlertDialog(this).builder().setTitle(title).setMsg(msg).setPositiveButton("确定", onclickListener).setNegativeButton("取消", onClickListenerCancer).setCancelable(false).show();
    }

    /**
     * Two-item sheet with both items in blue. It can be cancelled.
     */
    public void showSheetDialog(String title, String sheetItem_1, String sheetItem_2, ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener_1, ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener_2) {
        new ActionSheetDialog(this).builder().setTitle(title).setCancelable(true).addSheetItem(sheetItem_1, ActionSheetDialog.SheetItemColor.Blue, onSheetItemClickListener_1).addSheetItem(sheetItem_2, ActionSheetDialog.SheetItemColor.Blue, onSheetItemClickListener_2).show();
    }

    /**
     * Fixed payment chooser with four options, each paired in order with one of the four
     * listeners. It can be cancelled, but not by touching outside it.
     */
    public void showSheetDialog(ActionSheetDialog.OnSheetItemClickListener topOnSheetItemClickListener, ActionSheetDialog.OnSheetItemClickListener centerOnSheetItemClickListener_1, ActionSheetDialog.OnSheetItemClickListener centerOnSheetItemClickListener_2, ActionSheetDialog.OnSheetItemClickListener centerOnSheetItemClickListener_3) {
        new ActionSheetDialog(this).builder().setTitle("请选择支付方式").setCancelable(true).setCanceledOnTouchOutside(false)
                .addSheetItem("支付宝", ActionSheetDialog.SheetItemColor.Blue, topOnSheetItemClickListener)
                .addSheetItem("微信支付", ActionSheetDialog.SheetItemColor.Blue, centerOnSheetItemClickListener_1)
                .addSheetItem("银联支付", ActionSheetDialog.SheetItemColor.Blue, centerOnSheetItemClickListener_2)
                .addSheetItem("爽客币支付", ActionSheetDialog.SheetItemColor.Blue, centerOnSheetItemClickListener_3).show();
    }
    /* ---------------------EventBus OnEventMainThread--------------------- */

    public void onEventMainThread(ResponseSuccess requestSuccess) {
        onRequestSuccess(requestSuccess);
    }

    public void onEventMainThread(ResponseFailure requestFailure) {
        onRequestFailure(requestFailure);
    }

    public void onEventMainThread(ResponseComplete responseComplete) {
        onRequestCompleted(responseComplete);
    }

    /**
     * Called once from onCreate, after the layout is set and the helper is ready.
     */
    protected abstract void initView();

    protected abstract void initData();

    /**
     * Empty by default. Each of these three hooks is for subclasses to override.
     */
    public void onRequestSuccess(ResponseSuccess requestSuccess) {

    }

    public void onRequestFailure(ResponseFailure requestFailure) {

    }

    public void onRequestCompleted(ResponseComplete responseComplete) {

    }


    /* ---------------------Activity Lifecycle--------------------- */
    protected abstract void setContentView();

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it, so the two must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The default EventBus is process-wide, so without this it would keep delivering events to
        // a destroyed activity.
        if (isRegistered(this)) {
            unregisterEventBus(this);
        }
        ActivityCollector.removeActivity(this);
        // Comes last: once the activity reference is cleared, helper methods that touch the
        // activity fail.
        helper.releaseActivity();
    }
}
