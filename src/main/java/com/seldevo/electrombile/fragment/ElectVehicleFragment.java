/*
 * Runs the vehicle check screen. A button starts a check by posting a request event and arming a
 * five-second timeout, and the result arrives as a byte-array event. Bytes 1 to 19 of that array
 * form four groups (1–8, 9–10, 11–17, 18–19), each tied to an outer progress ring, a solid ring,
 * an overlay image and a category icon. After a short delay the rings fill, and when the fill ends
 * each group with a non-zero byte is switched to its red error look. The saved array then lets a
 * tap on a ring open the detail screen, and an OK result from that screen starts a fresh check.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.electrombile.HuanXin.MySharedPreferencesUtils;
import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.ExaminationActivity;
import com.seldevo.electrombile.activity.NoDoubleClickListener;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.TiJianData;
import com.seldevo.electrombile.bean.TiJianVo;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.utils.DateUtils;
import com.seldevo.electrombile.view.ColorfulRingProgressView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆状态
 */
public class ElectVehicleFragment extends BaseTitleFragment{
	private ImageView car;
	/**
	 * Outer rings shown in the normal state; each fills from 0 to 100 during a check and is made
	 * INVISIBLE when its group has an error.
	 */
	private ColorfulRingProgressView crpv,crpv2,crpv3,crpv4;//体检
	/**
	 * Solid rings and images shown only for a group with an error; doTj hides them again before
	 * each new check.
	 */
	private ColorfulRingProgressView crpv11,crpv22,crpv33,crpv44;//体检中可点实心
	private ImageView crpv111,crpv222,crpv333,crpv444;//体检中可点实心
	private ImageView iv_vehicle_dl,iv_vehicle_zk,iv_vehicle_dongl,iv_vehicle_xs;
	private Button btn_at_once;
	private TextView  tv_vehicle_tj_exception,tv_elect_home_unbind;
	private RelativeLayout linear_elect_home_unbind;
	/**
	 * Last check result, null until the first TiJianData arrives. Byte 0 is a status byte (1 means
	 * network trouble, 0 lets goExamina open details), and bytes 1 to 19 are per-item flags.
	 */
	private byte[] tjByte;
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.layout_elect_vehicle_fragment;
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		car=(ImageView)parentView.findViewById(R.id.fff);
		// If any reflection step fails, the exception is only printed and the spacer keeps its
		// layout height.
		try {
			/** 通过反射读取系统状态栏高度 **/
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			int statusbarheight = getResources().getDimensionPixelSize(x);
			// Sizes the spacer view to the status bar height, so the content below starts under
			// the bar.
			View v = parentView.findViewById(R.id.content_vehicle);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			/** 修改属性 **/
			lp.height = statusbarheight;
			/** 重新将修改后的LayoutParams设置进去 **/
			v.setLayoutParams(lp);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		crpv = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv);
		crpv2 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv2);
		crpv3 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv3);
		crpv4 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv4);
		crpv11 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv11);
		crpv22 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv22);
		crpv33 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv33);
		crpv44 = (ColorfulRingProgressView) parentView.findViewById(R.id.crpv44);
		crpv111 = (ImageView) parentView.findViewById(R.id.crpv111);
		crpv222 = (ImageView) parentView.findViewById(R.id.crpv222);
		crpv333 = (ImageView) parentView.findViewById(R.id.crpv333);
		crpv444 = (ImageView) parentView.findViewById(R.id.crpv444);
		iv_vehicle_dl = (ImageView)parentView.findViewById(R.id.iv_vehicle_dl);
		iv_vehicle_zk = (ImageView)parentView.findViewById(R.id.iv_vehicle_zk);
		iv_vehicle_dongl = (ImageView)parentView.findViewById(R.id.iv_vehicle_dongl);
		iv_vehicle_xs = (ImageView)parentView.findViewById(R.id.iv_vehicle_xs);
		btn_at_once 	= (Button)parentView.findViewById(R.id.btn_at_once);
		tv_vehicle_tj_exception  	= (TextView)parentView.findViewById(R.id.tv_vehicle_tj_exception);
		tv_elect_home_unbind = (TextView)parentView.findViewById(R.id.tv_elect_home_unbind);
		linear_elect_home_unbind = (RelativeLayout)parentView.findViewById(R.id.linear_elect_home_unbind);
	}

	/**
	 * Reloads the vehicle picture whose address is kept in shared preferences under car_picture;
	 * it is skipped while isBind is 0.
	 */
	public void onEventMainThread(kong event) {
		if(BaseApplication.user.getIsBind()!=0){
			Picasso.with(getActivity()).load((String)MySharedPreferencesUtils.getParam(getActivity(),"car_picture","")).into(car);
		}
	}
	@Override
	protected void initData () {
		// Each group has two tappable views, the outer ring and the solid error ring, and both
		// open the same detail type from 1 to 4; goExamina ignores taps until a usable result
		// exists.
		crpv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(1);
			}
		});
		crpv11.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(1);
			}
		});
		crpv2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(2);
			}
		});
		crpv22.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(2);
			}
		});
		crpv3.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(3);
			}
		});
		crpv33.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(3);
			}
		});
		crpv4.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(4);
			}
		});
		crpv44.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				goExamina(4);
			}
		});
		btn_at_once.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
					doTj();
			}
		});
		// Shows the last-check banner from stored user data. Exception codes are comma separated,
		// and one entry other than "0" is enough: "0,0,5" shows the banner on the third entry and
		// stops. The time is parsed as epoch milliseconds and also kept in Constant.time.
		if(BaseApplication.user!=null){
			UserInfoVo user= BaseApplication.user;
			if(user.getExceptionCode()!=null&&user.getExceptionTime()!=null){
				String arr[] = user.getExceptionCode().split(",");
				for (int i = 0;i<arr.length; i++) {
					if(!arr[i].equals("0")){
						linear_elect_home_unbind.setVisibility(View.VISIBLE);
						tv_elect_home_unbind.setText("最后体检时间："+ DateUtils.format(Long.valueOf(user.getExceptionTime()), "yyyy/MM/dd HH:mm"));
						Constant.time = DateUtils.format(Long.valueOf(user.getExceptionTime()), "yyyy/MM/dd HH:mm");
						break;
					}
				}

			}
		}
	}
	/**
	 * Opens the detail screen only when a result has been stored and its status byte is 0, so
	 * after a network-trouble result (byte 0 equal to 1) taps do nothing. Request code 1006 ties
	 * the return to onActivityResult.
	 */
	public void goExamina(int type){
		if(tjByte!=null){
			byte tj = Arrays.copyOfRange(tjByte, 0, 1)[0];
			if(tj==0) {
				Intent intent = new Intent(parentActivity, ExaminationActivity.class);
				intent.putExtra("tjByte",tjByte);
				intent.putExtra("type", type);
				startActivityForResult(intent, 1006);
			}
		}
	}
	/**
	 * Holds the start time of the pending check under timeOne. Null means no check is waiting,
	 * which both the timeout handler and the result handler rely on.
	 */
	private  Map<String,Long>  map = new HashMap<String, Long>();
	/**
	 * 体检
	 */
	private void doTj() {
		// Only a user with isBind equal to 1 can start a check; with a null user the button does
		// nothing.
		if(BaseApplication.user!=null){
			if(BaseApplication.user.getIsBind()==1){
				showDialog("准备体检中...");
				// Resets every group to the normal look before the new result is drawn, since
				// showErrorIcon only ever turns groups red.
				crpv.setVisibility(View.VISIBLE);
				crpv11.setVisibility(View.GONE);
				crpv111.setVisibility(View.GONE);
				crpv2.setVisibility(View.VISIBLE);
				crpv22.setVisibility(View.GONE);
				crpv222.setVisibility(View.GONE);
				crpv3.setVisibility(View.VISIBLE);
				crpv33.setVisibility(View.GONE);
				crpv333.setVisibility(View.GONE);
				crpv4.setVisibility(View.VISIBLE);
				crpv44.setVisibility(View.GONE);
				crpv444.setVisibility(View.GONE);
				iv_vehicle_dl.setBackgroundResource(R.drawable.cg_gd);
				iv_vehicle_zk.setBackgroundResource(R.drawable.cg_zk);
				iv_vehicle_dongl.setBackgroundResource(R.drawable.cg_dl);
				iv_vehicle_xs.setBackgroundResource(R.drawable.cg_xs);
				TiJianVo tiJianVo = new TiJianVo();
				// The request goes out through the event bus; the answer comes back as a
				// TiJianData event handled below.
				eventBus.post(tiJianVo);
				map.put("timeOne",System.currentTimeMillis());
				// Arms the timeout: message 88 fires in five seconds and fails the check unless
				// the result handler has cleared timeOne first.
				mhandler.sendEmptyMessageDelayed(88,5000L);
			}else{
				showSuccessDialog("您还没有绑定车辆");
			}

		}
	}
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 88:
					Long timeOne = map.get("timeOne");
					if(timeOne!=null){
						// Compares against the latest start time, so a stale message from an
						// earlier tap is ignored. Example: with taps at 0 ms and 2000 ms, the
						// first message fires at 5000 ms, sees 3000 ms elapsed and does nothing.
						// The second fires at 7000 ms, sees 5000 ms and reports failure if no
						// result came.
						if ((System.currentTimeMillis() - map.get("timeOne")) >= 4500L) {
							closeDialog();
							showErrorDialog("体检失败");
							map.put("timeOne",null);
						}
					}
					break;
				default:
					break;
			}
		}
	};
		/**
		 * Fills all four rings from 0 to 100 over 1500 ms in parallel. Only the first ring's
		 * listener drives the button text and the final error display, which holds together
		 * because all four animations share the same duration.
		 */
		private void startAnim () {
		ObjectAnimator anim = ObjectAnimator.ofFloat(crpv, "percent", 0f,100f);
		anim.setInterpolator(new LinearInterpolator());
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				btn_at_once.setText("车检中...");
				crpv111.setVisibility(View.GONE);
				crpv222.setVisibility(View.GONE);
				crpv333.setVisibility(View.GONE);
				crpv444.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Error looks are applied only after the fill finishes, so each ring completes
				// before it turns red.
				visbility();
				btn_at_once.setText("重新车检");

			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		anim.setDuration(1500);
		anim.start();
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(crpv2, "percent", 0f,100f);
		anim2.setInterpolator(new LinearInterpolator());
		anim2.setDuration(1500);
		anim2.start();
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(crpv3, "percent", 0f,100f);
		anim3.setInterpolator(new LinearInterpolator());
		anim3.setDuration(1500);
		anim3.start();
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(crpv4, "percent", 0f,100f);
		anim4.setInterpolator(new LinearInterpolator());
		anim4.setDuration(1500);
		anim4.start();
	}
	/**
	 * Shows the banner stamped with the current time and stores the same text in Constant.time. It
	 * can run up to four times for one result, and each call writes the current minute again.
	 */
	public  void tjException(){
		linear_elect_home_unbind.setVisibility(View.VISIBLE);
		tv_elect_home_unbind.setText(String.valueOf("最后体检时间："+ DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm")));
		Constant.time = DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm");
	}
	public void onEventMainThread(TiJianData tiJianData ) {
		// Clearing timeOne first stops the pending timeout from firing during the 500 ms wait
		// below.
		map.put("timeOne", null);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				tjByte = tiJianData.getBytes();
				byte[] lb = {1};//网络异常
				// Status byte 1 ends here with a message and no animation. tjByte has still been
				// replaced, so goExamina stays blocked until a later result arrives.
				if (Arrays.equals(Arrays.copyOfRange(tjByte, 0, 1), lb)) {
					showErrorDialog("车辆网络不佳");
				} else {
					// Both loops run exactly once with i = 1 and t = 1, so each
					// copyOfRange(tjByte, i + n, i + t + n)[t - 1] reads tjByte[1 + n]; for
					// example, j reads index 9 and u reads index 19. copyOfRange pads with zeros
					// past the end of the array but throws if the start index exceeds its length.
					for (int i = 1; i < 2; i++) {
						for (int t = 1; t < 2; t++) {//最后为t=1
							int b = Arrays.copyOfRange(tjByte, i, i + t)[t - 1];//1
							int c = Arrays.copyOfRange(tjByte, i + 1, i + t + 1)[t - 1];//2
							int d = Arrays.copyOfRange(tjByte, i + 2, i + t + 2)[t - 1];//3
							int e = Arrays.copyOfRange(tjByte, i + 3, i + t + 3)[t - 1];//4
							int f = Arrays.copyOfRange(tjByte, i + 4, i + t + 4)[t - 1];//5
							int g = Arrays.copyOfRange(tjByte, i + 5, i + t + 5)[t - 1];//6
							int h = Arrays.copyOfRange(tjByte, i + 6, i + t + 6)[t - 1];//7
							int ii = Arrays.copyOfRange(tjByte, i + 7, i + t + 7)[t - 1];//8
							// Group 1 spans bytes 1 to 8. If all are zero, the outer ring's tap
							// handler is removed so a healthy group cannot open details; otherwise
							// the banner time is updated.
							if (b == 0 && c == 0 && d == 0 && e == 0 && f == 0 && g == 0 && h == 0 && ii == 0) {
								crpv.setOnClickListener(null);
							} else {
								tjException();
							}
							// Group 2 is bytes 9 and 10, group 3 is bytes 11 to 17 and group 4 is
							// bytes 18 and 19, each checked the same way as group 1.
							int j = Arrays.copyOfRange(tjByte, i + 8, i + t + 8)[t - 1];
							int k = Arrays.copyOfRange(tjByte, i + 9, i + t + 9)[t - 1];
							if (j == 0 && k == 0) {
								crpv2.setOnClickListener(null);
							} else {
								tjException();
							}
							int l = Arrays.copyOfRange(tjByte, i + 10, i + t + 10)[t - 1];
							int m = Arrays.copyOfRange(tjByte, i + 11, i + t + 11)[t - 1];
							int n = Arrays.copyOfRange(tjByte, i + 12, i + t + 12)[t - 1];
							int o = Arrays.copyOfRange(tjByte, i + 13, i + t + 13)[t - 1];
							int p = Arrays.copyOfRange(tjByte, i + 14, i + t + 14)[t - 1];
							int q = Arrays.copyOfRange(tjByte, i + 15, i + t + 15)[t - 1];
							int r = Arrays.copyOfRange(tjByte, i + 16, i + t + 16)[t - 1];
							if (l == 0 && m == 0 && n == 0 && o == 0 && p == 0 && q == 0 && r == 0) {
								crpv3.setOnClickListener(null);
							} else {
								tjException();
							}
							int s = Arrays.copyOfRange(tjByte, i + 17, i + t + 17)[t - 1];
							int u = Arrays.copyOfRange(tjByte, i + 18, i + t + 18)[t - 1];
							if (s == 0 && u == 0) {
								crpv4.setOnClickListener(null);
							} else {
								tjException();
							}
						}
					}
					// The fill animation starts only for a normal result, and visbility runs when
					// it ends.
					startAnim();
				}
			}
		}, 500);
	}
	/**
	 * Reads bytes 1 to 19 of the stored result and marks the group of each non-zero byte; for
	 * example, a non-zero byte 12 gives showErrorIcon(3). A group can be marked several times,
	 * which changes nothing because showErrorIcon only sets fixed states.
	 */
	private void visbility(){
		int b = Arrays.copyOfRange(tjByte, 1, 2)[0];
		int c = Arrays.copyOfRange(tjByte, 2, 3)[0];
		int d = Arrays.copyOfRange(tjByte, 3, 4)[0];
		int e = Arrays.copyOfRange(tjByte, 4, 5)[0];
		int f = Arrays.copyOfRange(tjByte, 5, 6)[0];
		int g = Arrays.copyOfRange(tjByte, 6, 7)[0];
		int h = Arrays.copyOfRange(tjByte, 7, 8)[0];
		int ii = Arrays.copyOfRange(tjByte, 8, 9)[0];
		int j = Arrays.copyOfRange(tjByte, 9, 10)[0];
		int k = Arrays.copyOfRange(tjByte, 10, 11)[0];
		int l = Arrays.copyOfRange(tjByte, 11, 12)[0];
		int m = Arrays.copyOfRange(tjByte, 12, 13)[0];
		int n = Arrays.copyOfRange(tjByte, 13, 14)[0];
		int o = Arrays.copyOfRange(tjByte, 14, 15)[0];
		int p = Arrays.copyOfRange(tjByte, 15, 16)[0];
		int q = Arrays.copyOfRange(tjByte,16, 17)[0];
		int r = Arrays.copyOfRange(tjByte, 17, 18)[0];
		int s = Arrays.copyOfRange(tjByte, 18, 19)[0];
		int t = Arrays.copyOfRange(tjByte, 19, 20)[0];
		if(b!=0) {
			showErrorIcon(1);
		}
		if(c!=0) {
			showErrorIcon(1);
		}
		if(d!=0){
			showErrorIcon(1);
		}
		if(e!=0){
			showErrorIcon(1);
		}
		if(f!=0){
			showErrorIcon(1);
		}
		if(g!=0){
			showErrorIcon(1);
		}
		if(h!=0){
			showErrorIcon(1);
		}
		if(ii!=0){
			showErrorIcon(1);
		}
		if(j!=0){
			showErrorIcon(2);
		}
		if(k!=0){
			showErrorIcon(2);
		}
		if(l!=0){
			showErrorIcon(3);
		}
		if(m!=0){
			showErrorIcon(3);
		}
		if(n!=0){
			showErrorIcon(3);
		}
		if(o!=0){
			showErrorIcon(3);
		}
		if(p!=0){
			showErrorIcon(3);
		}
		if(q!=0){
			showErrorIcon(3);
		}
		if(r!=0){
			showErrorIcon(3);
		}
		if(s!=0){
			showErrorIcon(4);
		}
		if(t!=0){
			showErrorIcon(4);
		}
	}
	/**
	 * Switches one group to its error look. Codes 1 to 3 pick their own group and any other value
	 * falls to group 4. INVISIBLE keeps the outer ring's space in the layout.
	 */
	private void showErrorIcon(int code){
		if(code==1){
			crpv.setVisibility(View.INVISIBLE);
			crpv11.setVisibility(View.VISIBLE);
			crpv111.setVisibility(View.VISIBLE);
			iv_vehicle_dl.setBackgroundResource(R.drawable.cg_gd_red);
		}else if(code==2){
			crpv2.setVisibility(View.INVISIBLE);
			crpv22.setVisibility(View.VISIBLE);
			crpv222.setVisibility(View.VISIBLE);
			iv_vehicle_zk.setBackgroundResource(R.drawable.cg_zk_red);
		}else if(code==3){
			crpv3.setVisibility(View.INVISIBLE);
			crpv33.setVisibility(View.VISIBLE);
			crpv333.setVisibility(View.VISIBLE);
			iv_vehicle_dongl.setBackgroundResource(R.drawable.cg_dl_red);
		}else{
			crpv4.setVisibility(View.INVISIBLE);
			crpv44.setVisibility(View.VISIBLE);
			crpv444.setVisibility(View.VISIBLE);
			iv_vehicle_xs.setBackgroundResource(R.drawable.cg_xs_red);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen closed with RESULT_OK under request 1006 starts a new check right away;
		// any other result leaves the screen as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1006:
					doTj();
					break;
			}
		}
	}
}
