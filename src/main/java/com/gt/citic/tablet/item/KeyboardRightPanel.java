/*
 * The same number keyboard panel as KeyboardPanel, but inflated from the right-hand keyboard
 * layout with its own view ids and its own RightKeyboardDismissListener type. showKeyboard wraps
 * the KeyboardView in a NumberKeyboard for the given activity, text field and input mode, and maps
 * its confirm event to the dismiss callback.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.keyboard.NumberKeyboard;

public class KeyboardRightPanel extends RelativeLayout {
    private RelativeLayout keyBoardLayout;
    private KeyboardView keyBoard;

    public KeyboardRightPanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * A fresh NumberKeyboard is built on every call over the same KeyboardView. Passing null for
     * the listener is allowed, and confirm then triggers nothing in this panel.
     */
    public void showKeyboard(TabletMainActivity activity, EditText editText,
                             AppConfig.InputMode mode,final RightKeyboardDismissListener listener) {
        new NumberKeyboard(activity, editText, keyBoard,mode).setListener(new NumberKeyboard.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if(listener!=null)
                listener.onDismiss();
            }
        });
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_key_board_right, this, true);

        keyBoardLayout = (RelativeLayout) view
                .findViewById(R.id.tablet_item_key_board_right_keyBoardRl);
        keyBoard = (KeyboardView) view
                .findViewById(R.id.tablet_item_key_board_right_keyBoardView);
    }


    public interface RightKeyboardDismissListener{
        void onDismiss();
    }
}
