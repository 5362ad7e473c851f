/*
 * Runs an on-screen numeric keypad that edits an EditText directly and reformats the text after
 * every key. The constructor picks a keyboard layout from the input mode and registers
 * keyListener. Each key press re-reads the field, strips commas, applies the key, and writes the
 * result back through formatValue. In ISNUM mode formatValue groups whole-number digits with
 * commas; in the other handled modes it returns the text unchanged. currentText and lastText are
 * scratch state shared by onKey and formatValue, which also overwrites lastText; the confirm key
 * only notifies the listener given to setListener.
 */
package com.gt.citic.tablet.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;

import java.text.DecimalFormat;

/**
 * @class Number Keyboard
 */
public class NumberKeyboard {
    /**
     * The static activity field is shared by every instance; the latest constructor call sets the
     * activity for all keyboards.
     */
    private AppConfig.InputMode         inputMode;                  // Input mode
    private static TabletMainActivity   activity;                   // Attach activity
    private Keyboard                    keyboard;                   // Keyboard
    private KeyboardView                keyboardView;               // Keyboard view
    private EditText                    inputField;                 // Input field
    /**
     * Comma-free working copy of the field text, built up as the pressed key is applied.
     */
    private String                      currentText;                // Current text
    /**
     * Holds the comma-free text as it was before the key, then the text written back; formatValue
     * also assigns it, so its value depends on the last call there.
     */
    private String                      lastText;                   // Last text
    private OnConfirmListener           listener;                   // Confirm listener

    /**
     * @class Keyboard Listener
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        // Only onKey reacts to input; the interface requires these other callbacks, and they do
        // nothing.
        @Override public void swipeUp() {}
        @Override public void swipeRight() {}
        @Override public void swipeLeft() {}
        @Override public void swipeDown() {}
        @Override public void onText(CharSequence text) {}
        @Override public void onRelease(int primaryCode) {}
        @Override public void onPress(int primaryCode) {}
        // -3 and -5 are the values of Keyboard.KEYCODE_DONE and KEYCODE_DELETE, -999 is ignored,
        // and any other code is treated as a character to append.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            /* get current text */
            currentText = inputField.getText().toString();
        	// Grouping commas left by earlier formatting are removed so the digits can be parsed
        	// again; Double.valueOf in formatValue would throw on "1,234".
        	currentText = currentText.replaceAll(",", "");
        	lastText    = currentText;
        	
            /* Confirm key click event */
            if (primaryCode == -3) {
                /* If there is a listener */
                if(listener != null) {
                    /* Output confirm */
                    listener.onConfirm();
                }
            } 
            /* Keyboard backspace button click event */
            else if (primaryCode == -5) {
                // An empty field gives backspace nothing to delete, so the key is ignored.
                if (currentText == null || currentText.length() <= 0) {
                    return;
                }
                // In ISNUM mode, "1,234" becomes "1234" after the strip and "123" here, and the
                // field then shows "123".
                currentText = currentText.substring(0, currentText.length() - 1);  // remove a last character.
                // With a decimal point, only the part before the point is regrouped and the
                // fraction is kept as typed: "1,234.5" becomes "1234." and then "1,234.".
                if (currentText.contains(".")) { // decimal value
                	int index = currentText.indexOf( "." );
        			if( index != -1 ) {
        				String after    = currentText.substring(index);
        				String before   = currentText.substring(0, index).replaceAll(",", "");
        				currentText     = formatValue(before) + after;
        			}
                	inputField.setText(currentText);
                	// formatValue left only the integer part in lastText, so the full text
                	// including the fraction is stored again here.
                	lastText        = currentText;
                }
                else { // whole number
                	// formatValue also sets lastText to the value shown.
                	inputField.setText(formatValue(currentText));
                }
            } 
            /* Another */
            else if (primaryCode != -999) {
                if (currentText == null) {
                    currentText = Character.toString((char) primaryCode);
                }
                else {
                    currentText = currentText + Character.toString((char) primaryCode);
                }
                // Typing "." on "1234" gives "1234." here and "1,234." in the field; typing "6" on
                // "1,234.5" gives "1,234.56".
                if (currentText.contains(".")) { // decimal value
                	// A second point is dropped because lastText already holds one; every digit is
                	// appended.
                	if (lastText.indexOf(".") == -1 || !".".equals(Character.toString((char) primaryCode))) {
                		lastText = lastText + Character.toString((char) primaryCode);
                	}
                	int index = lastText.indexOf( "." );
        			if( index != -1 ) {
        				String after    = lastText.substring(index);
        				String before   = lastText.substring(0, index).replaceAll(",", "");
        				// formatValue sets lastText to the grouped integer part, and this line
        				// then rebuilds the whole text by adding the fraction back.
        				lastText        = formatValue(before) + after;
        			}
                    inputField.setText(lastText);
                    // Keeps currentText equal to what the field now shows.
                    currentText = lastText;
                }
                else { // whole number
                	// A whole number is regrouped in full, so "1234" plus "5" shows as "12,345".
                	inputField.setText(formatValue(currentText));
                }
            }
        }
    };
    
    /**
     * Constructor
     * @param parentActivity
     * @param inputField
     * @param keyboardView
     * @param type
     */
    public NumberKeyboard(TabletMainActivity parentActivity, EditText inputField, KeyboardView keyboardView, AppConfig.InputMode type) {
        /* Initialize field */
        activity        = parentActivity;
        this.inputField = inputField;
        this.keyboardView   = keyboardView;
        // The mode is kept because formatValue relies on it for every key press, not only here.
        inputMode		= type;
        // ISNUM and ISPERCENTAGE load the same layout and differ only in how formatValue treats
        // their text.
        if (type.equals(AppConfig.InputMode.ISGO)) {
        	keyboard    = new Keyboard(activity, R.xml.symbols);
        }
        else if (type.equals(AppConfig.InputMode.ISNUM)) {
        	keyboard    = new Keyboard(activity, R.xml.symbols_other);
        }
        else if (type.equals(AppConfig.InputMode.ISDEFAULT)) {
        	keyboard    = new Keyboard(activity, R.xml.symbols_default);
        }
        else if (type.equals(AppConfig.InputMode.ISPERCENTAGE)) {
        	keyboard    = new Keyboard(activity, R.xml.symbols_other);
        }
        this.keyboardView.setKeyboard(keyboard);                    // set keyboard to key board view.
        this.keyboardView.setEnabled(true);                         // enable keyboard.
        // No magnified key popup appears above the pressed key.
        this.keyboardView.setPreviewEnabled(false);                 // disable preview.
        this.keyboardView.setOnKeyboardActionListener(keyListener); // set action listener.
    }
    
    /**
     * Set confirm listener.
     * @param listener
     */
    public void setListener(OnConfirmListener listener) {
        /* If there is a listener */
        if (listener != null) {
            // A null argument is ignored, so an existing listener stays in place.
            this.listener = listener;
        }
    }
    
    /**
	 * Formats the value for the current input mode.
	 * @param value raw value
	 * @return formatted value
	 */
	public String formatValue( String value ) {
		// Stays empty for a mode that none of the branches below handles.
		String formatValue = "";
		if (inputMode.equals(AppConfig.InputMode.ISGO)) {
			formatValue = value;
		}
		else if (inputMode.equals(AppConfig.InputMode.ISNUM)) {
			// An empty value, null, or the literal text "null" yields an empty result.
			if( value != null && !value.equals("") && !value.equals("null") ) {
				// Double.valueOf throws NumberFormatException for text that is not a number, so
				// callers pass comma-free digits.
				double source = Double.valueOf( value );
				// Double.compare treats NaN as equal to NaN, so this test skips only a NaN value.
				if( Double.compare( source, Double.NaN ) != 0 ) {
					// Groups by thousands with no fraction digits: 1234567 gives "1,234,567" and 0
					// gives "0"; any fraction is rounded away.
					DecimalFormat numberFormat = new DecimalFormat( "###,##0" );
					formatValue = numberFormat.format( source );
				}
			}
		}
		else if (inputMode.equals(AppConfig.InputMode.ISDEFAULT)) {
			formatValue = value;
		}
		else if (inputMode.equals(AppConfig.InputMode.ISPERCENTAGE)) {
			formatValue = value;
		}
		// This side effect is what onKey uses to update lastText on its whole-number paths.
		lastText = formatValue;
		return formatValue;
	}
    
    /**
     * @class Confirm Listener
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }
}
