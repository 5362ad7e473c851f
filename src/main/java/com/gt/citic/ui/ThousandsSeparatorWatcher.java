/*
 * A TextWatcher that reformats an EditText's numeric text with thousands separators after each
 * change, keeping the fractional part as typed. It detaches itself while calling setText so its
 * own edit does not re-enter, then reattaches and moves the cursor to the end. While the field has
 * focus, the full value is formatted and kept in currentText; without focus, formatted text longer
 * than 14 characters is cut to 12 characters plus "...". An optional step then sets the text size
 * by the final length.
 */
package com.gt.citic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * 千位分隔符 监听器
 */
public class ThousandsSeparatorWatcher implements TextWatcher {

    private EditText editText;
    private boolean resizeText = false;
    /**
     * The last text seen while focused, with a leading "." turned into "0." (".5" becomes "0.5");
     * it may already contain commas and is reset to "" when the field becomes empty.
     */
    private String currentText = "";

    public ThousandsSeparatorWatcher(EditText editText) {
        this.editText = editText;
    }
    
    public String getCurrentText() {
		return currentText;
	}

    public void setCurrentText(String currentText) {
		this.currentText = currentText;
	}

    @Override
    public void afterTextChanged(Editable editable) {
    	System.err.println("afterTextChanged");
        // Without removing the listener, setText below would call afterTextChanged again on its
        // own output.
        editText.removeTextChangedListener(this);
        if (!editText.getText().toString().equals("")) {
            if (editText.isFocused()) {
                String value = editText.getText().toString();
                if (value != null && value.startsWith(".")) {
                    value = "0" + value;
                }
                currentText = value;
                // Commas are stripped before parsing; text that is still not numeric, such as
                // "1-2", throws NumberFormatException, which is not caught here.
                double number = Double.parseDouble(currentText.replace(",", ""));
                //整数部分加千位分隔符，小数部分保持不变
                String result = null;
                // Only the integer part is formatted: "1234567.89" splits into "1234567" and
                // ".89", giving "1,234,567.89". The fraction is kept exactly, so "12." stays "12."
                // while the user is typing.
                if (value.contains(".")) {
                	int index = value.indexOf(".");
                	String p1 = value.substring(index);
                	String p0 = value.substring(0, index);
                	result = formatNumber(Double.valueOf(p0.replaceAll(",", ""))) + p1;
                }else {
                	// With no decimal point, the whole number goes through the "###,##0" pattern,
                	// so 1234567 becomes "1,234,567".
                	result = formatNumber(number);
				}
                editText.setText(result);
            } else {
                String value = editText.getText().toString();
                if (value != null && value.startsWith(".")) {
                    value = "0" + value;
                }
                double number = Double.parseDouble(value.replace(",", ""));
                String result = null;
                if (value.contains(".")) {
                	int index = value.indexOf(".");
                	String p1 = value.substring(index);
                	String p0 = value.substring(0, index);
                	result = formatNumber(Double.valueOf(p0.replace(",", ""))) + p1;
                }else {
                	result = formatNumber(number);
				}
                // For example "1,234,567,890,123" (17 characters) is shown as "1,234,567,89...".
                if (result.length() > 14) {
                	result = result.substring(0, 12) + "...";
                }
                editText.setText(result);
            }
        }
        editText.addTextChangedListener(this);
        // The cursor is placed at the end after every reformat, because setText would otherwise
        // move it.
        editText.setSelection(editText.getText().toString().length());
        if (editText.getText().toString().length() <= 0)
            currentText = "";
        
        //改变字体大小
        if (resizeText) {
			if (editText.getText().toString().length() <= 11) {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else if (editText.getText().toString().length() > 11  && editText.getText().toString().length() <=  14) {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			} else {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
        }
    }
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
    private String formatNumber(double number) {
        // Double.compare with NaN returns 0 only for NaN, so every other number is formatted and
        // NaN gives "0".
        if (Double.compare(number, Double.NaN) != 0) {
            return new DecimalFormat("###,##0").format(number);
        } else {
            return "0";
        }
	}
    
    /** 是否重置文本大小 - 当输入框中的文本过大时需要重置文本大小  */
	public void setResizeText(boolean resizeText) {
		this.resizeText = resizeText;
	}
}
