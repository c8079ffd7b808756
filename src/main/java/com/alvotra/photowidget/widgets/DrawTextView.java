/*
 * A view that draws one line of text in a given typeface. It draws the text twice: first as an
 * anti-aliased outline with a shadow in a fixed color, offset by one pixel, then filled in the
 * caller's color. The setters only store values and never call invalidate(), so callers must
 * request a redraw after changing the text, size, position or stroke width.
 */
package com.alvotra.photowidget.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class DrawTextView extends View {
	Typeface font;
	private Context mContext;
	private float iStrokeOffset;
	private int mColor;
	/**
	 * Starts empty so drawText never receives a null string unless setText(null) is called.
	 */
	private String mText = "";
	private int mTextSize = 32;
	private int mYIndex = 0;
	private int mXIndex = 0;
	private int mStrokeWidth = 3;

	public DrawTextView(Context context, Typeface typeface, int color) {
		super(context);
		this.mContext = context;
		this.font = typeface;
		this.mColor = color;
		invalidate();
	}

	public float getStrokeOffset() {
		return iStrokeOffset;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public String getText() {
		return mText;
	}

	public int getTextSize() {
		return mTextSize;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public int getYIndex() {
		return mYIndex;
	}

	/**
	 * Both paints are rebuilt on every draw from the current fields. The Y index is the text
	 * baseline, so with the default of 0 the glyphs sit above the view's top edge. A Y of at least
	 * the text size, for example 32, brings them into view.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint strokePaint = new Paint();
		strokePaint.setColor(-1437906101);
		strokePaint.setTextAlign(Paint.Align.LEFT);
		strokePaint.setTextSize(this.mTextSize);
		strokePaint.setTypeface(this.font);
		strokePaint.setShadowLayer(1.0f, 0.0f, 0.0f, -1437906101);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(this.mStrokeWidth);
		strokePaint.setAntiAlias(true);
		Paint textPaint = new Paint();
		textPaint.setColor(this.mColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(this.mTextSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(this.font);
		// The outline goes down first at (x+1, y+1) so that the fill drawn next covers it except
		// along its lower-right edge. For example, x=10 and y=40 put the stroke at 11, 41.
		canvas.drawText(this.mText, 1 + this.mXIndex, 1 + this.mYIndex,
				strokePaint);
		canvas.drawText(this.mText, this.mXIndex, this.mYIndex,
				textPaint);
	}

	public void setStrokeOffset(float strokeOffset) {
		this.iStrokeOffset = strokeOffset;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.mStrokeWidth = strokeWidth;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
	}

	public void setXIndex(int xIndex) {
		this.mXIndex = xIndex;
	}

	public void setYIndex(int yIndex) {
		this.mYIndex = yIndex;
	}
}
