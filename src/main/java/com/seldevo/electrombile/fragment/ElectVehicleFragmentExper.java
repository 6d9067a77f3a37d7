/*
 * Runs a timed vehicle check screen in which four progress rings animate from 0 to 100, once on
 * first display and again on each check, and a delayed handler message later reports success.
 * Tapping the button starts a check at once. Tapping crpv11 opens ExaminationActivityExper, and an
 * OK result for request 1006 starts the same check. doTj stores its start time in map under
 * "timeOne" and posts message 88 five seconds later; the handler acts only if that stored time is
 * at least 4.5 seconds old, so the map is the state linking each tap to its delayed message. The
 * animator listener on crpv swaps the button label, ring visibility and background at the start
 * and end of each run.
 */
package com.seldevo.electrombile.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.ExaminationActivityExper;
import com.seldevo.electrombile.activity.NoDoubleClickListener;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.utils.DateUtils;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.view.ColorfulRingProgressView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ElectVehicleFragmentExper extends BaseTitleFragment {
    private ColorfulRingProgressView crpv, crpv2, crpv3, crpv4, crpv11;
    private TextView tv_elect_time;
    private ImageView iv_vehicle_dl;
    private TextView tv_vehicle_dl_system;
    private Button btn_at_once;
    private ImageView crpv111;
    /**
     * Holds only the key "timeOne": the start time in milliseconds of the latest check, or null
     * once its success has been shown.
     */
    private Map<String, Long> map = new HashMap<String, Long>();
    /**
     * Built with no Looper argument, so it binds to the thread that creates the fragment and
     * handleMessage runs there; message 88 is the only one it handles.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    Long timeOne = map.get("timeOne");
                    LogUtils.d("体检时间：" + timeOne);
                    // The 4500 ms guard, just under the 5000 ms delay, lets a message act only for
                    // the latest tap: if a second check starts 2000 ms after the first, the first
                    // message sees 3000 ms elapsed and does nothing, and the second message shows
                    // success.
                    if (timeOne != null && (System.currentTimeMillis() - map.get("timeOne")) >= 4500L) {

                        closeDialog();
                        showSuccessDialog("体检成功");
                        // Clearing the time makes any further message 88 skip, so success is shown
                        // once per recorded start.
                        map.put("timeOne", null);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_elect_vehicle_fragment_exper;
    }

    @Override
    protected void initView(View parentView) {
      super.initView(parentView);

        //动态变化状态栏高度
        try {

            // Reads the platform's internal status_bar_height dimen id by reflection, converts it
            // to pixels and gives that height to content_vehicle_exper; if any step throws, the
            // trace is printed and the view keeps its layout height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeight = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeight);
            View content_vehicle_exper = parentView.findViewById(R.id.content_vehicle_exper);
            ViewGroup.LayoutParams lp = content_vehicle_exper.getLayoutParams();
            lp.height = statusBarHeight;
            content_vehicle_exper.setLayoutParams(lp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        iv_vehicle_dl = (ImageView) parentView.findViewById(R.id.iv_vehicle_dl);
        crpv = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv);
        crpv2 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv2);
        crpv3 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv3);
        crpv4 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv4);

        crpv11 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv11);
        crpv111 = (ImageView) parentView.findViewById(R.id.crpv111);
        btn_at_once = (Button) parentView.findViewById(R.id.btn_at_once);

        // Runs before the remaining lookups, but the listener only touches btn_at_once, crpv111,
        // crpv11 and iv_vehicle_dl, which are all assigned above, so the first display already
        // plays one check animation.
        startAnim();
        tv_elect_time = (TextView) parentView.findViewById(R.id.tv_elect_time);
        long l = System.currentTimeMillis();

        // The date comes from the current time and the yyyy-MM-dd pattern, not from any stored
        // check.
        tv_elect_time.setText(String.valueOf("最近车检时间：" + DateUtils.format(l, "yyyy-MM-dd")));
        tv_vehicle_dl_system = (TextView) parentView.findViewById(R.id.tv_vehicle_dl_system);
    }

    @Override
    protected void initData() {

        // crpv11 leads to the examination screen and the button to an immediate check; both go
        // through onNoDoubleClick rather than onClick.
        crpv11.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                goExamina(1);
            }
        });
        btn_at_once.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                doTj();
            }
        });
    }

    /**
     * Request code 1006 must match the case in onActivityResult, which starts a check when this
     * activity returns RESULT_OK; the type value is passed along as an extra.
     */
    public void goExamina(int type) {
        Intent intent = new Intent(parentActivity, ExaminationActivityExper.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1006);
    }

    /**
     * Swaps the idle ring for crpv, sets the cg_gd background, records the start time, schedules
     * message 88 for five seconds later and replays the animation; the end listener restores the
     * idle views after 2.5 seconds, so success appears about 2.5 seconds after the rings finish.
     */
    private void doTj() {
        crpv11.setVisibility(View.GONE);
        crpv.setVisibility(View.VISIBLE);
        iv_vehicle_dl.setBackgroundResource(R.drawable
                .cg_gd);
        map.put("timeOne", System.currentTimeMillis());
        mhandler.sendEmptyMessageDelayed(88, 5000);

        startAnim();
    }

    private void startAnim() {
        // ObjectAnimator drives the "percent" property by calling a setPercent(float) setter on
        // the ring view found by name. Only this animator has a listener, so the view resets
        // follow crpv's run.
        ObjectAnimator anim = ObjectAnimator.ofFloat(crpv, "percent", 0f, 100f);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                btn_at_once.setText("车检中...");
                crpv111.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                btn_at_once.setText("立即车检");
                crpv11.setVisibility(View.VISIBLE);
                crpv111.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps crpv's space in the layout.
                crpv.setVisibility(View.INVISIBLE);
                iv_vehicle_dl.setBackgroundResource(R.drawable
                        .cg_gd_red);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // All four rings share the same 2500 ms linear run, so they fill in step and end together.
        anim.setDuration(2500L);
        anim.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(crpv2, "percent", 0f, 100f);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(2500L);
        anim2.start();

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(crpv3, "percent", 0f, 100f);
        anim3.setInterpolator(new LinearInterpolator());
        anim3.setDuration(2500L);
        anim3.start();

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(crpv4, "percent", 0f, 100f);
        anim4.setInterpolator(new LinearInterpolator());
        anim4.setDuration(2500L);
        anim4.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1006 starts a check; cancelled or other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1006:
                    doTj();
                    break;
            }
        }
    }
}
