/*
 * A contact list cell that works in one of two modes: an information row showing title, time and
 * telephone, or a final row showing closing text with a registration link. Each information setter
 * shows its own field and hides the link, while setFinally hides all three information fields and
 * shows the link, so the last setter called decides the mode. Clicks on the link reach a
 * RegistrationListener if one is set.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.util.CiticUtil;

import lib.gt.view.OhTextView;

public class ContactUsCell extends LinearLayout {
    private OhTextView title;
    private OhTextView time;
    private OhTextView tel;
    private TextView finalText;
    private OhTextView registration;

    /**
     * Optional, and read on each click, so it can be set or replaced at any time after
     * construction; a click with no listener set does nothing.
     */
    private RegistrationListener listener;

    public ContactUsCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_contact_us_list_cell, this);
        title = (OhTextView) view
                .findViewById(R.id.tablet_item_contact_us_list_cell_titleTxt);
        time = (OhTextView) view
                .findViewById(R.id.tablet_item_contact_us_list_cell_timeTxt);
        tel = (OhTextView) view
                .findViewById(R.id.tablet_item_contact_us_list_cell_telTxt);
        finalText = (TextView) view
                .findViewById(R.id.tablet_item_contact_us_list_cell_finallyTxt);
        registration = (OhTextView) view
                .findViewById(R.id.tablet_item_contact_us_list_cell_registrationTxt);
        registration.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRegistrationClick();
                }
            }
        });
    }

    public void setTitle(Spanned text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        registration.setVisibility(View.GONE);
    }

    public void setTime(Spanned text) {
        time.setText(text);
        time.setVisibility(View.VISIBLE);
        registration.setVisibility(View.GONE);
    }

    /**
     * Unlike title and time, the telephone arrives as a plain string and is turned into styled
     * text by CiticUtil.toSpannedHtml before it is shown.
     */
    public void setTel(String text) {

        tel.setText(CiticUtil.toSpannedHtml(text));
        tel.setVisibility(View.VISIBLE);
        registration.setVisibility(View.GONE);
    }

    /**
     * No other setter hides or clears finalText, so a reused cell keeps whatever text setFinally
     * last put there.
     */
    public void setFinally(Spanned text) {
        finalText.setText(text);
        registration.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        tel.setVisibility(View.GONE);
        registration.resetText();
    }

    public void setRegistrationLvListener(RegistrationListener registrationListener) {
        this.listener = registrationListener;
    }

    public interface RegistrationListener {
        void onRegistrationClick();
    }
}
