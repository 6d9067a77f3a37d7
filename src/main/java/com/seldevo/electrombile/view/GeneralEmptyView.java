/*
 * Placeholder that stands in for a bound content view while data loads. loading() hides that view
 * and shows a spinner with an animated hint. loadFailure() shows the hint with reload and settings
 * buttons. loadSuccess() hides the placeholder and shows the content again. clickRefreshButton and
 * clickSettingButton wire the two buttons to call a public method, by name, on a given object
 * through reflection. Until bindView is called, the state methods only toggle this view itself.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.view.jumpingbeans.JumpingBeans;

import java.lang.reflect.Method;

public class GeneralEmptyView extends RelativeLayout {

  private ProgressBar pbEmptyLoading;
  private TextView tvEmptyHint;
  private Button btnEmptyReload;
  private  Button btn_empty_to_set;

  private View mBindView;

  public GeneralEmptyView(Context context) {
    this(context, null);
  }

  public GeneralEmptyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GeneralEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Inflated with attachToRoot false and then added, so the layout's root keeps its own layout
    // params under this RelativeLayout.
    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_general_empty_view, this, false);
    pbEmptyLoading = (ProgressBar) emptyView.findViewById(R.id.pb_empty_loading);
    tvEmptyHint = (TextView) emptyView.findViewById(R.id.tv_empty_hint);
    btnEmptyReload = (Button) emptyView.findViewById(R.id.btn_empty_reload);
    btn_empty_to_set= (Button) emptyView.findViewById(R.id.btn_empty_to_set);
    addView(emptyView);
    // Stays hidden until bindView or a state method shows it.
    setVisibility(GONE);
  }

  public void bindView(View bindView) {
    mBindView = bindView;
    // Shows the placeholder but leaves the bound view's visibility as it is. A later state call
    // settles which of the two is seen.
    setVisibility(VISIBLE);
  }

  public void loading() {
    loading(null);
  }

  public void loading(String loadHintText) {
    if (mBindView != null) {
      mBindView.setVisibility(View.GONE);
    }
    setVisibility(VISIBLE);
    btnEmptyReload.setVisibility(GONE);
    btn_empty_to_set.setVisibility(GONE);
    pbEmptyLoading.setVisibility(VISIBLE);

    tvEmptyHint.setVisibility(VISIBLE);
    // Null or empty text falls back to the string resource empty_view_loading_text.
    if (!TextUtils.isEmpty(loadHintText)) {
      tvEmptyHint.setText(loadHintText);
    } else {
      tvEmptyHint.setText(getResources().getString(R.string.empty_view_loading_text));
    }
    JumpingBeans.with(tvEmptyHint).appendJumpingDots().build();
  }

  public void loadSuccess() {
    setVisibility(GONE);
    if (mBindView != null) {
      mBindView.setVisibility(View.VISIBLE);
    }
  }

  public void loadFailure() {
    loadFailure(null, null);
  }

  public void loadFailure(String loadFailureHintText, String reloadHintText) {
    if (mBindView != null) {
      mBindView.setVisibility(View.GONE);
    }
    setVisibility(VISIBLE);
    btnEmptyReload.setVisibility(VISIBLE);
      btn_empty_to_set.setVisibility(VISIBLE);
    pbEmptyLoading.setVisibility(GONE);
    tvEmptyHint.setVisibility(VISIBLE);
    // A null or empty argument keeps whatever text the hint or button last had, such as the
    // loading hint.
    if (!TextUtils.isEmpty(loadFailureHintText)) {
      tvEmptyHint.setText(loadFailureHintText);
    }
    if (!TextUtils.isEmpty(reloadHintText)) {
      btnEmptyReload.setText(reloadHintText);
    }
  }


  /**
   * The target is found with getMethod, so it must be public (inherited methods count). It must
   * also be declared with exactly the runtime classes of the arguments: an Integer argument
   * matches an Integer parameter, not an int one. Any lookup or call failure is caught and
   * printed, so a wrong name or signature does nothing on click.
   */
  public void clickRefreshButton(final Object base, final String method, final Object... parameters){
    btnEmptyReload.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        int parametersLength = parameters.length;
        Class<?>[] parameterType = new Class<?>[parametersLength];
        for (int i = 0; i < parametersLength; i++) {
          //获取所有参数的对象的类型
          parameterType[i] = parameters[i].getClass();
        }

        try {
          Method m=base.getClass().getMethod(method, parameterType);
          m.setAccessible(true);
          m.invoke(base,parameters);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

    /**
     * Same reflective call as clickRefreshButton, bound to the settings button instead.
     */
    public void clickSettingButton(final Object base, final String method, final Object... parameters){
        btn_empty_to_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int parametersLength = parameters.length;
                Class<?>[] parameterType = new Class<?>[parametersLength];
                for (int i = 0; i < parametersLength; i++) {
                    //获取所有参数的对象的类型
                    parameterType[i] = parameters[i].getClass();
                }

                try {
                    Method m=base.getClass().getMethod(method, parameterType);
                    m.setAccessible(true);
                    m.invoke(base,parameters);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
