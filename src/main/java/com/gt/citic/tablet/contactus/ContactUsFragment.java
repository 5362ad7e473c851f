package com.gt.citic.tablet.contactus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gt.citic.AppConfig;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.ContactUsVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.tablet.adapter.ContactUsAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.task.CommonAsyncTask;

import java.util.List;

/**
 * 联系我们: the contact rows of the database, with the contact information setting as the last
 * row.
 */
public class ContactUsFragment extends BaseTabletFragment {

	private ListView contactList;
	private ContactUsAdapter adapter;
	private CommonAsyncTask<Void, Void, Void> loadTask;
	private List<ContactUsVO> contacts;
	private String footer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tablet_page_contact_us, container, false);
		contactList = (ListView) view.findViewById(R.id.tablet_page_contact_us_contactLv);
		adapter = new ContactUsAdapter(getActivity());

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

	@Override
	protected void onTransition(Language previousLanguage, Language currentLanguage) {
		// The rows are read again in the new language.
		loadContacts();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		contactList = null;
	}
}
