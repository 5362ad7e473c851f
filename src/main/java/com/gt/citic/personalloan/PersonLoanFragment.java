/*
 * Hosts the personal loan pages as child fragments: on the first showing it adds
 * PersonalLoanProductFragment under the tag "TAB_ID_PRODUCT". A null currentTabId marks the first
 * showing, so later showings leave the children alone. The back key checks for a child tagged
 * "KEY_DETAIL_PAGE": if there is one, showProductPage removes it, attaches the product fragment
 * and consumes the key; otherwise the base class handles it.
 */
package com.gt.citic.personalloan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;

public class PersonLoanFragment extends BaseTabFragment {
	 private String currentTabId;
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (getPageRecord() != null) {

			getPageRecord().setStackPosition(R.anim.left_in);
			getPageRecord().setFlags(R.anim.right_out);
		}
		return inflater.inflate(R.layout.page_person_loan, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPageShown() {
		// Guards against adding a second product fragment when the page is shown again.
		if(this.currentTabId == null){
			setupTitle();

			final FragmentTransaction trans = getChildFragmentManager().beginTransaction();
			trans.add(R.id.PersonLoan_mainLayout, new PersonalLoanProductFragment(),"TAB_ID_PRODUCT");
			trans.commit();
			currentTabId = "TAB_ID_PRODUCT";
		}
		
	}

	@Override
	protected void onStateChanged(AppConfig.Language prevLanguage,
            AppConfig.Language currentLanguage) {
       	 
	}

	@Override
	protected void onContentAttached() {
	}

	private void  setupTitle() {
        super.setIcon(R.drawable.icon_personal);
        super.setTitleRes(R.string.person_loan_title);
	}

	/**
	 * Removes the detail child if present and attaches the product child, with the animations set
	 * before those operations so they apply.
	 */
	public void showProductPage() {
        setupTitle();
        
		final FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.left_in, R.anim.right_out);
		final Fragment dpf= getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
		final Fragment ppf= getChildFragmentManager().findFragmentByTag("TAB_ID_PRODUCT");
		
		if (dpf != null)  {
			trans.remove(dpf);
		}
		if (ppf != null)  {
			// Attach only affects a fragment that was detached; a product fragment that is already
			// attached stays as it is.
			trans.attach(ppf);
		}
		trans.commit();
		currentTabId = "TAB_ID_PRODUCT";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	

		boolean result = false;
		
		// Only the first back event of a press is handled; repeats from a held key fall through
		// and return false.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK  
        		&& event.getRepeatCount() == 0)  {	

        	 if (getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE") == null) {
        		 result = super.onKeyDown(keyCode, event);
        	 } else {
        		 showProductPage();
        		 result = true;
        	 }
			
        	
        } 
				
		return result;    
	}
}
