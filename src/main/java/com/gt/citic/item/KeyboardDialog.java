/*
 * Dialog with an on-screen keypad that builds a numeric string in value and mirrors it into
 * inputText. The input mode picks the rules: NUMBER mode shows the value with thousands grouping
 * and allows 12 integer digits, while every other mode shows it as typed with a 7-digit cap, or 6
 * for fixed-length modes other than quantity. Each key handler edits value first and then rewrites
 * the whole field, so value is the source of truth. Done passes the dialog to the listener, which
 * reads getValue, getText or getLastFormatted before the dialog is dismissed.
 */
package com.gt.citic.item;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gt.citic.AppConfig;
import com.gt.citic.R;

import java.text.DecimalFormat;

public class KeyboardDialog extends Dialog {
	
	/**
	 * Static, so one string is shared by every dialog; formatWithCommas and the delete handler
	 * overwrite it, and getLastFormatted returns the latest result from any instance.
	 */
	private static String lastFormatted;
	
	public interface OnFinishListener{
		public void onFinish(KeyboardDialog dialog);
	}
	
	private EditText inputText;
	private Button finishButton;
	private ImageButton btnZero, btnOne, btnTwo, btnThree, btnFour, btnFive,
	btnSix, btnSeven, btnEight, btnNine, btnTripleZero, btnDecimalPoint,
	btnDelete;
	private String inputMode;// 输入模式，如point、number_price、stockCode、quantity
	private String value;
	/**
	 * Must not be null: initViews compares it with equals, and empty versus non-empty chooses how
	 * the starting value is shown.
	 */
	private String initialValue = "";
	private boolean fixedLength = false;// 为true时限制输入框最大长度
	private OnFinishListener finishListener;
	/**
	 * Result of the latest isAtLimit call; nothing else reads it.
	 */
	private boolean atLimit = false;
	private boolean isNumericPrice = false;// 输入模式为NUMBER时允许最多12位整数
	private boolean isPlainInput = false;// 单一的普通输入
	
	/**
	 * Keeps fixedLength false, so no length filter is installed.
	 */
	public KeyboardDialog(Context context, String inputMode, String value, String initialValue) {
		super(context, R.style.keyboard_dialog);
		this.inputMode = inputMode;
		this.value = value;
		this.initialValue = initialValue;
		initViews();
	}
	
	/**
	 * Leaves initialValue empty, which selects the rule that clears zero-like starting values.
	 */
	public KeyboardDialog(Context context, String inputMode, String value, boolean fixedLength) {
		super(context, R.style.keyboard_dialog);
		this.inputMode = inputMode;
		this.value = value;
		this.fixedLength = fixedLength;
		initViews();
	}
	
	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_keyboard);
		inputText = (EditText) findViewById(R.id.showingText);
		// Only the exact NUMBER string counts as numeric; any other mode, including point,
		// stockCode and quantity, is plain input.
		if (!AppConfig.OrderField.NUMBER.toString().equals(inputMode)) {
			isPlainInput = true;
			isNumericPrice = false;
		}else{
			isPlainInput = false;
			isNumericPrice = true;
		}
		// Null becomes empty so the appends, length checks and equals calls below work.
		if (value==null) {
			value = "";
		}
		if (initialValue.equals("")) {
			// Zero-like starting values such as 0.00 clear both the field and value, so the first
			// key press starts a new number instead of appending to zero.
			if (value.equals("0.000") || value.equals("0")
					|| value.equals("0.0") || value.equals("0.00")) {
				inputText.setText("");
				value = "";
			} else {
				if (isPlainInput) {
					inputText.setText(value);
				} else {
					inputText.setText(formatWithCommas(value));
				}
			}
		}else{
			// With an initial value, 0.000 and 0 are kept and shown as is, and a five-character
			// stock code is cleared so a new one can be typed.
			if (value.equals("0.000")) {
				inputText.setText("0.000");
			} else if (value.equals("0")) {
				inputText.setText("0");
			} else if (inputMode.equals("stockCode")&&value.length()==5) {
				inputText.setText("");
				value = "";
			} else {
				if (isPlainInput) {
					inputText.setText(value);
				} else {
					inputText.setText(formatWithCommas(value));
				}
			}
		}
		finishButton = (Button) findViewById(R.id.finishButton);
		btnZero = (ImageButton) findViewById(R.id.btn_0);
		btnOne = (ImageButton) findViewById(R.id.btn_1);
		btnTwo = (ImageButton) findViewById(R.id.btn_2);
		btnThree = (ImageButton) findViewById(R.id.btn_3);
		btnFour = (ImageButton) findViewById(R.id.btn_4);
		btnFive = (ImageButton) findViewById(R.id.btn_5);
		btnSix = (ImageButton) findViewById(R.id.btn_6);
		btnSeven = (ImageButton) findViewById(R.id.btn_7);
		btnEight = (ImageButton) findViewById(R.id.btn_8);
		btnNine = (ImageButton) findViewById(R.id.btn_9);
		btnTripleZero = (ImageButton) findViewById(R.id.btn_000);
		btnDecimalPoint = (ImageButton) findViewById(R.id.btn_doc);
		btnDelete = (ImageButton) findViewById(R.id.btn_del);
		
		// Other modes keep the visibility the layout gives both keys.
		if (inputMode.equals("point") || inputMode.equals("number_price")) {
			btnTripleZero.setVisibility(View.GONE);
			btnDecimalPoint.setVisibility(View.VISIBLE);
		}
		
		// The listener is called before dismiss, so it can still read the field and value.
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (initialValue.equals("")) {
					if (finishListener!=null) {
						finishListener.onFinish(KeyboardDialog.this);
					}
					KeyboardDialog.this.dismiss();
				}else {
					finishListener.onFinish(KeyboardDialog.this);
					KeyboardDialog.this.dismiss();
				}
				
			}
		});
		
		// Each digit key follows the same steps: append only while isAtLimit is false, then
		// redraw; in NUMBER mode value 1234 plus 5 becomes 12345 and shows as 12,345.
		btnZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "0";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "1";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "2";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "3";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "4";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnFive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "5";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnSix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "6";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnSeven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "7";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnEight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "8";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnNine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAtLimit()) {
					value += "9";
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}
			}
		});
		
		btnTripleZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "000" is appended only if the whole string stays within the limit: 12 for
				// NUMBER, 7 otherwise (6 for fixed-length modes other than quantity). For
				// example, "123456789" becomes "123456789000" (length
				// 12), but "1234567890" is left as is. The "000" key does not consult isAtLimit().
				if (isNumericPrice) {
					if (value.length() + 3 <= 12) {
						value += "000";
					}
					if (isPlainInput) {
						inputText.setText(value);
					}else{
						inputText.setText(formatWithCommas(value));
					}
				}else{				
					if (value.length() + 3 <= (fixedLength && !inputMode.equals("quantity") ? 6 : 7)) {
						value += "000";
					}
					inputText.setText(value);
				}
			}
		});
		btnDecimalPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dot is accepted only after at least one digit and only once; the field then
				// shows value ungrouped even in NUMBER mode, e.g. value 1234 is shown as 1234.
				// rather than 1,234.
				if (!value.equals("") && !value.contains(".")) {
					value += ".";
					inputText.setText(value);
				}
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (value.length() > 0) {
					if (isPlainInput) {
						if (fixedLength) {
							// Fixed-length plain input takes the cut length from the field's
							// current text rather than from value.
							value = value.substring(0, inputText.getText().toString().length() - 1);
							inputText.setText(value);
						}else{
							value = value.substring(0, value.length() - 1);	
							// Plain non-fixed input is shown as typed after a delete.
							lastFormatted = value;
							inputText.setText(value);
						}
					}else{
						// NUMBER mode: 12345 becomes 1234 and shows as 1,234; formatWithCommas
						// then overwrites lastFormatted with that grouped text.
						value = value.substring(0, value.length() - 1);	
						lastFormatted = value;
						inputText.setText(formatWithCommas(lastFormatted));
					}
				}
			}
		});
		// Fixed-length plain input also gets a field length filter matching the isAtLimit caps: 7
		// for quantity, 6 for other modes.
		if (isPlainInput && fixedLength) {
			if (inputMode.equals("quantity")) {
				setMaxLength(7);
			}else{
				setMaxLength(6);
			}
		}
	}
	
	/**
	 * Raw digits without grouping, or empty if cleared.
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Reads the shared static, so it may reflect another dialog's last formatting.
	 */
	public String getLastFormatted() {
		return lastFormatted;
	}
	
	/**
	 * Displayed text, which in NUMBER mode includes grouping separators.
	 */
	public String getText(){
		return inputText.getText().toString();
	}
	
	/**
	 * Replaces every existing filter on the field with one LengthFilter.
	 */
	public void setMaxLength(int maxLength) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		inputText.setFilters(FilterArray);
	}
	
	/**
	 * Null or empty input gives an empty string. Otherwise the text is parsed as a double and
	 * formatted with pattern ###,###, which groups thousands and shows no fraction digits, e.g.
	 * 1234567 becomes 1,234,567. Text that is not a number makes Double.valueOf throw
	 * NumberFormatException. lastFormatted is cleared first and, on return, equals the returned
	 * string.
	 */
	public static String formatWithCommas(String inputString) {
		String outputString = "";
		lastFormatted = "";
		if (inputString!=null && !inputString.equals("")) {
			double value = Double.valueOf(inputString);
			if (Double.compare(value, Double.NaN) != 0) {
				DecimalFormat formatter = new DecimalFormat("###,###");
				outputString = formatter.format(value);	
			}else{
				outputString = "";
			}
		}else{
			outputString = "";
		}
		lastFormatted = outputString;
		return outputString;
	}
	
	/**
	 * The fraction check measures the substring from the dot, so the dot itself counts. "1.23"
	 * gives ".23" (length 3, not at limit), and "1.234" gives ".234" (length 4, at limit). That
	 * allows at most 3 decimals. Integers are capped at 12 digits in NUMBER mode and at 7
	 * otherwise, or 6 for fixed-length modes other than quantity.
	 */
	private boolean isAtLimit() {
		if (value.contains(".")) {
			int intPos = value.indexOf(".");
			String outputString = value.substring(intPos);
			if (outputString.length() < 4) {
				atLimit = false;
			} else {
				atLimit = true;
			}
		} else {
			if (isNumericPrice) {
				if (value.length() < 12) {
					atLimit = false;
				} else {
					atLimit = true;
				}
			}else{
				if (value.length() < (fixedLength && !inputMode.equals("quantity") ? 6 : 7)) {
					atLimit = false;
				} else {
					atLimit = true;
				}
			}

		}
		return atLimit;
	}
	
	/**
	 * Only the Done key handler reads this listener.
	 */
	public void setOnFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}
}
