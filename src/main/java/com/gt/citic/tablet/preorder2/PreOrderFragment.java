/*
 * Shows one notes-order cell whose texts and currency choices come from the database row of type
 * "notesOrder", and on submit opens a web page built from the chosen currency and the entered
 * code. onCreateView sets up the cell's code and submit listeners, then starts loadPreOrder. The
 * background step of loadPreOrder fills preOrder and ccyList; its onResult pushes them into the
 * cell, and onTransition applies them again after a language change. openNotesOrder builds the
 * submit URL off the main thread into the shared webUrl field and then starts WebActivity with it.
 * Each kind of task has its own field, so starting a new one cancels the previous one, and
 * onDestroyView cancels both and clears every reference.
 */
package com.gt.citic.tablet.preorder2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.api.ApiManager;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.PreOrderVO;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemPreOrderCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class PreOrderFragment extends BaseTabletFragment
{

	/**
	 * Null until the load task finds a "notesOrder" row; read by onTransition and cleared in
	 * onDestroyView.
	 */
	private PreOrderVO preOrder;
	private TabletItemPreOrderCell noteCell;

	private CommonAsyncTask<Void, Void, Void> loadTask;
	private CommonAsyncTask<Void, Void, Void> noteTask;

	/**
	 * Starts as an empty list so it is never null before the first load finishes; it is replaced
	 * by the database result and indexed by the currency position the cell reports on submit.
	 */
	private List<CcyVO> ccyList;

	/**
	 * Written by the background step of openNotesOrder and read in its onResult, so the URL passes
	 * between the two steps through this field.
	 */
	private String webUrl;
	
	public PreOrderFragment()
	{
		ccyList = new ArrayList<CcyVO>();
		webUrl = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.tablet_page_pre_order, null);

		// The language tag is appended to the view name, so each language is tracked as its own
		// view.
		AnalyticsManager.getInstance().trackView("Pre-order/Note Orders" + getMainActivity().getLanguageTag());
		
		noteCell = (TabletItemPreOrderCell)view.findViewById(R.id.tablet_page_pre_order_mTabletItemPreOrderCell);
		noteCell.setTitleTxt(getString(R.string.btn_notes_order));
		noteCell.setCodeListener(new TabletItemPreOrderCell.CodeListener()
		{
			@Override
			public void onCodeClick(EditText codeEt)
			{
				// Tapping the code field opens the selector popup for that EditText in the default
				// input mode.
				PopupUtils.showSelectorPopup(getMainActivity(), codeEt, AppConfig.InputMode.ISDEFAULT, null);
			}
		});
		noteCell.setSubmitListener(new TabletItemPreOrderCell.SubmitListener()
		{
			@Override
			public void onSubmit(String code, int currencyIndex)
			{
				openNotesOrder(code, currencyIndex);
			}
		});

		// Loading starts only after noteCell is found and its listeners are set, because onResult
		// writes into the cell.
		loadPreOrder();

		return view;
	}

	@Override
	protected void onTransition(AppConfig.Language oldLanguage, AppConfig.Language newLanguage)
	{		
		// The title is read from resources again on each language change so it follows the new
		// locale; refresh then redraws the cell.
		noteCell.setTitleTxt(getString(R.string.btn_notes_order));
		// preOrder is only set once the load task has run, so the texts are set only when it
		// was found.
		if(preOrder != null)
		{
			noteCell.setExplanationTxt(CiticUtil.toSpannedHtml(preOrder.getIntroduction()));
			noteCell.setNoticeTxt(CiticUtil.toSpannedHtml(preOrder.getDescription()));
		}
		noteCell.refresh();
	}
	
	private void openNotesOrder(final String pinCode, final int ccyIndex)
	{
		// Any earlier submit task is cancelled and dropped before a new one is created, so the
		// field holds only the latest.
		if(noteTask != null)
		{
			noteTask.cancel(true);
			noteTask = null;
		}
		noteTask = new CommonAsyncTask<Void, Void, Void>(getActivity())
		{

			@Override
			protected Void runInBackground(Void param)
			{
				// currencyIndex picks from ccyList, the same list given to the cell; for example,
				// index 1 sends the second currency's code together with the entered pin code and
				// the NotesOrder cheque type.
				webUrl = ApiManager.getInstance().getPreOrderSubmitUrl(AppConfig.ChequeType.NotesOrder, ccyList.get(ccyIndex).getCcyCode(), pinCode);
				return null;
			}

			@Override
			protected void onResult(Void result)
			{
				// WebActivity is started with the URL built in the background step and a fixed
				// type string, both packed as extras.
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("WEDVIEWURL_KEY", webUrl);
				bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), WebActivity.class);
				startActivity(intent);
			}
		};

		noteTask.execute();
	}

	public void loadPreOrder()
	{
		// A load already in progress is cancelled first, so only one load task is tracked at a
		// time.
		if(loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity())
		{

			@Override
			protected Void runInBackground(Void param)
			{
				preOrder = DbReader.getInstance().getPreOrderByType("notesOrder");
				// The currencies are read only when a "notesOrder" row exists.
				if(preOrder != null)
					ccyList = DbReader.getInstance().getPreOrderCurrencies(preOrder.getId());
				return null;
			}

			@Override
			protected void onResult(Void result)
			{
				// When no row exists, ccyList keeps its earlier value (the initial empty list on
				// the first load); it is null after onDestroyView, hence the separate check.
				if(preOrder != null)
				{
					noteCell.setExplanationTxt(CiticUtil.toSpannedHtml(preOrder.getIntroduction()));
					noteCell.setNoticeTxt(CiticUtil.toSpannedHtml(preOrder.getDescription()));
				}
				if(ccyList != null)
					noteCell.setCcyVOList(ccyList);
			}
		};

		loadTask.execute();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		noteCell = null;
		preOrder = null;

		// The tasks are cancelled before being dropped, so a task still running does not call back
		// after this point.
		if(loadTask != null)
			loadTask.cancel(true);
		if(noteTask != null)
			noteTask.cancel(true);
		loadTask = null;
		noteTask = null;

		// ccyList and webUrl are cleared only after the tasks that write them have been cancelled.
		ccyList = null;
		webUrl = null;
	}
}
