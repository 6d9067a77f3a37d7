/*
 * A Toolbar that inflates a title bar with a title text, an edit button, an options image and a
 * new-message dot, then arranges them by TitleMode. setTitleMode stores the mode and requests
 * layout. Each onLayout then reruns the setup for the current mode, which sets the back icon,
 * which extra control is visible and the title padding. A click on the back icon finishes the host
 * Activity. The remaining methods set text, listeners and visibility on the inflated children.
 */
package com.seldevo.electrombile.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.utils.DensityUtil;

public class MyTitleView extends Toolbar {
  /**
   * 整个自定义Title的模式, NORMAL-普通模式, EDITABLE-可编辑模式, OPTIONS-可操作模式
   * 每种模式对应一个已实现的自定义Title框样式
   */
  public enum TitleMode {
    NORMAL,
    EDITABLE,
    OPTIONS,
    /**
     * The NO_BACK_ modes show the same extra control as their plain pairs. NO_BACK_NORMAL and
     * NO_BACK_EDITABLE clear the navigation icon, while NO_BACK_OPTIONS leaves it as it was.
     */
    NO_BACK_NORMAL,
    NO_BACK_EDITABLE,
    NO_BACK_OPTIONS
  }

  private static final int DEFAULT_TITLE_PADDING = 10;
  private static final TitleMode DEFAULT_MODE = TitleMode.NORMAL;

  /** 各个card共同拥有的view，根据头布局的类型决定哪些可见哪些不可见**/
  private TextView tv_title_text;
  private TextView tv_title_edit;
  private ImageView iv_title_options;
  private View view_new_msg_hint;

  //根据dip计算出的px值
  private int default_title_padding_px;

  private TitleMode mTitleMode = DEFAULT_MODE;
  /**
   * Casts the context to Activity, so a click needs the view to be created with an Activity
   * context or it throws ClassCastException.
   */
  private  OnClickListener toBack= new OnClickListener() {
    @Override
    public void onClick(View v) {
      ( (Activity)getContext() ).finish();
    }
  };

  public MyTitleView(Context context) {
    super(context);
    initView( context);
  }

  public MyTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView( context);
  }

  public MyTitleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView( context);
  }

  private void initView(Context context) {
    default_title_padding_px= DensityUtil.dip2px(getContext(), DEFAULT_TITLE_PADDING);
    // Inflates with this as root and attaches, so the children are found by findViewById on the
    // toolbar itself.
    LayoutInflater.from(context).inflate(R.layout.layout_top, this);

    tv_title_text= (TextView) findViewById(R.id.tv_title_text);
    tv_title_edit= (TextView) findViewById(R.id.tv_title_edit);
    iv_title_options= (ImageView) findViewById(R.id.iv_title_options);
    view_new_msg_hint=findViewById(R.id.view_new_msg_hint);
    // Raises the bar 5 px along Z so it draws above siblings with a lower Z.
    ViewCompat.setTranslationZ(this, 5);
  }

  private void initNormalTitle() {
    setNavigationIcon(R.drawable.ic_back);
    setNavigationOnClickListener(toBack);
    tv_title_edit.setVisibility(View.GONE);
    iv_title_options.setVisibility(View.GONE);
    Drawable back = getNavigationIcon();
    if(back!=null){
      // Right padding is twice the back icon's width, so a 48 px icon gives 96 px. Top and bottom
      // padding use the 10 dp default converted to pixels.
      tv_title_text.setPadding(0, default_title_padding_px, back.getIntrinsicWidth()*2, default_title_padding_px);
    }

  }

  private void initNoBackNormalTitle() {
    setNavigationIcon(null);
    tv_title_edit.setVisibility(View.GONE);
    iv_title_options.setVisibility(View.GONE);
    // Gives the title the full width and height of its parent, with a new params object on each
    // layout pass.
    tv_title_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

  }


  private void initEditableTitle() {
    setNavigationIcon(R.drawable.ic_back);
    setNavigationOnClickListener(toBack);
    tv_title_edit.setVisibility(View.VISIBLE);
    iv_title_options.setVisibility(View.GONE);

  }


  private void initNoBackEditableTitle() {
    setNavigationIcon(null);
    tv_title_edit.setVisibility(View.VISIBLE);
    iv_title_options.setVisibility(View.GONE);
    // Left padding equals the edit button's width from the last layout, which is 0 before that
    // button has been laid out.
    tv_title_text.setPadding(tv_title_edit.getWidth(), default_title_padding_px, 0, default_title_padding_px);
  }


  private void initOptionsTitle() {
    setNavigationIcon(R.drawable.ic_back);
    setNavigationOnClickListener(toBack);
    iv_title_options.setVisibility(View.VISIBLE);
    tv_title_edit.setVisibility(View.GONE);

  }


  private void initNoBackOptionsTitle() {
    iv_title_options.setVisibility(View.VISIBLE);
    tv_title_edit.setVisibility(View.GONE);
    // Left padding is the options image's width from the last layout, 0 before it is laid out. The
    // navigation icon and its listener stay as set earlier.
    tv_title_text.setPadding(iv_title_options.getWidth(), default_title_padding_px, 0, default_title_padding_px);
  }


  /**
   * Runs on every layout pass, so the mode setup is applied again after any requestLayout, not
   * only after setTitleMode.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.KITKAT)
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    switch (mTitleMode) {
      case NORMAL:
        initNormalTitle();
        break;

      case NO_BACK_NORMAL:
        initNoBackNormalTitle();
        break;

      case EDITABLE:
        initEditableTitle();
        break;

      case NO_BACK_EDITABLE:
        initNoBackEditableTitle();
        break;

      case OPTIONS:
        initOptionsTitle();
        break;

      case NO_BACK_OPTIONS:
        initNoBackOptionsTitle();
        break;

      default:
        break;
    }
  }


  public void setEditButtonOnClick(OnClickListener l) {
    tv_title_edit.setOnClickListener(l);
  }

  public void setOptionsButtonOnClick(OnClickListener l) {
    iv_title_options.setOnClickListener(l);
  }

  public void setTitleText(String titleText) {
    tv_title_text.setText(titleText);
  }

  public void setTitleText(int textRes) {
    tv_title_text.setText(textRes);
  }

  public void setTitleTextSize(float size) {
    tv_title_text.setTextSize(size);
  }

  /**
   * Overrides Toolbar's method so the colour goes to the inflated title text.
   */
  @Override
  public void setTitleTextColor(int color) {
    tv_title_text.setTextColor(color);
  }

  public void setEditButtonText(String titleText) {
    tv_title_edit.setText(titleText);
  }

  public void setEditButtonTextSize(float size) {
    tv_title_edit.setTextSize(size);
  }

  public void setEditButtonTextColor(int color) {
    tv_title_edit.setTextColor(color);
  }

  public void setOptionsImageResource(int resId) {
    iv_title_options.setImageResource(resId);
  }

  public void showNewMsgHint(){
    view_new_msg_hint.setVisibility(VISIBLE);
  }

  public void hideNewMsgHint(){
    view_new_msg_hint.setVisibility(GONE);
  }

  public TextView getTv_title_text() {
    return tv_title_text;
  }

  public TextView getTv_title_edit() {
    return tv_title_edit;
  }

  public ImageView getIv_title_options() {
    return iv_title_options;
  }

  /**
   * 设置自定义的title, 一旦执行这个方法, 原来的整个title框架会被删除, 所有的改动都是针对自定义title进行的
   */
  public void setCustomTitle(View view) {
    // A null view is ignored. The fields still point at the removed children, so the title setters
    // and the mode setup keep changing views that are no longer shown.
    if (view != null) {
      removeAllViews();
      addView(view);
    }
  }

  /**
   * @link MyTitleView.TitleMode
   */
  public TitleMode getTitleMode() {
    return mTitleMode;
  }

  /**
   * @link MyTitleView.TitleMode
   */
  public void setTitleMode(TitleMode titleMode) {
    this.mTitleMode = titleMode;
    // requestLayout makes the next onLayout apply the new mode.
    requestLayout();
  }
}
