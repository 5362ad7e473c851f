/*
 * TextView that remembers the string resource its text came from, so resetText can reload it, and
 * swaps in class-wide typefaces by style.
 */
package lib.gt.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OhTextView extends TextView {

	private static Typeface italicTypeface = null;
	private static Typeface boldTypeface = null;

	private int textResId;

	public OhTextView(Context context) {
		super(context);
	}

	public OhTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OhTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Nonzero only when android:text in the layout refers to a resource; a literal string
		// leaves it 0, and then resetText does nothing.
		textResId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "text", 0);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// BOLD and BOLD_ITALIC use the bold face and all other styles use the italic one; when
		// that field is null, tf is kept.
		Typeface t = null;
		if (style == Typeface.BOLD_ITALIC) {
			t = boldTypeface != null ? boldTypeface : null;
		} else if (style == Typeface.BOLD) {
			t = boldTypeface != null ? boldTypeface : null;
		} else if (style == Typeface.ITALIC) {
			t = italicTypeface != null ? italicTypeface : null;
		} else {
			t = italicTypeface != null ? italicTypeface : null;
		}
		super.setTypeface(t != null ? t : tf, style);
	}

	public void setTextRes(int textResId) {
		super.setText(textResId);
		this.textResId = textResId;
	}

	public void resetText() {
		if (textResId > 0)
			setText(textResId);
	}
}
