/*
 * Draws the letters A to Z in equal horizontal bands down the view. A touch is mapped to the band
 * under the finger. Down and move events report that letter to the listener, and up or cancel
 * events report the release. The touch mapping and the drawing both divide the height by the same
 * letter count, so a letter is reported where it is drawn.
 */
package com.jalrevex.nc.getbrand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：A-Z 自上而下，按下和滑动时回调手指下的字母，抬起时回调seteventUP
 */
public class SeekBar_Right extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnclikViewRight onclikViewRight = null;
	private Paint paint = new Paint();

	public SeekBar_Right(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBar_Right(Context context) {
		super(context);
	}

	public void setOnclikViewRight(OnclikViewRight onclikViewRight) {
		this.onclikViewRight = onclikViewRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal share of the height.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text takes 80% of the band height or of the width, whichever is smaller.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits about mid-band. With a height of 520 each band is 20, the text
			// size is 16 if the width is at least 20, and "A" sits at y = 18.
			float y = itemHeight * i + (itemHeight + paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With a height of 520, y = 130 gives 130 / 520 × 26 = 6.5, which truncates to 6, or
			// "G".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Clamped so a drag above the top or below the bottom reports A or Z.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (onclikViewRight != null)
				onclikViewRight.seteventDownAndMove(LETTERS[index]);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (onclikViewRight != null)
				onclikViewRight.seteventUP();
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
