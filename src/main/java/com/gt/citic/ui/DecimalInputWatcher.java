/*
 * A TextWatcher that tidies decimal input in one EditText after each edit: a lone "." becomes
 * "0.", a leading zero before a second digit is dropped, and a second decimal point typed at the
 * end is removed.
 */
package com.gt.citic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputWatcher implements TextWatcher {
	private EditText editText;

	public DecimalInputWatcher(EditText editText) {
		this.editText = editText;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The edit that writes "0." re-triggers this method; "0." ends with "." and has no earlier
		// point, so nothing more changes.
		if (".".equals(editText.getText().toString())) {
			s.delete(0, s.length());
			s.append("0.");
			return;
		}
		String str = s == null ? null : s.toString();
		if (s != null && s.length() != 0) {
			int len = str.length();
			// For example "05" becomes "5", while "0." is kept.
			if (len == 2 && str.startsWith("0") && !str.endsWith(".")) {
				// 首位是0
				s.delete(0, 1);
			} else if (!str.endsWith(".")) {
				// 末位不是小数点
				return;
			}
			// 已有小数点时删除新输入的小数点
			if(str.substring(0, len-1).contains(".")){
				// str still holds the text from before any deletion; for example "1.2." has "1.2"
				// before its last character, so the final "." is removed, giving "1.2".
				s.delete(len-1, len);
			}
		}
	}
}
