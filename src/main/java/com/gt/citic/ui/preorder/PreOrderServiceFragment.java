/*
 * Lets the user pick one of four pre-order kinds, shows that kind's introduction and description
 * from the local database, collects a currency and an amount, and opens a submit URL built from
 * them. onClick sets orderType from the tapped view. selectOrderType maps orderType to
 * orderTypeValue, highlights the matching view and calls refreshPreOrder, which loads preOrder and
 * blanks the form. The currency popup lists the currencies of the loaded preOrder, the keyboard
 * dialog fills amount, and the submit button checks both before building the URL. A banner tap
 * loads promotion data on a background task and opens PromotionDetailFragment.
 */
package com.gt.citic.ui.preorder;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.ChequeType;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.OrderField;
import com.gt.citic.AppConfig.PageName;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.CcyPickerPopup;
import com.gt.citic.item.CcyPickerPopup.OnCcyPickListener;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.item.ItemBanner.OnBannerClickListener;
import com.gt.citic.item.KeyboardDialog;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.PreOrderVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;
import lib.gt.view.OhTextView;

public class PreOrderServiceFragment extends BaseTabFragment implements
		OnClickListener {
	private OhTextView notesOrderView, giftChequeView, cashierOrderView,
			demandDraftView, introductionView, amountView, currencyView,
			descriptionView, submitView;

	/**
	 * Holds one of "notesOrder", "giftCheque", "cashiesOrder" or "demandDraft". These exact
	 * strings are compared in selectOrderType and in the submit handler and passed to
	 * getPreOrderByType, so changing one spelling means changing it in every place.
	 */
	private String orderType = "notesOrder";

	private PreOrderVO preOrder;
	private CcyPickerPopup currencyPicker;
	private List<CcyVO> currencies;
	private CcyVO selectedCurrency;
	/**
	 * The raw value from the keyboard dialog, which goes into the submit URL; amountView shows a
	 * formatted copy instead.
	 */
	private String amount;
	/**
	 * Kept in step with orderType by selectOrderType; this enum, not the string, goes into the
	 * submit URL.
	 */
	private ChequeType orderTypeValue = ChequeType.NotesOrder;

	private ItemBanner banner;
	/**
	 * Set when the currency popup is shown and cleared on a pick; onKeyDown reads it and clears it
	 * on a back press.
	 */
	private boolean currencyPickerOpen;
	private CommonAsyncTask<Void, Void, Void> promotionTask;
	private PromotionVO promotion;
	private List<PromotionDetailVO> promotionDetails;
	private Map<String, List<PromotionSubtitleVO>> promotionSubtitles;
	private Map<String, List<PromotionTermVO>> promotionTerms;
	private Map<String, List<PromotionApplyVO>> promotionApplies;

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle arg2) {
		return inflater.inflate(R.layout.page_preorder_service, container, false);
	}

	@Override
	protected void onContentAttached() {
		super.setTitleRes(R.string.title_preorder_service);
		super.setIcon(R.drawable.icon_pre_order);

		notesOrderView = (OhTextView) findViewById(R.id.page_preorder_service_notes_order);
		giftChequeView = (OhTextView) findViewById(R.id.page_preorder_service_gift_cheque);
		cashierOrderView = (OhTextView) findViewById(R.id.page_preorder_service_cashier_order);
		demandDraftView = (OhTextView) findViewById(R.id.page_preorder_service_demand_draft);

		introductionView = (OhTextView) findViewById(R.id.page_preorder_service_introdution);
		amountView = (OhTextView) findViewById(R.id.page_preorder_service_amount);
		currencyView = (OhTextView) findViewById(R.id.page_preorder_service_currency);
		descriptionView = (OhTextView) findViewById(R.id.page_preorder_service_description);
		submitView = (OhTextView) findViewById(R.id.page_preorder_service_submit);
		banner = (ItemBanner) findViewById(R.id.page_preorder_service_banner);

		banner.setType(PageName.PREORDER.toString());
		banner.setOnBannerClickListener(new OnBannerClickListener() {

			@Override
			public void onBannerClick(String id) {

				// The banner event is tracked in onResult, after the promotion data has loaded,
				// not at tap time.
				promotionTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

					@Override
					protected void onResult(Void result) {
						PageRecord record = new PageRecord();
						record.setFragmentClass(PromotionDetailFragment.class);
						Hashtable<String, Object> args = new Hashtable<String, Object>();
						args.put("KEY_PROMOTIONS", promotion);
						args.put("KEY_PROMOTION_DETAIL_LIST",
								promotionDetails);
						args.put("KEY_SUB_TITLE_MAP",
								promotionSubtitles);
						args.put("KEY_TERM_MAP", promotionTerms);
						args.put("KEY_APPLY_MAP", promotionApplies);
						record.setArguments(args);
						getTabActivity().getContentFragment().replaceCurrentPage(record);
						AnalyticsManager.getInstance().trackEvent("Pre-order/Promotion banner"+ getTabActivity().getLanguageTag(), null, null);

					}

					@Override
					protected Void runInBackground(Void param) {
						loadPromotions(banner.getmPromotionId());
						System.err
								.println("PreOrderServiceFragment banner");
						return null;
					}
				};
				promotionTask.execute();

			}
		});
		// Runs before the listeners are bound and again each time the view is recreated, so the
		// kind held in orderType is highlighted again and its texts are reloaded.
		selectOrderType();
		bindListeners();
	}

	@Override
	protected void onStateChanged(Language from, Language to) {
		super.resetTitle();
		notesOrderView.resetText();
		giftChequeView.resetText();
		cashierOrderView.resetText();
		demandDraftView.resetText();
		introductionView.resetText();

		amountView.resetText();
		currencyView.resetText();
		descriptionView.resetText();
	}

	private void bindListeners() {
		notesOrderView.setOnClickListener(this);
		giftChequeView.setOnClickListener(this);
		cashierOrderView.setOnClickListener(this);
		demandDraftView.setOnClickListener(this);
		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both a picked currency and a non-empty amount are required. onClick clears both
				// on every change of kind, so switching kinds means filling the form again.
				if (selectedCurrency == null || amount == null || "".equals(amount)){
					
					DialogUtils.showAlert(getTabActivity(), 0, R.string.tips_pre_order_form_complete, R.string.common_ok, null);
					
					return;
				}
				// Any kind that the first three checks do not match is tracked as Demand Draft.
				if (orderType.equals("notesOrder")) {
					AnalyticsManager.getInstance().trackEvent("Pre-order/Note Orders/Service Subscription" + getTabActivity().getLanguageTag(), null, null);
				} else if (orderType.equals("giftCheque")) {
					AnalyticsManager.getInstance().trackEvent("Pre-order/Gift Cheque/Service Subscription" + getTabActivity().getLanguageTag(), null, null);
				} else if (orderType.equals("cashiesOrder")) {
					AnalyticsManager.getInstance().trackEvent("Pre-order/Cashier's Order/Service Subscription" + getTabActivity().getLanguageTag(), null, null);
				} else {
					AnalyticsManager.getInstance().trackEvent("Pre-order/Demand Draft/Service Subscription" + getTabActivity().getLanguageTag(), null, null);
				}
				// Built from the enum, the picked currency's code and the raw amount string, then
				// opened by the content fragment rather than by this page.
				String url = ApiManager.getInstance().getPreOrderSubmitUrl(
						orderTypeValue, selectedCurrency.getCcyCode(), amount);

				getTabActivity().getContentFragment().openUrl(url);
			}
		});
		amountView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAmountDialog();
			}
		});
		currencyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is created once and reused; the pick listener is set again on each
				// open.
				if (currencyPicker == null)
					currencyPicker = new CcyPickerPopup(getTabActivity());
				currencyPicker.setOnCcyPickListener(new OnCcyPickListener() {

					@Override
					public void onPick(CcyVO ccyVO) {
						selectedCurrency = ccyVO;
						// A null pick clears both selectedCurrency and the shown name.
						currencyView.setText(ccyVO == null ? "" : ccyVO
								.getName());
						currencyPickerOpen = false;
					}
				});
				currencyPicker.setTitle(R.string.pre_order_service_currency);
				currencyPicker.showAtLocation(getTabActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
				Log.i("preOrderVO", "preOrderVO ========== " + preOrder);
				// Currencies are read again for the current preOrder on each open; with no
				// preOrder, the list from the last read is shown, or null if none was read.
				if (preOrder != null) {
					currencies = DbReader.getInstance().getPreOrderCurrencies(
							preOrder.getId());
				}
				currencyPicker.setCcyList(currencies);
				currencyPickerOpen = true;
			}
		});
	}

	private void selectOrderType() {
		// Each branch sets the enum, selects one view and deselects the other three, and sends a
		// view-tracking event. An unknown orderType changes none of these but still dismisses the
		// popup and refreshes the form.
		if (orderType.equals("notesOrder")) {
			orderTypeValue = ChequeType.NotesOrder;
			setSelectedOnly(notesOrderView, giftChequeView, cashierOrderView,
					demandDraftView);
			AnalyticsManager.getInstance().trackView("Pre-order/Note Orders" + getTabActivity().getLanguageTag());
		} else if (orderType.equals("giftCheque")) {
			orderTypeValue = ChequeType.GiftCheque;
			setSelectedOnly(giftChequeView, notesOrderView, cashierOrderView,
					demandDraftView);
			AnalyticsManager.getInstance().trackView("Pre-order/Gift Cheque" +getTabActivity().getLanguageTag());
		} else if (orderType.equals("cashiesOrder")) {
			orderTypeValue = ChequeType.CashiersOrder;
			setSelectedOnly(cashierOrderView, giftChequeView, notesOrderView,
					demandDraftView);
			AnalyticsManager.getInstance().trackView("Pre-order/Cashier's Order"+getTabActivity().getLanguageTag());
		} else if (orderType.equals("demandDraft")) {
			orderTypeValue = ChequeType.DemandDraft;
			setSelectedOnly(demandDraftView, giftChequeView, cashierOrderView,
					notesOrderView);
			AnalyticsManager.getInstance().trackView("Pre-order/Demand Draft"+getTabActivity().getLanguageTag());
		}
		// An open currency popup is dismissed because its list belongs to the previous kind.
		if (currencyPicker != null && currencyPicker.isShowing()) {
			currencyPicker.dismiss();
		}
		refreshPreOrder();

	}

	private void refreshPreOrder() {
		Log.v("PreOrderServiceFragment", "vo>>" + orderType);
		preOrder = DbReader.getInstance().getPreOrderByType(
				String.valueOf(orderType));
		Log.v("PreOrderServiceFragment", "vo>>" + preOrder);
		// A null preOrder means the database has no entry for this kind, and both texts are
		// emptied.
		if (preOrder != null) {
			introductionView.setText(CiticUtil.toSpannedHtml(preOrder
					.getIntroduction()));
			descriptionView.setText(CiticUtil.toSpannedHtml(preOrder
					.getDescription()));
		} else {
			introductionView.setText(null);
			descriptionView.setText(null);
		}
		// Only the visible texts are blanked here; the selectedCurrency and amount fields are
		// reset only by onClick.
		currencyView.setText("");
		amountView.setText("");
	}

	private void setSelectedOnly(View target, View... others) {
		// others may be empty or null; target is selected last, so it stays selected even if it
		// also appears among others.
		if (others != null) {
			for (View item : others) {
				item.setSelected(false);
			}
		}
		target.setSelected(true);
	}

	@Override
	public void onClick(View v) {

		// Each of the four kind buttons clears the form values first; an id outside the four cases
		// falls back to "notesOrder".
		selectedCurrency = null;
		amount = null;
		String type = "notesOrder";
		switch (v.getId()) {
		case R.id.page_preorder_service_notes_order:
			type = "notesOrder";
			break;
		case R.id.page_preorder_service_gift_cheque:
			type = "giftCheque";
			break;
		case R.id.page_preorder_service_cashier_order:
			type = "cashiesOrder";
			break;
		case R.id.page_preorder_service_demand_draft:
			type = "demandDraft";
			break;
		}
		orderType = type;
		selectOrderType();
	}

	public void showAmountDialog() {

		// The dialog starts from the current amount, so reopening it edits the previous entry.
		final KeyboardDialog dialog = new KeyboardDialog(getActivity(),
				OrderField.NUMBER.toString(), amount, "number");
		dialog.setOnFinishListener(new KeyboardDialog.OnFinishListener() {

			@Override
			public void onFinish(KeyboardDialog inputDialog) {
				amount = dialog.getValue();
				amountView.setText(dialog.getLastFormatted());
			}
		});
		dialog.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled. While the popup flag is set, that press
		// just clears the flag and is consumed; any other key returns false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currencyPickerOpen) {
				currencyPickerOpen = false;
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	
		return false;
	}
	
	/**
	 * Does the same lookups as loadPromotions in the loan product page: the promotion, its
	 * details, then subtitles, terms and applies for each detail id, put into new maps. It runs on
	 * the banner task's background thread, and onResult reads what it stored.
	 */
	private void loadPromotions(String promotionId) {
		promotion = DbReader.getInstance().getPromotionById(promotionId);
		promotionDetails = DbReader.getInstance().getPromotionDetails(promotionId);
		promotionSubtitles = new HashMap<String, List<PromotionSubtitleVO>>();

		promotionTerms = new HashMap<String, List<PromotionTermVO>>();
		promotionApplies = new HashMap<String, List<PromotionApplyVO>>();
		for (PromotionDetailVO vo : promotionDetails) {
			System.err.println("promotionDetailId >>> " + vo.getId());
			List<PromotionSubtitleVO> subtitles = DbReader.getInstance()
					.getPromotionSubtitles(vo.getId());
			promotionSubtitles.put(vo.getId(), subtitles);

			List<PromotionTermVO> terms = DbReader.getInstance()
					.getPromotionTerms(vo.getId());
			promotionTerms.put(vo.getId(), terms);
			
			List<PromotionApplyVO> applies = DbReader.getInstance()
					.getPromotionApplies(vo.getId());
			promotionApplies.put(vo.getId(),applies);

		}
	}

}
