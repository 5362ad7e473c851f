package com.gt.citic.tablet.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;
import lib.gt.page.TransitionFragment;

public abstract class BaseTabletFragment extends TransitionFragment {

	protected abstract void onTransition(Language previousLanguage,
			Language currentLanguage);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Gets the {@code NavigationFragment} contains this fragment.
	 *
	 * @return the {@code NavigationFragment} contains this fragment
	 */
	public NavigationFragment getNavigation() {
		// The cast assumes this fragment is hosted in a NavigationFragment.
		return (NavigationFragment) getParentFragment();
	}

	/**
	 * Dispatches the transition event.
	 *
	 * @param previousLanguage
	 *            the language before transition
	 * @param currentLanguage
	 *            the language after transition
	 */
	public void dispatchTransition(Language previousLanguage, Language currentLanguage) {
		onTransition(previousLanguage, currentLanguage);
	}

	protected TabletMainActivity getMainActivity() {
		return (TabletMainActivity) getActivity();
	}

	/**
	 * Localizes the given action label.
	 *
	 * @param label
	 *            the raw label
	 * @return the localized label, or <code>null</code> for "Off"
	 */
	public String localizeLabel(String label) {
		String str = null;
		// The match ignores case and surrounding spaces. A null label throws here.
		if ("Apply".equalsIgnoreCase(label.trim())) {
			str = getResources().getString(R.string.common_detai_apply);
		} else if ("Enquiry".equalsIgnoreCase(label.trim())) {
			str = getResources().getString(R.string.common_detai_enquire);
		} else if ("Off".equalsIgnoreCase(label.trim())) {
			str = null;
		} else {
			// Any unrecognised label falls back to the "apply" text. Only "Off" gives null.
			str = getResources().getString(R.string.common_detai_apply);
		}

		return str;
	}
}
