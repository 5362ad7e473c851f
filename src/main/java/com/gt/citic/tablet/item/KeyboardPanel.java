/*
 * A panel that holds an on-screen number keyboard view. showKeyboard builds a NumberKeyboard over
 * that view for the given activity, text field and input mode, and turns its confirm event into
 * the caller's dismiss callback.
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

public class KeyboardPanel extends RelativeLayout {
    private RelativeLayout keyBoardLayout;
    private KeyboardView keyBoard;

    public KeyboardPanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * Each call creates a new NumberKeyboard bound to the same KeyboardView. A null listener is
     * allowed and means confirm triggers nothing in this panel.
     */
    public void showKeyboard(TabletMainActivity activity, EditText editText,
                             AppConfig.InputMode mode,final KeyboardDismissListener listener) {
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
                R.layout.tablet_item_key_board, this, true);

        keyBoardLayout = (RelativeLayout) view
                .findViewById(R.id.tablet_item_key_board_keyBoardRl);
        keyBoard = (KeyboardView) view
                .findViewById(R.id.tablet_item_key_board_keyBoardView);
    }


    public interface KeyboardDismissListener{
        void onDismiss();
    }
}
