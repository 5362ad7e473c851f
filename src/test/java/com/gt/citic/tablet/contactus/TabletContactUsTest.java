/*
 * Tests the contact us section of the tablet shell. openContactUs sets English, starts the shell,
 * opens the section and returns its ListView. One test reads the four rows through the adapter;
 * the other registers through the form reached from the last row and waits for the manager's name
 * in the side menu. Dialogs are reached through Robolectric's latest-dialog records, so each step
 * reads the dialog its own click opened.
 */
package com.gt.citic.tablet.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Contact us from the side menu. */
public class TabletContactUsTest extends TabletTestBase {

	@Test
	public void contactRowsFromTheDatabase() throws Exception {
		ListView list = openContactUs();
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// getView with no recycled view inflates a fresh row, so this check does not depend on the
		// list having laid out its children.
		View mortgage = list.getAdapter().getView(2, null, list);
		assertEquals("Mortgage", text(mortgage, R.id.tablet_item_contact_us_list_cell_titleTxt));
		assertEquals("Mortgage specialists", text(mortgage, R.id.tablet_item_contact_us_list_cell_timeTxt));
		assertTrue(text(mortgage, R.id.tablet_item_contact_us_list_cell_telTxt).contains("2100 3000"));
		// Index 3, the last row, is the footer with the registration link and the closing text.
		View footer = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tablet_item_contact_us_list_cell_registrationTxt).getVisibility());
		assertTrue(text(footer, R.id.tablet_item_contact_us_list_cell_finallyTxt).startsWith("Call us from 9am"));
	}

	@Test
	public void registerNowRegistersAndShowsTheManager() throws Exception {
		ListView list = openContactUs();
		TabletMainActivity shell = (TabletMainActivity) list.getContext();
		// Here the laid-out children are needed, because the click must go to a view attached to
		// the list.
		waitUntil(() -> list.getChildCount() == 4);
		click(list.getChildAt(3).findViewById(R.id.tablet_item_contact_us_list_cell_registrationTxt));
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.PageContactUsRegistor_enterPhoneNumberET)).setText("91234567");
		click(form.findViewById(R.id.PageContactUsRegistor_dateDDET));
		// Tapping the date field opens a DatePickerDialog, which becomes the latest dialog on top
		// of the form.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is the third month.
		picker.updateDate(1980, 2, 15);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		click(form.findViewById(R.id.PageContactUsRegistor_submitBT));
		waitUntil(() -> shell.getString(R.string.contact_us_register_s_message)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// Pressing the neutral button of the success alert comes before both checks below: the
		// manager's name in the side menu and the form being closed.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		TextView manager = (TextView) shell.findViewById(R.id.TabletItemSideMenu_rmTxt);
		waitUntil(() -> "Chan Tai Man".equals(manager.getText().toString()));
		assertFalse(form.isShowing());
	}

	/** Starts the shell in English, opens contact us from the side menu and gives its list. */
	private ListView openContactUs() {
		// Set before the shell starts, so the shell begins in English even if an earlier test left
		// another language.
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_contactUsCell);
		return (ListView) find(shell.getSupportFragmentManager(), ContactUsFragment.class).getView()
				.findViewById(R.id.tablet_page_contact_us_contactLv);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
