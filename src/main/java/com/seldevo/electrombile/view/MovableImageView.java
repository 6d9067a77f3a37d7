/*
 * An ImageView that moves itself inside its parent by calling layout() directly. A finger drag and
 * a timer tick every 10 ms both shift mCenterPoint by the step from mPreMovePointF to
 * mCurMovePointF. adjustLayout then turns the center into a clamped left and top and lays the view
 * out there. mViewPaddingLeft and mViewPaddingTop hold the last computed left and top, which are
 * used to put touch points into parent coordinates. onDraw resets the center from the view's
 * current position.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *可移动的ImageView
 */
public class MovableImageView extends ImageView{
	public static final int DEFAULT_OTHER_DRAWABLE_WIDTH = 50;

	public static final int DEFAULT_OTHER_DRAWABLE_HEIGHT = 50;
	//画笔
	private Paint mPaint;

	/**
	 * Grows by 0.001 per tick, which is about 0.1 per second at 10 ms ticks, so the drift speeds
	 * up over time.
	 */
	float speedFactor =1f;

	private float offsetX = 30f;

	float unusedOffsetA;

	float unusedOffsetB;

	float unusedOffsetC;

	private float offsetY = 30f;
	// view中心点,相对于坐标原点的位置
	private PointF mCenterPoint;
	
	
	// 上一次移动的点的位置，相对于坐标原点的位置
	private PointF mPreMovePointF;
	
	private PointF mCurMovePointF;
	

	private int mViewPaddingTop;
	

	private int mViewPaddingLeft;

	private Timer timer;

	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that constructed the view.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The x term is 10 times speedFactor and the y term 5 times speedFactor, each added to
			// the last left or top. The center then moves by the change from the previous tick's
			// point.
			mCurMovePointF.set(10*speedFactor + mViewPaddingLeft, 5*speedFactor + mViewPaddingTop);
			mCenterPoint.x += mCurMovePointF.x - mPreMovePointF.x;
			mCenterPoint.y += mCurMovePointF.y - mPreMovePointF.y;
			adjustLayout();
			mPreMovePointF.set(mCurMovePointF);
			speedFactor+=0.001;
		};

	};
	
	public MovableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MovableImageView(Context context) {
		this(context, null);
	}

	public MovableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
					
		mCenterPoint = new PointF();
		mPreMovePointF = new PointF();
		mCurMovePointF = new PointF();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		// Fires every 10 ms on the Timer's own thread, starting at once, until the view leaves its
		// window. The work is passed to the handler so that no view is changed off its thread.
		timer =new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		},0,10);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Event coordinates are relative to the view, so adding the last left and top puts the
			// point in parent coordinates. Example: a touch at x 20 with left 100 gives 120.
			mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
			setFocusableInTouchMode(true);
			requestFocus();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving to x 35 with left still 100 gives 135, so the center moves 15 to the right.
			// Returning true keeps the rest of the gesture coming to this view.
			mCurMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
			float moveX = mCurMovePointF.x - mPreMovePointF.x;
			float moveY = mCurMovePointF.y - mPreMovePointF.y;
			mCenterPoint.x += moveX;
			mCenterPoint.y += moveY;
			adjustLayout();
			mPreMovePointF.set(mCurMovePointF);
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each draw puts the center back at the middle of the view's current position.
		mCenterPoint.set(getX() + getMeasuredWidth() / 2, getY() + getMeasuredHeight() / 2);
		adjustLayout();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer is created only in the constructor, and a cancelled Timer cannot be scheduled
		// again, so re-attaching does not restart the drift.
		timer.cancel();
		handler.removeMessages(0);
	}
	

	private void adjustLayout() {
		int actualWidth = getMeasuredWidth();
		int actualHeight = getMeasuredHeight();
		// Left and top are stored before clamping, so mViewPaddingLeft and mViewPaddingTop can lie
		// outside the parent.
		int l = (int) (mCenterPoint.x - actualWidth / 2);
		int t = (int) (mCenterPoint.y - actualHeight / 2);
		if (mViewPaddingLeft != l || mViewPaddingTop != t) {
			mViewPaddingLeft = l;
			mViewPaddingTop = t;
		}

		if (l < 0) {
			l = 0;
		}
		// Bounds come from the parent's getRight() and getBottom(), and the parent must be a
		// ViewGroup. Example: with right 1080 and width 200, left may be 0 to 880. A center x of
		// 1100 gives a left of 1000, which is clamped to 880, so the center becomes 980.
		if (l > ((ViewGroup)getParent()).getRight() - actualWidth) {
			l = ((ViewGroup)getParent()).getRight() - actualWidth;
		}
		if (t < 0) {
			t = 0;
		}
		if (t > ((ViewGroup)getParent()).getBottom() - actualHeight) {
			t = ((ViewGroup)getParent()).getBottom() - actualHeight;
		}
		mCenterPoint.set(actualWidth / 2 + l, actualHeight / 2 + t);

		layout(l, t, l + actualWidth, t + actualHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	private Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		Bitmap bitmap;

		try {

			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				bitmap = Bitmap.createBitmap(w > 0 ? w : DEFAULT_OTHER_DRAWABLE_WIDTH, h > 0 ? h : DEFAULT_OTHER_DRAWABLE_HEIGHT, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}
}
