/*
 * Builds the tablet mortgage menu list and opens the matching detail, calculator or valuation
 * panes for the chosen row. loadData reads mortgage products from DbReader and the calculator and
 * valuation titles on a background task. Its onResult turns them into one item list in the order
 * products, calculators, valuation, hands the list to the adapter and reopens the stored selection
 * through slideIn. slideIn picks the fragments by item type, and opens the calculator and
 * valuation panes only when the matching setting reads "Y". A language change reloads the list so
 * titles match the new language, and it keeps the saved calculator inputs.
 */
package com.gt.citic.tablet.mortgage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.ContentKey;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.ProductType;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.MortgageVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.pojo.db.TabletMortgageVO;
import com.gt.citic.tablet.adapter.TabletMortgageAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.mortgage.computer.ComputerInputPage;
import com.gt.citic.tablet.mortgage.computer.ComputerResultPage;
import com.gt.citic.tablet.mortgage.detail.MortgageDetailFragment;
import com.gt.citic.tablet.mortgage.valuation.MortgageValuationFragment;
import com.gt.citic.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按揭主页 pad版本
 */
public class MortgagePage extends DetailedListFragment {

	/**
	 * Filled by the background step and read in onResult to build the product rows.
	 */
	private List<MortgageVO> mortgages = new ArrayList<MortgageVO>();
	/**
	 * Refilled with add by each background run and emptied at the end of onResult, so repeated
	 * loads do not stack duplicate titles.
	 */
	private List<String>     computerTitles = new ArrayList<String>(), propertyTitles = new ArrayList<String>();
	/**
	 * Rows shown by the list, and positions index into it: with three mortgages, rows 0-2 are
	 * products, rows 3 and 4 are the two calculators and row 5 is valuation.
	 */
	private List<TabletMortgageVO> items = new ArrayList<TabletMortgageVO>();
	private TabletMortgageAdapter adapter = null;
	private CommonAsyncTask<Void,Void,Void> loadTask;
	/**
	 * Last row picked by the user; it starts at 0, so the first load opens row 0.
	 */
	private int selectedPosition;
	private SettingsVO settings;
	
	@Override
	protected void inflateContent(LayoutInflater inflater, ViewGroup container,ViewGroup root) {
		adapter = new TabletMortgageAdapter(getActivity());
		// False marks a fresh open, so onResult clears the stored calculator inputs.
		loadData(false);
	}
	
	@Override
	protected void onTransition(Language from, Language to) {
		super.onTransition(from, to);
		// Reloads so titles come from getString in the new language; true keeps the stored
		// calculator inputs.
		loadData(true);
	}
	
	@Override
	protected void onItemSelected(int position) {
		slideIn(position);
		// Stored even when slideIn opens nothing for a disabled calculator or valuation row, so a
		// reload reopens this row.
		selectedPosition = position;
	}
	
	private void loadData(final boolean isOnTransition) {
		// Cancels a load still running so two tasks do not fill the shared lists at once.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new CommonAsyncTask<Void,Void,Void>(getActivity()) {
			@Override
			protected void onResult(Void result) {
				// The order of the three loops fixes the row positions, and slideIn reads item
				// types back from these positions.
				items.clear();
				for (MortgageVO mortgage : mortgages) {
					TabletMortgageVO item = new TabletMortgageVO();
					item.setId(mortgage.getId());
					item.setTitle(mortgage.getNameTxt());
					item.setType(ProductType.PRODUCT);
					items.add(item);
				}
				for (String title : computerTitles) {
					TabletMortgageVO item = new TabletMortgageVO();
					item.setTitle(title);
					item.setType(ProductType.COMPUTER);
					items.add(item);
				}
				for (String title : propertyTitles) {
					TabletMortgageVO item = new TabletMortgageVO();
					item.setTitle(title);
					item.setType(ProductType.PROPERTY);
					items.add(item);
				}
				// Both branches reopen selectedPosition; when it is 0 that is row 0.
				if (selectedPosition != 0) slideIn(selectedPosition);
				else slideIn(0);
				adapter.setItems(items);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// clear the stored input data
				if (!isOnTransition) {
					// On a fresh open this empties the LOAN_MOUNT and REPAYMENT_AMOUNT preference
					// files, the same files and keys ComputerInputPage restores from and saves to,
					// so the calculators start blank.
					for (String title : computerTitles) {
						String key = null;
						// Titles are compared with getString in the current language, the same
						// strings runInBackground added.
						if (title.equals(getString(R.string.mortgage_calculate_monthly_repayment_amount))) {
							key = "LOAN_MOUNT";
						} else if (title.equals(getString(R.string.mortgage_calculate_maximun_affordable_loan_amount))) {
							key = "REPAYMENT_AMOUNT";
						}
						SharedPreferences preferences = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("loanMount", "");
						editor.putString("repaymentPeriod", "");
						editor.putString("annualInterestRate", "");
						editor.commit();
					}
				}
				settings = DbReader.getInstance().getSettings(ContentKey.MortgageAffordableCalculatorShow.toString());
				// Clearing here, after the rows are built and the preferences reset, leaves the
				// lists empty for the next run to fill.
				computerTitles.clear();
				propertyTitles.clear();
			}

			@Override
			protected Void runInBackground(Void arg) {
				// Runs off the main thread; its results reach the list only through onResult.
				mortgages = DbReader.getInstance().getMortgages();
				computerTitles.add(getString(R.string.mortgage_calculate_monthly_repayment_amount));
				computerTitles.add(getString(R.string.mortgage_calculate_maximun_affordable_loan_amount));
				propertyTitles.add(getString(R.string.mortgage_valuation));
				return null;
			}
			
		};
		loadTask.execute();
	}
	
	/**
	 * Builds the fragments for a row and shows them. When a setting check fails, left stays null
	 * and an alert is shown, and the selection and panes stay as they were.
	 */
	private void slideIn(int position) {
		Bundle extras = new Bundle();
		BaseTabletFragment left = null, right = null;
		// Product rows open only the detail pane; the two calculators open an input page with a
		// result page on the right.
		if (items.get(position).getType().equals(ProductType.PRODUCT)) {
			left  = new MortgageDetailFragment();
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetInvalidated();
		} else if (items.get(position).getType().equals(ProductType.COMPUTER)) {
			String title = items.get(position).getTitle();
			if (title.equals(getString(R.string.mortgage_calculate_monthly_repayment_amount))) {
				// slideOut checks the monthly repayment calculator setting.
				if (slideOut()) {
					left  = new ComputerInputPage();
					right = new ComputerResultPage();
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();
				}
			} else if (title.equals(getString(R.string.mortgage_calculate_maximun_affordable_loan_amount))) {
				if (isAffordableEnabled()) {
					left  = new ComputerInputPage();
					right = new ComputerResultPage();
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();
				}
			}
		} else if (items.get(position).getType().equals(ProductType.PROPERTY)) {
			if (isValuationEnabled()) {
				left  = new MortgageValuationFragment();
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
			}
		}
		if (left != null) {
			// The row item is passed as the "mortgage" argument; ComputerInputPage reads it under
			// that key to pick its labels and storage file.
			extras.putSerializable("mortgage", items.get(position));
			left.setArguments(extras);
			// The last argument is true only for calculator rows, the only rows that have a right
			// pane.
			showContentWithRight(left, right, "KEY_CARD_MORTGAGE", items.get(position).getType().equals(ProductType.COMPUTER));
		}
	}
	
	/**
	 * Returns true only when the monthly repayment calculator setting exists and its content is
	 * exactly "Y". Otherwise it shows the service-unavailable alert and returns false.
	 */
	private boolean slideOut() {
		boolean result = false;
		SettingsVO settings = DbReader.getInstance().getSettings(ContentKey.MortgageMonthlyCalculatorShow.toString());
		if (settings != null) {
			if (settings.getContent().equals("Y")) result = true;
		}
		if (!result) {
			DialogUtils.showAlert(getActivity(),0,R.string.service_unavailable_please_try_again_later,R.string.common_ok,null);
		}
		return result;
	}
	
	/**
	 * Same rule for the maximum affordable loan setting, and it logs a line when no setting row is
	 * found.
	 */
	private boolean isAffordableEnabled() {
		boolean result = false;
		SettingsVO settings = DbReader.getInstance().getSettings(ContentKey.MortgageAffordableCalculatorShow.toString());
		if (settings != null) {
			if (settings.getContent().equals("Y")) result = true;
			else DialogUtils.showAlert(getActivity(),0,R.string.service_unavailable_please_try_again_later,R.string.common_ok,null);
		} else {
			System.err.println("readSettingsByType >>> null");
			DialogUtils.showAlert(getActivity(),0,R.string.service_unavailable_please_try_again_later,R.string.common_ok,null);
		}
		return result;
	}
	
	/**
	 * Same rule for the mortgage valuation setting.
	 */
	private boolean isValuationEnabled() {
		boolean result = false;
		SettingsVO settings = DbReader.getInstance().getSettings(ContentKey.MortgageValuationShow.toString());
		if (settings != null) {
			if (settings.getContent().equals("Y")) result = true;
			else DialogUtils.showAlert(getActivity(),0,R.string.service_unavailable_please_try_again_later,R.string.common_ok,null);
		} else {
			System.err.println("readSettingsByType >>> null");
			DialogUtils.showAlert(getActivity(),0,R.string.service_unavailable_please_try_again_later,R.string.common_ok,null);
		}
		return result;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a load still running before the lists and adapter it fills are dropped below.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		mortgages = null;
		computerTitles = null;
		propertyTitles = null;
		items = null;
		adapter = null;
		loadTask = null;
	}
	
}
