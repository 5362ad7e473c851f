/*
 * Opens contact us from the home's contact menu and checks both of its paths: a device with no
 * registration sees three hotline entries, while registering with a birth day and a phone number
 * leads, through a success alert, to a page showing the assigned manager. Helpers wait on
 * PageManager's current page and on the latest alert, because pages and dialogs appear only after
 * looper work.
 */
package com.gt.citic.contactus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lib.gt.page.PageManager;

/** Contact us from the home contact menu: hotlines for an unregistered device, registration for a manager. */
public class PhoneContactUsTest extends PhoneTestBase {

	private ContactUsFragment openContactUs(TabActivity activity) throws Exception {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.page_home_contact_us_btn);
		click(menu.getChildAt(0)); // opens the menu
		click(menu.getChildAt(1)); // item 0: contact us
		return (ContactUsFragment) waitForPage(ContactUsFragment.class);
	}

	private Object waitForPage(final Class<?> page) throws Exception {
		// The wait is for resumed, not just pushed, so the page's view exists when the caller
		// reads it.
		waitUntil(() -> page.isInstance(PageManager.getInstance().getCurrentFragment())
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return PageManager.getInstance().getCurrentFragment();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits for an alert with the given message. */
	private void waitForAlert(final int message) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(message);
		// String.valueOf turns a null message into text instead of throwing, and isShowing
		// excludes an alert that was already dismissed.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void unregisteredDeviceSeesTheHotlines() throws Exception {
		final ContactUsFragment page = openContactUs(startHome());
		// The holder is checked for null before the cast since the view may not hold it yet; 3 is
		// the count of hotline entries expected.
		waitUntil(() -> page.getView().findViewById(R.id.PageContactUs_contentHolder) != null
				&& ((LinearLayout) page.getView().findViewById(R.id.PageContactUs_contentHolder)).getChildCount() == 3);
		View first = ((LinearLayout) page.getView().findViewById(R.id.PageContactUs_contentHolder)).getChildAt(0);
		assertEquals("Customer service", text(first, R.id.ItemContactUs_titleTV));
		assertEquals("24-hour hotline", text(first, R.id.ItemContactUs_descriptionTV));
		assertEquals(true, text(first, R.id.ItemContactUs_phoneTV).contains("2100 0000"));
	}

	@Test
	public void registrationNeedsANumberThenShowsTheManager() throws Exception {
		// the device id the registration is stored under needs the phone-state permission
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TabActivity activity = startHome();
		final ContactUsFragment page = openContactUs(activity);
		waitUntil(() -> page.getView().findViewById(R.id.PageContactUs_registrationBT) != null);
		click(page.getView().findViewById(R.id.PageContactUs_registrationBT));
		View form = ((ContactUsRegistorFragment) waitForPage(ContactUsRegistorFragment.class)).getView();

		click(form.findViewById(R.id.PageContactUsRegistor_dateDDET));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March; only the day, 15, shows in this field.
		picker.updateDate(1980, 2, 15);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("15", text(form, R.id.PageContactUsRegistor_dateDDET));
		click(form.findViewById(R.id.PageContactUsRegistor_submitBT));
		// Submitting with the date but no phone number gives the no-fill alert, which is dismissed
		// before the number is typed, as a user would.
		waitForAlert(R.string.contact_us_register_no_fill_message);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) form.findViewById(R.id.PageContactUsRegistor_enterPhoneNumberET)).setText("91234567");
		click(form.findViewById(R.id.PageContactUsRegistor_submitBT));
		waitForAlert(R.string.contact_us_register_s_message);
		// The neutral button of the success alert moves on to the manager page.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		final View manager = ((ContactUsRegUserFragment) waitForPage(ContactUsRegUserFragment.class)).getView();
		// The branch is awaited before the other fields are read, as the manager's details are
		// filled in after the page opens.
		waitUntil(() -> text(manager, R.id.PageContactUsRegUser_branchValue).equals("Central Branch"));
		assertEquals("Chan Tai Man", text(manager, R.id.PageContactUsRegUser_nameValue));
		assertEquals("chan.taiman@demobank.example", text(manager, R.id.PageContactUsRegUser_emailValue));
		assertEquals("21234567", text(manager, R.id.PageContactUsRegUser_telPhoneIValue));
		assertEquals("18 Example Street, Central", text(manager, R.id.PageContactUsRegUser_addressValue));
	}
}
