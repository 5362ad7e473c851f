package com.gt.citic.tablet.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;

import org.junit.Test;

/** Contact us from the side menu. */
public class TabletContactUsTest extends TabletTestBase {

	@Test
	public void contactRowsFromTheDatabase() throws Exception {
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_contactUsCell);
		ListView list = (ListView) find(shell.getSupportFragmentManager(), ContactUsFragment.class).getView()
				.findViewById(R.id.tablet_page_contact_us_contactLv);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View mortgage = list.getAdapter().getView(2, null, list);
		assertEquals("Mortgage", text(mortgage, R.id.tablet_item_contact_us_list_cell_titleTxt));
		assertEquals("Mortgage specialists", text(mortgage, R.id.tablet_item_contact_us_list_cell_timeTxt));
		assertTrue(text(mortgage, R.id.tablet_item_contact_us_list_cell_telTxt).contains("2100 3000"));
		View footer = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tablet_item_contact_us_list_cell_registrationTxt).getVisibility());
		assertTrue(text(footer, R.id.tablet_item_contact_us_list_cell_finallyTxt).startsWith("Call us from 9am"));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
