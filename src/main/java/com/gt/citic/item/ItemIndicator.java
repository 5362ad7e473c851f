/*
 * Draws a row of page-indicator icons, count copies of a normal bitmap centered in the view, with
 * the selected bitmap drawn at selectedIndex. Both bitmaps come from the styled attributes at
 * index 0 and 1, so only the attribute constructor makes the view draw anything.
 */
package com.gt.citic.item;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gt.citic.ResourceIds;

public class ItemIndicator extends View {

	private int count;
	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;
	private int selectedIndex;
	/**
	 * Gap in pixels between neighbouring icons.
	 */
	private int spacing = 10;

	public ItemIndicator(Context context) {
		super(context);
	}

	/**
	 * Both resource ids must point to bitmap drawables, or the cast throws ClassCastException.
	 */
	public ItemIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.err.println("ItemIndicator");
		TypedArray array = this.getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.ItemIndicator);
		int normal = array.getResourceId(0, 0);
		Resources res = this.getResources();
		normalBitmap = ((BitmapDrawable) res.getDrawable(normal)).getBitmap();
		int selected = array.getResourceId(1, 0);
		selectedBitmap = ((BitmapDrawable) res.getDrawable(selected)).getBitmap();
		array.recycle();
	}

	/**
	 * Does not invalidate, so a new count shows on the next redraw.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setSelected(int index) {
		this.selectedIndex = index;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn for a count below 1 or when the bitmaps were not loaded, as with the
		// single-argument constructor.
		if (count < 1 || normalBitmap == null || selectedBitmap == null) {
			return;
		}
		// Total row width; for example, 20px icons and a count of 3 give 3×20 + 10×2 = 80px, so in
		// a 200px-wide view drawing starts at x = 60.
		int width = normalBitmap.getWidth() * count + spacing * (count - 1);
		int x = (this.getMeasuredWidth() - width) / 2;
		// Vertical position that centers the selected bitmap's height in the view.
		int y = (this.getMeasuredHeight() / 2) - (selectedBitmap.getHeight() / 2);
		int total = count;
		for (int index = 0; index < total; index++) {
			if (selectedIndex == index) {
				canvas.drawBitmap(selectedBitmap, x, y, null);
			}
			canvas.drawBitmap(normalBitmap, x, y, null);
			x += (normalBitmap.getWidth() + spacing);
		}
	}

}
