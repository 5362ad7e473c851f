/*
 * Numeric EditText that inserts grouping separators as the user types and keeps the typed entry in
 * realText. A SeparatorWatcher, attached only when the separator flag is set, rewrites the text
 * after each change. The focus listener sets the text again on every focus change, so the watcher
 * runs in its focused or unfocused mode; unfocused, long values are shortened for display, and
 * gaining focus puts realText back. setInputType is latched so only its first call counts until
 * reset.
 */
package lib.gt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gt.citic.ResourceIds;

import java.text.DecimalFormat;

public class OhNumberEditText extends KeyboardEditText {

	/**
	 * Text as last seen while focused, with a leading dot given a 0 prefix; it is emptied when the
	 * field becomes empty.
	 */
	private String realText = "";
	
	private SeparatorWatcher textChangedListener = new SeparatorWatcher();
	
	/**
	 * Static, so all instances share one pattern. Each attribute read overwrites it, with null
	 * when the attribute is absent.
	 */
	private static String decimalPattern;
	private boolean hasSeparator;
	private int inputTypeLocked = 0;

	public OhNumberEditText(Context context) {
		// Reads no attributes, so no separator watcher is attached unless setHasSeparator(true) is
		// called later.
		super(context);
		setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setOnFocusChangeListener(new FocusListener());
	}

	public OhNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		attachSeparatorWatcher();
		setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setOnFocusChangeListener(new FocusListener());
	}

	public OhNumberEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		attachSeparatorWatcher();
		setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setOnFocusChangeListener(new FocusListener());
	}

	private class FocusListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			System.err.println("onFocusChange");
			if (!isFocused()) {
				// Setting the same text again makes the watcher run its unfocused branch, which
				// shortens long values; on focus gain the fuller realText is restored.
				setText(getText());
			} else {
				setText(realText);
			}
		}

	}
	public SeparatorWatcher getTextChangedListener() {
		return this.textChangedListener;
	}
	public String getRealText() {
		return this.realText;
	}
	
	public void setRealText(String realText) {
		this.realText = realText;
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.OhEditTextAttr);
		decimalPattern = a.getString(1);
		hasSeparator = a.getBoolean(0, false);
		a.recycle();
	}
	
	public void setHasSeparator(boolean boo) {
		hasSeparator = boo;
		attachSeparatorWatcher();
	}

	private void attachSeparatorWatcher() {
		if (hasSeparator) {
			addTextChangedListener(new SeparatorWatcher());
		}
	}

	public class SeparatorWatcher implements TextWatcher {

		private SeparatorWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.err.println("afterTextChanged");
			// The watcher detaches itself before setText and re-attaches afterwards, since
			// otherwise its own edit would trigger it again.
			removeTextChangedListener(this);
			if (!getText().toString().equals("")) {
				if (isFocused()) {
					String str = getText().toString();
					if (str != null && str.startsWith(".")) {
						realText = "0" + str;
					} else {
						realText = str;
					}
					// parseDouble throws NumberFormatException when the text without commas is not
					// a number.
					double number = Double.parseDouble(realText.replace(",", ""));
					String output = "";
					// Only the integer part is formatted and the fraction is appended as typed:
					// with pattern #,##0, 1234.5 becomes 1,234 plus .5, giving 1,234.5.
					if (realText.contains(".")) {
						int indexOfDot = realText.indexOf(".");
						String decimal = realText.substring(indexOfDot);
						String integerPart = realText.substring(0, indexOfDot);
						number = Double.parseDouble(integerPart.replaceAll(",", ""));
						String wholeNumber = formatNumber(number);
						output = wholeNumber + decimal;
					} else {
						output = formatNumber(number);
					}
					setText(output);
				} else {
					String str = getText().toString();
					if (str != null && str.startsWith(".")) {
						str = "0" + str;
					}
					double number = Double.parseDouble(str.replace(",", ""));
					String output = "";
					if (str.contains(".")) {
						int indexOfDot = str.indexOf(".");
						String decimal = str.substring(indexOfDot);
						str = str.substring(0, indexOfDot);
						number = Double.parseDouble(str.replace(",", ""));
						String wholeNumber = formatNumber(number);
						output = wholeNumber + decimal;
					} else {
						output = formatNumber(number);
					}
					// Display is capped at 15 characters. For example, 12,345,678,901.25 has 17,
					// so it becomes 12,345,678,9 followed by three dots.
					if (output.length() > 14) {
						output = output.substring(0, 12) + "...";
					}
					setText(output);
				}
			}
			addTextChangedListener(this);
			// Keeps the cursor at the end after the rewrite.
			setSelection(getText().toString().length());
			
			if (getText().toString().length() <= 0) {
				realText = "";
			}
			
			// Up to 11 characters use 16sp, 12 to 14 characters use 14sp, and longer text uses
			// 12sp.
			if(getText().toString().length() <= 11) {
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			else if(getText().toString().length() > 11 && getText().toString().length() <= 14) {
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			else {
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
		}

	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
		// Only SeparatorWatcher instances are kept as the current listener; other watchers are
		// registered without being kept.
		if (watcher instanceof SeparatorWatcher) {
			textChangedListener = (SeparatorWatcher)watcher;
		}
	}
	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		super.removeTextChangedListener(watcher);
		if (watcher instanceof SeparatorWatcher) {
			// Adding or removing a watcher records it as the current one, so
			// getTextChangedListener returns the last SeparatorWatcher added or removed.
			textChangedListener = (SeparatorWatcher)watcher;
		}
	}
	// only the first input type set is applied until reset() is called
	@Override
	public void setInputType(int inputType) {
		if(inputTypeLocked == 0) {
			super.setInputType(inputType);
		}
		// Field initializers run after the superclass constructor, so the lock is still 0 when
		// this class's constructors call setInputType.
		inputTypeLocked = 1;
	}

	public static String formatNumber(double amount) {
		// Double.compare treats NaN as equal to itself, so this branch runs for every value except
		// NaN, which yields 0.
		if (Double.compare(amount, Double.NaN) != 0) {
			// Without a pattern from the attributes, the locale's default number format is used.
			DecimalFormat df = decimalPattern != null ? new DecimalFormat(decimalPattern) : new DecimalFormat();
			return df.format(amount);
		} else {
			return "0";
		}
	}

	public void reset() {
		// Clears the lock so the next setInputType applies again.
		realText = "";
		inputTypeLocked = 0;
	}
}
