/*
 * Draws a ring: a light grey full circle, a red arc running clockwise from the top for the
 * progress within the current lap, and the laps with their fraction as centred text. The setters
 * write volatile fields and call postInvalidate, so a worker thread can drive the view.
 */
package com.galdarix.liip.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.liip.user.ui.DriverInfoActivity;

/**
 * 圆形进度条：圆弧为当前这一圈的进度，中间为圈数
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/** 圈数 */
	private volatile int count;
	/** 当前这一圈的进度 0-100 */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 可在子线程调用 */
	public void setCount(int count) {
		this.count = count;
		postInvalidate();
	}

	/** 可在子线程调用 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/** 圈数文字，保留一位小数 */
	public String getText() {
		// Count 1 with progress 80 gives 1.8f before formatting.
		return DriverInfoActivity.double2Str(count + progress / 100f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = Math.min(getWidth(), getHeight()) / 12f;
		// The stroke is a twelfth of the shorter side, and the radius shrinks by half of it so the
		// stroke stays inside the view: 120 px gives width 10 and radius 55.
		float radius = Math.min(getWidth(), getHeight()) / 2f - width / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(0xCD, 0x33, 0x33));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees, the top; progress 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// descent + ascent is negative, so subtracting half of it lowers the baseline and centres
		// the text on cy.
		canvas.drawText(getText(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
