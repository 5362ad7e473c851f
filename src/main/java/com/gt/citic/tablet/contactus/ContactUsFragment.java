/*
 * Shows the contact rows read from the database in a list and offers a registration form in a
 * dialog. onCreateView builds the adapter and starts loadContacts, which reads the rows and the
 * footer text on a background task and hands both to the adapter in onResult, attaching it to the
 * list only then. A cell's registration callback opens showRegistration, whose submit button
 * passes the mobile number and picked date to register. register sends them with the device id and
 * maps the returned status letter to a message. A language change reloads the rows, and
 * onDestroyView cancels any pending load.
 */
package com.gt.citic.tablet.contactus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.pojo.api.RegisterResultVO;
import com.gt.citic.pojo.db.ContactUsVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.tablet.adapter.ContactUsAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.ContactUsCell;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 联系我们: the contact rows of the database, with the contact information setting as the last
 * row.
 */
public class ContactUsFragment extends BaseTabletFragment {

	private ListView contactList;
	private ContactUsAdapter adapter;
	/**
	 * At most one load is tracked at a time: loadContacts cancels and drops the previous task
	 * before creating a new one.
	 */
	private CommonAsyncTask<Void, Void, Void> loadTask;
	/**
	 * Written by the background task and read in onResult, so these fields hold the latest
	 * completed load.
	 */
	private List<ContactUsVO> contacts;
	private String footer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tablet_page_contact_us, container, false);
		contactList = (ListView) view.findViewById(R.id.tablet_page_contact_us_contactLv);
		adapter = new ContactUsAdapter(getActivity());
		adapter.setListener(new ContactUsCell.RegistrationListener() {
			@Override
			public void onRegistrationClick() {
				showRegistration();
			}
		});

		// The list has no adapter until the first load finishes, so it stays empty until then.
		loadContacts();

		return view;
	}

	private void loadContacts() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			@Override
			protected Void runInBackground(Void v) {
				contacts = DbReader.getInstance().getContactUs();
				SettingsVO information = DbReader.getInstance().getSettings(
						AppConfig.ContentKey.ContactUsInformation.toString());
				// The footer is null when the setting row is missing, so the adapter receives null
				// rather than failing here.
				footer = information != null ? information.getContent() : null;

				return null;
			}

			@Override
			protected void onResult(Void v) {
				adapter.setContacts(contacts, footer);
				contactList.setAdapter(adapter);
			}
		};
		loadTask.execute();
	}

	/**
	 * The registration in a dialog: the phone's registration form (mobile number, and the date of
	 * birth from a date picker), sent with ApiManager.register.
	 */
	private void showRegistration() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.tablet_contact_us_registration);
		View form = LayoutInflater.from(builder.getContext()).inflate(R.layout.page_contact_us_registor, null);
		// The banner of the shared registration layout is hidden inside the dialog.
		form.findViewById(R.id.PageContactUsRegistor_banner).setVisibility(View.GONE);
		final EditText phone = (EditText) form.findViewById(R.id.PageContactUsRegistor_enterPhoneNumberET);
		// The fields are in day, month, year order; index 2 (the year) is the one checked on
		// submit.
		final TextView[] date = { (TextView) form.findViewById(R.id.PageContactUsRegistor_dateDDET),
				(TextView) form.findViewById(R.id.PageContactUsRegistor_dateMMET),
				(TextView) form.findViewById(R.id.PageContactUsRegistor_dateYYET) };
		// Starts at the current date, so the picker first opens on today and afterwards on the
		// last picked date.
		final Calendar dob = Calendar.getInstance();
		View.OnClickListener pickDate = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						dob.set(year, month, day);
						date[0].setText(String.valueOf(day));
						// The picker's month is zero-based, so March arrives as 2 and is shown as
						// 3, while dob.set takes the zero-based value unchanged.
						date[1].setText(String.valueOf(month + 1));
						date[2].setText(String.valueOf(year));
					}
				}, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH)).show();
			}
		};
		for (TextView field : date) {
			field.setOnClickListener(pickDate);
		}
		// The shown dialog is kept so register can dismiss it once the user confirms the result.
		final Dialog dialog = builder.setView(form).show();
		form.findViewById(R.id.PageContactUsRegistor_submitBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = phone.getText().toString().trim();
				// The picker fills all three date fields together, so an empty year means no date
				// was picked. In that case an alert is shown and the form stays open.
				if (mobile.length() == 0 || date[2].length() == 0) {
					DialogUtils.showAlert(getActivity(), 0, R.string.contact_us_register_no_fill_message, R.string.common_ok, null);
				} else {
					register(mobile, dob.getTime(), dialog);
				}
			}
		});
	}

	/**
	 * Tells the server's status with the phone's messages; OK closes the form, and after a success
	 * the side menu shows the relationship manager.
	 */
	private void register(final String mobile, final Date dob, final Dialog form) {
		new CommonAsyncTask<Void, Void, RegisterResultVO>(getActivity()) {
			@Override
			protected RegisterResultVO runInBackground(Void v) throws ApiException, NetworkException {
				return ApiManager.getInstance().register(mobile, dob, CiticUtil.getDeviceUuid(getActivity()));
			}

			@Override
			protected void onResult(RegisterResultVO result) {
				final String status = result.getRegistrationStatus();
				// Each known letter picks its own message, and any other value, including null,
				// falls through to the x message. For example, "R" gives the r message.
				int message = "S".equals(status) ? R.string.contact_us_register_s_message
						: "F".equals(status) ? R.string.contact_us_register_f_message
						: "R".equals(status) ? R.string.contact_us_register_r_message
						: "N".equals(status) ? R.string.contact_us_register_n_message
						: "M".equals(status) ? R.string.contact_us_register_m_message
						: R.string.contact_us_register_x_message;
				DialogUtils.showAlert(getActivity(), 0, message, R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The form closes on OK for every status, so after a failure the user must
						// open it again.
						form.dismiss();
						if ("S".equals(status)) {
							// Only a status of "S" makes the main activity load the registration
							// info.
							getMainActivity().loadRegistrationInfo();
						}
					}
				});
			}
		}.execute();
	}

	@Override
	protected void onTransition(Language previousLanguage, Language currentLanguage) {
		// The rows are read again in the new language.
		loadContacts();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a load still running for this view, so its onResult does not run against a view
		// that has been destroyed.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		contactList = null;
	}
}
