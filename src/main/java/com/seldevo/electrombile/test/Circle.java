/*
 * Holds a circle's integer centre, radius and paint plus three state flags, and tests touch points
 * against it by distance from the centre; the centre, radius and touch flag can be changed after
 * construction.
 */
package com.seldevo.electrombile.test;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle {

	private int radius;// 半径
	private int cx, cy;
	private Paint paint;// 画笔
	private boolean isInner;// 是否吸入
	private boolean isErrer;// 是否错误
	private boolean isOnTouch;// 是否被触摸

	public Circle(int radius, int cx, int cy, boolean isInner, boolean isErrer, boolean isOnTouch,
			Paint paint) {
		super();
		this.radius = radius;
		this.cx = cx;
		this.cy = cy;
		this.paint = paint;
		this.isInner = isInner;
		this.isErrer = isErrer;
		this.isOnTouch = isOnTouch;

	}

	/**
	 * The distance is truncated to int before the strict comparison, which leaves the result
	 * unchanged because the radius is an integer: with centre (0,0) and radius 5, point (3,3)
	 * gives 4.24, truncated to 4, inside, while (3,4) gives exactly 5 and counts as outside.
	 */
	public boolean isPointIn(int x, int y) {
		// 触摸的点到圆心的距离小于半径时，点在圆的内部
		int distance = (int) Math.sqrt(Math.pow((x - this.cx), 2)
				+ Math.pow((y - this.cy), 2));
		if (distance < this.radius) {
			return true;
		} else {
			return false;
		}
	}
	public void draw(Canvas canvas){
		
	}

	public boolean isOnTouch() {
		return isOnTouch;
	}

	public void setIsOnTouch(boolean isOnTouch) {
		this.isOnTouch = isOnTouch;
	}

	public int getCy() {
		return cy;
	}

	public void setCy(int cy) {
		this.cy = cy;
	}

	public int getCx() {
		return cx;
	}

	public void setCx(int cx) {
		this.cx = cx;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
