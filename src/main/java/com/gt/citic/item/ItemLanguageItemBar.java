/*
 * Shows one selectable language row: the constructor inflates a text label and a check image into
 * this layout with a fixed background and padding, then applies the android:text string resource
 * from the XML attributes, and setChecked shows or hides the check image.
 */
package com.gt.citic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

public class ItemLanguageItemBar extends RelativeLayout
{
	private OhTextView textView;

	private ImageView checkedView;

	public ItemLanguageItemBar(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		initViews();

		// Only a resource reference in android:text is used; a missing attribute or literal text
		// yields 0 and leaves the label unchanged.
		int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);

		if (res > 0)
		{
			textView.setTextRes(res);
		}
	}

	private void initViews()
	{
		setGravity(Gravity.CENTER_VERTICAL);

		setBackgroundResource(R.drawable.sl_language_item_bar);

		setPadding((int) ScreenUtils.dpToPx(getContext(), 10), 0, (int) ScreenUtils.dpToPx(getContext(), 5), 0);

		LayoutInflater.from(getContext()).inflate(R.layout.item_language_item_bar, this);

		textView = (OhTextView) findViewById(R.id.item_language_item_bar_text);

		checkedView = (ImageView) findViewById(R.id.item_language_item_bar_checked);
	}

	public void setChecked(final boolean checked)
	{
		if (checkedView != null)
		{
			// INVISIBLE rather than GONE keeps the image's space in the layout whether or not the
			// row is checked.
			checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
