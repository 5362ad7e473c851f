/*
 * EditText that reports the back key to a listener before the input method sees it, and swaps in
 * class-wide typefaces by style. A caller registers the listener with
 * setOnSoftKeyboardHideListener. Without a listener, key handling falls through to the platform.
 */
package lib.gt.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyboardEditText extends EditText {

	private static Typeface defaultTypeface = null;
	private static Typeface boldTypeface = null;

	private OnSoftKeyboardHideListener hideListener;

	public static interface OnSoftKeyboardHideListener {
		public void onSoftKeyboardHide();
	}

	public KeyboardEditText(Context context) {
		super(context);
	}

	public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// A non-null class-wide face replaces tf: the bold one for BOLD and BOLD_ITALIC, and the
		// default one for every other style. Otherwise tf is kept with the requested style.
		Typeface t = null;
		if (style == Typeface.BOLD_ITALIC) {
			t = boldTypeface != null ? boldTypeface : null;	
		} else if (style == Typeface.BOLD) {
			t = boldTypeface != null ? boldTypeface : null;				
		} else if (style == Typeface.ITALIC) {
			t= defaultTypeface != null ? defaultTypeface : null;
		}  else {
			t = defaultTypeface != null ? defaultTypeface : null;
		}
		super.setTypeface(t != null ? t : tf, style);
	}
	
	// intercepts the back key before the IME so the listener learns the keyboard is being hidden
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && null != hideListener) {
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if (state != null) {
				// The first down press, not a repeat, starts tracking and is consumed, so the
				// matching release can be recognised.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					state.startTracking(event, this);
					return true;

				} else if (event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled() && state.isTracking(event)) {
					// Reached only on a tracked, uncancelled release, so the listener fires once
					// per full back press.
					hideListener.onSoftKeyboardHide();
					return true;
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnSoftKeyboardHideListener(
			OnSoftKeyboardHideListener hideListener) {
		this.hideListener = hideListener;
	}

}
