/*
 * Runs the on-screen keypad used to type a stock code and open that stock's quote page. The
 * constructor binds the keyboard layout to the KeyboardView and stores the input field, the two
 * panels and the activity. The panels and the activity are static, so the most recently built
 * instance decides what the static hidePanels and every showPanels act on. Keys edit the field at
 * the cursor; the confirm key hides the panels, logs an analytics event, opens a StockTabsFragment
 * for the typed code and clears the field.
 */
package com.gt.citic.tablet.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.stock.StockTabsFragment;

import lib.gt.analytics.AnalyticsManager;

/**
 * @class Quote Keyboard
 */
public class QuoteKeyboard {
	/**
	 * Static so that hidePanels can be called without an instance; each new constructor call
	 * replaces them.
	 */
	private static RelativeLayout       upperPanel;                 // topPanel
	private static RelativeLayout       lowerPanel;                 // bottomPanel
    private static TabletMainActivity   activity;                   // attach activity
    private EditText                    inputField;                 // input field
    private Keyboard                    keyboard;                   // keyboard
    private KeyboardView                keyboardView;               // keyboard view

    /**
     * @class Keyboard Listener
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override public void swipeUp() {}
        @Override public void swipeRight() {}
        @Override public void swipeLeft() {}
        @Override public void swipeDown() {}
        @Override public void onText(CharSequence text) {}
        @Override public void onRelease(int primaryCode) {}
        @Override public void onPress(int primaryCode) {}
        // The cursor position is read before any edit, so each insert or delete happens at the
        // cursor and not at the end of the text.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
        	// defines current text.
            Editable editable   = inputField.getText();
            
            // current cursor position.
            int position        = inputField.getSelectionStart();

            // Panels are hidden before the detail page opens, so the keypad does not stay over the
            // new page.
            if (primaryCode == -3) {                                                                // Confirm key click event
            	hidePanels();
            	
            	// analytics.
            	AnalyticsManager.getInstance().trackEvent("Home/Get Quote:stock code", "code:" + editable + activity.getLanguageTag(), null);
            	
                // page arguments.
            	StockTabsFragment f = new StockTabsFragment();
                Bundle bundle   = new Bundle();
                // The code is read before the field is cleared at the end of this branch.
                bundle.putString("Symbol", inputField.getText().toString());
                // Same key and value format that StockTabsFragment receives as its arguments.
                bundle.putString("DetailedType", "index");
                f.setArguments(bundle);
                
                // open stock detail page.
                activity.openSubFragment(f);
            	// Clearing after the fragment is built leaves the field empty for the next code.
            	inputField.setText("");
            } else if (primaryCode == -5) {                                                         // keyboard backspace button click event
                // With the cursor at position 0, nothing sits before it, so nothing is deleted.
                if (editable != null && editable.length() > 0) {                                    // remove the character before the cursor.
                	if (position > 0) {
                		editable.delete(position - 1, position);
                	}
                }
            } else {                                                                                // Another
                // The character goes in at the cursor: with "0005" and the cursor at 2, pressing
                // "1" gives "00105".
                editable.insert(position, Character.toString((char) primaryCode));
            }
        }
    };

    /**
     * Constructor
     * @param parentActivity
     * @param inputField
     * @param keyboardView
     * @param upLayout
     * @param loLayout
     */
    public QuoteKeyboard(TabletMainActivity parentActivity, EditText inputField, KeyboardView keyboardView, RelativeLayout upLayout, RelativeLayout loLayout) {
        /* Initialize field */
        activity        = parentActivity;
        this.inputField = inputField;
        this.keyboardView   = keyboardView;
        lowerPanel          = loLayout;
        upperPanel          = upLayout;
        // This keypad always uses the symbols layout, the same one NumberKeyboard loads for ISGO.
        keyboard            = new Keyboard(activity, R.xml.symbols);
        this.keyboardView.setKeyboard(keyboard);                    // set keyboard to keyboard view.
        this.keyboardView.setEnabled(true);                         // enable keyboard.
        this.keyboardView.setPreviewEnabled(false);                 // disable preview.
        this.keyboardView.setOnKeyboardActionListener(keyListener); // set action listener.
    }
    
    /**
     * Show keyboard panels.
     */
    public void showPanels() {
    	// Visibility changes only for a hidden panel; a visible one is left as it is.
    	if (upperPanel != null) {
    		int visibility = upperPanel.getVisibility();
    		if (visibility == View.GONE || visibility == View.INVISIBLE) {
    			upperPanel.setVisibility(View.VISIBLE);
    		}
    	}
    	if (lowerPanel != null) {
    		int visibility = lowerPanel.getVisibility();
    		if (visibility == View.GONE || visibility == View.INVISIBLE) {
    			lowerPanel.setVisibility(View.VISIBLE);
    		}
    	}
    	// The top bar is switched every time, even when both panels were already visible.
    	activity.showTopBarBlack();
    }
    
    /**
     * Hide keyboard panels.
     */
    public static void hidePanels() {
    	// INVISIBLE hides a panel but keeps its layout space.
    	if (upperPanel != null && upperPanel.getVisibility() == View.VISIBLE) {
    		upperPanel.setVisibility(View.INVISIBLE);
    	}
    	if (lowerPanel != null && lowerPanel.getVisibility() == View.VISIBLE) {
    		lowerPanel.setVisibility(View.INVISIBLE);
    	}
    	// Needs a QuoteKeyboard to have been constructed first, because the static activity is set
    	// only in the constructor.
    	activity.hideTopBarBlack();
    }
}
