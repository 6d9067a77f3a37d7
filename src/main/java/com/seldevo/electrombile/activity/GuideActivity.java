/*
 * Shows a three-page swipeable introduction with one dot indicator per page, and buttons that lead
 * to registration, login or an experience home screen. The base class supplies the layout and init
 * hooks. initView must run before initData, because initData sizes and fills the dots from the
 * page list that initView builds. onPageSelected keeps the dots in step with the pager by using
 * the dots array that initData filled.
 */
package com.seldevo.electrombile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<View> views;

    private ViewPagerAdapter vpAdpter;

    private ViewPager viewpager;

    /**
     * One dot per page, at the same index as the page and as its id in ids.
     */
    private ImageView[] dots;

    private Button btnLogin;

    // 引导页小圆点的控件ID
    private int[] ids = {R.id.iv1, R.id.iv2, R.id.iv3};

    private Button btn_guide_login;

    private Button btn_guide_regis;

    private Button btn_jump_login;

    @Override
    protected void setContentView() {
        setContentView(R.layout.intro_guide_guide);
    }

    @Override
    protected void initView() {

        btn_guide_login = (Button) findViewById(R.id.btn_guide_login);
        btn_guide_regis = (Button) findViewById(R.id.btn_guide_regis);
        btn_jump_login = (Button) findViewById(R.id.btn_jump_login);

        //注册监听
        btn_guide_login.setOnClickListener(this);
        btn_guide_regis.setOnClickListener(this);
        btn_jump_login.setOnClickListener(this);


        // 取消滑动返回
        setSwipeBackEnable(false);

        // 初始化引导页视图列表
        views = new ArrayList<View>();
        // There must be as many ids entries as pages here, since initData reads ids[i] for each
        // page and would throw with a fourth page.
        views.add(inflate(R.layout.intro_guide_one, null));
        views.add(inflate(R.layout.intro_guide_two, null));
        views.add(inflate(R.layout.intro_guide_three, null));

        // 初始化adapter
        vpAdpter = new ViewPagerAdapter(views, this);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // This button is inside the third page's layout, not the activity's, so it must be looked
        // up on that page view.
        btnLogin = (Button) views.get(2).findViewById(R.id.btn_immediately_experience);

        viewpager.setAdapter(vpAdpter);
        // 绑定回调
        viewpager.setOnPageChangeListener(this);

        // 立即体验事件监听
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, HomeIndexActivityExper.class);
                startActivity(intent);
                // Finishing removes the guide, so Back from the next screen does not return here.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        dots = new ImageView[views.size()];

        // 循环取得小点图片
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) findViewById(ids[i]);
        }
        btn_guide_regis.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // For example, position 1 marks dot 1 as selected and dots 0 and 2 as normal.
        for (int i = 0; i < ids.length; i++) {
            if (position == i) {
                dots[i].setImageResource(R.drawable.intro_guide_point_select);
            } else {
                dots[i].setImageResource(R.drawable.intro_guide_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_guide_regis:
                //跳转到注册页面
                Bundle bundle = new Bundle();
                // Passes the key "guide" in the extras the registration screen receives.
                bundle.putString("guide", "guide");
                startActivity(UserRegisterActivity.class, bundle);
                finish();
                break;
            case R.id.btn_guide_login:
                //跳转到登陆页面
                startActivity(UserLoginActivity.class);
                finish();
                break;

            // Only btn_jump_login reaches this case, because the immediate-experience button has
            // its own listener. Unlike the other cases, it does not finish, so the guide stays on
            // the back stack.
            default:
                startActivity(UserLoginActivity.class);
                break;
        }
    }
}
