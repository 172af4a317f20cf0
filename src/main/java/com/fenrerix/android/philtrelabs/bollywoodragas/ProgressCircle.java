/*
 * Custom view that draws a pie wedge centred at (x, y) with radius r, filled in the highlight
 * color and outlined in black. The constructor truncates the start and sweep angles to whole
 * degrees, and nothing is drawn when the sweep is zero or negative.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressCircle extends View {
	private final Paint mPaint;
	private final float xD;
	private final float yD;
	private final float rD;
	private final int arcVal;
	private final int arcStart;
	private final RectF oval;
	/**
	 * Defaults to 0, which is fully transparent, until set; the setter does not call invalidate,
	 * so set it before the view draws.
	 */
	private int archighlightcolor;
	
	public ProgressCircle(Context context, float x, float y, float r, float aVal, float aStart) {
		super(context);
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.oval = new RectF();
		this.xD = x;
		this.yD = y;
		this.rD = r;
		this.arcVal = (int) aVal;
		this.arcStart = (int)aStart;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(this.arcVal > 0) {
			mPaint.setColor(this.archighlightcolor);
			mPaint.setStyle(Paint.Style.FILL);
			// Bounding square of the circle, e.g. centre (50, 50) and radius 20 give 30,30 to
			// 70,70; useCenter true closes the wedge through the centre.
			oval.set(xD - rD, yD - rD, xD + rD, yD + rD);
			canvas.drawArc(oval, this.arcStart, this.arcVal, true, mPaint);

			// Draws out lines for the circle
			mPaint.setColor(Color.BLACK);
			// The second pass draws the same wedge again as a 1-pixel outline over the fill.
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(1.0f);
			oval.set(xD - rD, yD - rD, xD + rD, yD + rD);
			canvas.drawArc(oval, this.arcStart, this.arcVal, true, mPaint);
			
		}	
	}

	public int getArchighlightcolor() {
		return archighlightcolor;
	}

	public void setArchighlightcolor(int archighlightcolor) {
		this.archighlightcolor = archighlightcolor;
	}

}
