/*
 * Shows two rate panels on a tablet page: a foreign-exchange list fetched from the API, and an
 * interest-rate list whose kind (rateType 0 to 3) and currency are picked through two popups. Two
 * background tasks share the fragment's fields: loadCurrencies fills currencies and the header
 * text for a rate type, while loadRates fetches exchange rates, the exchange header setting, the
 * rate detail for currencies.get(selectedIndex) and the footer, then turns the detail into rows
 * with buildRateItems. Each task cancels the previous task of its own kind before it starts.
 * Picking a rate type resets selectedIndex and reloads both; picking a currency reloads only the
 * rates.
 */
package com.gt.citic.tablet.rate.page;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.api.ApiImageDownloader;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.pojo.VO;
import com.gt.citic.pojo.api.DepositRateVO;
import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.InterestRateContentVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.pojo.db.TabletRateVO;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.tablet.adapter.ExchangeRateAdapter;
import com.gt.citic.tablet.adapter.TabletRateAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemPopupCountryListCell;
import com.gt.citic.tablet.item.TabletItemRatePopupCell;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

public class RateFragment extends BaseTabletFragment {

    /**
     * Adapter for the interest-rate list; its rows and footnote are handed over in loadRates's
     * onResult.
     */
    private TabletRateAdapter rateAdapter = null;

    /**
     * Adapter for the exchange-rate list, fed with exchangeRates in loadRates's onResult.
     */
    private ExchangeRateAdapter foreignRateAdapter = null;

    private OhTextView titleText, foreignTitleText, messageText, foreignMessageText, rateButtonText, flagButtonText, updateText, currencyText, buyText, sellText;

    private ListView rateList, foreignRateList;

    /**
     * Built in the background from fxRateHeader's HTML content and shown in onResult, so no HTML
     * parsing happens when the view is updated.
     */
    private Spanned foreignMessage;

    private ImageView flagImage, refreshImage;

    private RelativeLayout flagButtonLayout;

    /**
     * Written by the background step of rateTask and read back in its onResult; both are set to
     * null in onDestroyView.
     */
    private ExchangeRateVO exchangeRate;

    private List<ExchangeRateVO.ExchangeRate> exchangeRates;

    private CommonAsyncTask<Void, Void, Void> rateTask;

    /**
     * Assigned only after a non-null settings lookup, so a missing setting keeps the last header
     * that was loaded.
     */
    private SettingsVO fxRateHeader = null;

    /**
     * Starts empty and is filled from R.array.ratePopUpList in loadRates's onResult and in
     * onTransition; selectMenuItem indexes it by rateType.
     */
    private String[] rateMenuItems = new String[]{};

    /**
     * Replaced as a whole by loadCurrencies's task; selectedIndex indexes into it and the popups
     * show it. It is set to null in onDestroyView.
     */
    private List<CcyVO> currencies = new ArrayList<>();

    private CommonAsyncTask<Void, Void, Void> depositTask;

    /**
     * rateType selects the rate kind, matching logPageView's titles: 0 time deposit, 1 savings, 2
     * now account, 3 HKD prime rate; it starts at 1. selectedIndex is a position in currencies.
     */
    private int selectedIndex = 0, rateType = 1;

    private TabletItemRatePopupCell ratePopup;

    private TabletItemPopupCountryListCell countryPopup;

    /**
     * loadFooter assigns footerContent only when the footer setting exists, so a missing setting
     * leaves the previous type's footer in place. headerContent is computed in loadCurrencies's
     * background step and shown in its onResult.
     */
    private String footerContent = null, headerContent;

    /**
     * Holds a DepositRateVO for rate types 0, 1 and 3 and an InterestRateContentVO for type 2;
     * buildRateItems casts it according to rateType. When currencies is empty it keeps its
     * previous value.
     */
    private VO detail = null;

    /**
     * Rows built in the background by buildRateItems and passed to rateAdapter in onResult.
     */
    private List<TabletRateVO> rateItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated with no parent, and the views below are looked up once and kept
        // in fields until onDestroyView clears them.
        View view = inflater.inflate(R.layout.tablet_page_rate, null);
        titleText = (OhTextView) view.findViewById(R.id.tablet_page_rate_titleTxt);
        foreignTitleText = (OhTextView) view.findViewById(R.id.tablet_page_rate_foreignTitleTxt);
        messageText = (OhTextView) view.findViewById(R.id.tablet_page_rate_messageTitle);
        foreignMessageText = (OhTextView) view.findViewById(R.id.tablet_page_rate_foreignMessageTitle);
        rateButtonText = (OhTextView) view.findViewById(R.id.tablet_page_rate_rateBtnTxt);
        flagButtonText = (OhTextView) view.findViewById(R.id.tablet_page_rate_flagBtnTxt);
        updateText = (OhTextView) view.findViewById(R.id.tablet_page_rate_updatetXT);
        currencyText = (OhTextView) view.findViewById(R.id.tablet_page_rate_currencyTxt);
        buyText = (OhTextView) view.findViewById(R.id.tablet_page_rate_buyTxt);
        sellText = (OhTextView) view.findViewById(R.id.tablet_page_rate_sellTxt);
        rateList = (ListView) view.findViewById(R.id.tablet_page_rate_rateList);
        foreignRateList = (ListView) view.findViewById(R.id.tablet_page_rate_foreignRateList);
        flagImage = (ImageView) view.findViewById(R.id.tablet_page_rate_flagBtnImgV);
        refreshImage = (ImageView) view.findViewById(R.id.tablet_page_rate_refreshBtnImgV);
        flagButtonLayout = (RelativeLayout) view.findViewById(R.id.tablet_page_rate_flagBtnRl);
        ratePopup = (TabletItemRatePopupCell) view.findViewById(R.id.tablet_page_rate_mTabletItemRatePopupCell);
        countryPopup = (TabletItemPopupCountryListCell) view.findViewById(R.id.tablet_page_rate_mTabletItemPopupCountryListCell);

        // Both lists use the same look: no dividers, no scroll bar, a transparent cache colour
        // hint and a shared selector drawable.
        rateList.setDivider(null);
        rateList.setVerticalScrollBarEnabled(false);
        rateList.setCacheColorHint(0);
        rateList.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));

        foreignRateList.setDivider(null);
        foreignRateList.setVerticalScrollBarEnabled(false);
        foreignRateList.setCacheColorHint(0);
        foreignRateList.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));

        rateAdapter = new TabletRateAdapter(getActivity());

        foreignRateAdapter = new ExchangeRateAdapter(getActivity());

        rateList.setAdapter(rateAdapter);

        foreignRateList.setAdapter(foreignRateAdapter);

        rateButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRatePopup();
            }
        });

        flagButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCountryPopup();
            }
        });

        // Refresh keeps rateType and selectedIndex and starts both tasks again, which also updates
        // the "updated" timestamp.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRates();
                loadCurrencies(rateType);
            }
        });

        // A rate type was chosen: which becomes rateType and selectedIndex goes back to 0, because
        // the currency list for the new type can differ in length and order.
        ratePopup.setMessageLvListener(new TabletItemRatePopupCell.MessageItemListener() {
            @Override
            public void onItemClick3(int which, String text) {
                rateType = which;
                selectedIndex = 0;
                rateButtonText.setBackgroundResource(R.drawable.tablet_interest_rate_btn_off);
                setRateButtonText(text);
                messageText.setText(CiticUtil.toSpannedHtml(getHeaderContent(which)));
                // These calls use currencies.get(0) from the list that is currently loaded, which
                // throws if that list is empty. loadCurrencies's onResult sets the flag text and
                // image again from the new list.
                flagButtonText.setText(currencies.get(0).getName());
                ImageLoader downloader = ImageLoader.getInstance();
                // The shared ImageLoader is configured with ApiImageDownloader before use, so flag
                // images are fetched through it.
                downloader.init(new ImageLoaderConfiguration.Builder(getActivity()).imageDownloader(new ApiImageDownloader(getActivity())).build());
                downloader.displayImage(currencies.get(0).getAvailableImage(), flagImage);
                toggleRatePopup();
                loadCurrencies(rateType);
                loadRates();
            }

        });

        // A currency was chosen: position indexes currencies, and only the rates are reloaded
        // because the currency list itself does not change.
        countryPopup.setItemLvListener(new TabletItemPopupCountryListCell.CountryListListener() {
            @Override
            public void onCcyItemSelected(int position, CcyVO data) {
                flagButtonText.setText(currencies.get(position).getName());
                ImageLoader downloader = ImageLoader.getInstance();
                downloader.init(new ImageLoaderConfiguration.Builder(getActivity()).imageDownloader(new ApiImageDownloader(getActivity())).build());
                downloader.displayImage(currencies.get(position).getAvailableImage(), flagImage);
                selectedIndex = position;
                toggleCountryPopup();
                loadRates();
            }

            @Override
            public void onListTouch(MotionEvent event) {

            }
        });

        // The currencies are loaded first: the rates task reads the selected currency from them,
        // and both tasks run one after the other.
        loadCurrencies(rateType);

        loadRates();

        return view;
    }

    /**
     * Starts a fresh rateTask that fetches everything both rate panels need, then updates the
     * adapters and the rate-type popup on completion.
     */
    private void loadRates() {

        // The timestamp shows when the reload was requested, not when the data arrived.
        Date nowTime = new Date(System.currentTimeMillis());

        updateText.setText(getString(R.string.rate_info_update_text) + ScreenUtils.formatDate(nowTime));

        // Cancels any rateTask still in progress so that a single rateTask field tracks the one
        // that is running.
        if (rateTask != null) {
            rateTask.cancel(true);
            rateTask = null;
        }

        rateTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            @Override
            protected Void runInBackground(Void param) throws ApiException, NetworkException {

                // Fetched with a fixed argument; ApiException and NetworkException thrown here
                // leave the background step early, so no fields below are updated.
                exchangeRate = ApiManager.getInstance().getExchangeRate("FAX");

                exchangeRates = exchangeRate.getExchangeRates();

                // Rate detail comes from one of two sources. Types 0, 1 and 3 call the
                // deposit-rate API with the selected currency's code. Type 2 reads interest-rate
                // content from the local database by currency id. With an empty currency list, no
                // lookup is made.
                if (DbReader.getInstance().getSettings(AppConfig.ContentKey.FxRateHeader.toString()) != null) {

                    fxRateHeader = DbReader.getInstance().getSettings(AppConfig.ContentKey.FxRateHeader.toString());
                }

                if (currencies.size() > 0) {

                    CcyVO ccyVO = currencies.get(selectedIndex);

                    if (rateType == 0 || rateType == 1 || rateType == 3) {

                        detail = ApiManager.getInstance().getDepositRate(ccyVO.getCcyCode(), null);

                    } else if (rateType == 2) {

                        detail = DbReader.getInstance().getInterestRateContent(ccyVO.getId());
                    }
                }

                // Sets footerContent for the current rateType before the rows are built, so both
                // arrive together in onResult.
                loadFooter(rateType);

                // Row titles come from getString, so rows are built in the current language;
                // onTransition reloads rates to rebuild them.
                rateItems = buildRateItems(detail);

                if (fxRateHeader != null) {

                    foreignMessage = CiticUtil.toSpannedHtml(fxRateHeader.getContent());
                }

                return null;
            }

            @Override
            protected void onResult(Void result) {

                if (fxRateHeader != null) {

                    foreignMessageText.setText(foreignMessage);
                }

                foreignRateAdapter.setRates(exchangeRates);

                foreignRateAdapter.notifyDataSetChanged();

                // Menu labels are read from resources here and handed to the rate popup, which is
                // how the popup gets its items the first time.
                rateMenuItems = getContext().getResources().getStringArray(R.array.ratePopUpList);

                rateAdapter.setRatesAndFootnote(rateItems, footerContent);

                rateAdapter.notifyDataSetChanged();

                // Scrolls the interest-rate list back to its first row after new rows arrive.
                rateList.setSelection(0);

                ratePopup.setMessageList(rateMenuItems);

                // Logs an analytics event whose name carries the active language tag.
                AnalyticsManager.getInstance().trackEvent("Rate/Fx Rate" + getMainActivity().getLanguageTag(), null, null);
            }
        };
        rateTask.execute();
    }

    @Override
    protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
        titleText.resetText();
        foreignTitleText.resetText();
        updateText.resetText();
        currencyText.resetText();
        buyText.resetText();
        sellText.resetText();
        // Reloaded before selectMenuItem, which indexes this array by rateType.
        rateMenuItems = getResources().getStringArray(R.array.ratePopUpList);
        selectMenuItem(rateType);
        flagButtonText.setText(currencies.get(selectedIndex).getName());
        if (fxRateHeader != null) {
            foreignMessageText.setText(CiticUtil.toSpannedHtml(fxRateHeader.getContent()));
        }
        Date nowTime = new Date(System.currentTimeMillis());
        updateText.setText(getString(R.string.rate_info_update_text) + ScreenUtils.formatDate(nowTime));
        messageText.setText(CiticUtil.toSpannedHtml(getHeaderContent(rateType)));
        // Redraws the rows already shown while the new rows from loadRates are still loading.
        rateAdapter.notifyDataSetChanged();
        foreignRateAdapter.notifyDataSetChanged();
        countryPopup.refresh();
        ratePopup.refresh();
        loadRates();
    }

    /**
     * Maps a rate type to its header setting: 0 time deposit, 1 savings, 2 now account, and any
     * other value the HKD prime rate header. Returns null when the setting is missing.
     */
    private String getHeaderContent(int type) {

        String content = null;

        if (type == 0) {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositHeader.toString()) != null) {

                content = DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositHeader.toString()).getContent();
            }

        } else if (type == 1) {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateHeader.toString()) != null) {

                content = DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateHeader.toString()).getContent();
            }

        } else if (type == 2) {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountHeader.toString()) != null) {

                content = DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountHeader.toString()).getContent();
            }

        } else {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateHeader.toString()) != null) {

                content = DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateHeader.toString()).getContent();
            }
        }

        return content;
    }

    /**
     * index is the rate type: 0 and 1 load currencies by type, 2 loads those that have
     * interest rate content, and 3 loads HKD only. Any other value leaves currencies unchanged.
     */
    private void loadCurrencies(final int index) {

        // Cancels the previous currency task so that a single depositTask field tracks the one
        // that is running.
        if (depositTask != null) {

            depositTask.cancel(true);

            depositTask = null;
        }

        depositTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected Void runInBackground(Void param) {

                if (index == 0 || index == 1) {

                    // For types 0 and 1, the type number itself is passed to the database as the
                    // currency type.
                    currencies = DbReader.getInstance().getCurrenciesByType(index);

                } else if (index == 2) {

                    List<String> ccyIds = DbReader.getInstance().getInterestRateCcyIds();

                    // When no interest-rate currency ids are found, currencies keeps the list from
                    // the previous type.
                    if (ccyIds != null) {

                        currencies = DbReader.getInstance().getCurrenciesByIds(ccyIds);
                    }

                } else if (index == 3) {

                    currencies = DbReader.getInstance().getCurrencyByCode("HKD");
                }

                // The header is read here because getHeaderContent queries the database, and it is
                // shown in onResult.
                headerContent = getHeaderContent(index);

                return null;
            }

            @Override
            protected void onResult(Void result) {

                // Each currency load logs a page view for its rate type, including loads started
                // by refresh.
                logPageView(index);

                messageText.setText(CiticUtil.toSpannedHtml(headerContent));

                // Shows the first currency by default when the loaded list is non-empty.
                if (!currencies.isEmpty()) {

                    flagButtonText.setText(currencies.get(0).getName());

                    ImageLoader downloader = ImageLoader.getInstance();
                    downloader.init(new ImageLoaderConfiguration.Builder(RateFragment.this.getActivity()).imageDownloader(new ApiImageDownloader(RateFragment.this.getActivity())).build());
                    downloader.displayImage(currencies.get(0).getAvailableImage(), flagImage);
                }

                // The country popup gets the new list even when it is empty.
                countryPopup.setCcyVOList(currencies);
            }
        };

        depositTask.execute();
    }

    /**
     * Turns the loaded detail into titled rows for the selected currency and rateType. The result
     * is empty when there are no currencies, or when detail is null.
     */
    private List<TabletRateVO> buildRateItems(VO detail) {

        List<TabletRateVO> rateItems = new ArrayList<>();

        if (currencies.isEmpty()) {

            return rateItems;
        }

        // Relies on selectedIndex being within currencies; rate-type changes reset it to 0 for
        // this reason.
        CcyVO selectedCcy = currencies.get(selectedIndex);

        // Now-account content has up to five label and value pairs. A pair is skipped when its
        // label is null or empty, and each value gets a "%" suffix, so label1 "A" with value1
        // "0.5" gives the row "A" / "0.5%".
        if (rateType == 2) {

            if (detail != null) {

                InterestRateContentVO data = (InterestRateContentVO) detail;

                if (data.getLabel1() != null && !data.getLabel1().equals("")) {

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(data.getLabel1());

                    rateItem.setContent(data.getValue1() + "%");

                    rateItems.add(rateItem);
                }

                if (data.getLabel2() != null && !data.getLabel2().equals("")) {

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(data.getLabel2());

                    rateItem.setContent(data.getValue2() + "%");

                    rateItems.add(rateItem);
                }

                if (data.getLabel3() != null && !data.getLabel3().equals("")) {

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(data.getLabel3());

                    rateItem.setContent(data.getValue3() + "%");

                    rateItems.add(rateItem);
                }

                if (data.getLabel4() != null && !data.getLabel4().equals("")) {

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(data.getLabel4());

                    rateItem.setContent(data.getValue4() + "%");

                    rateItems.add(rateItem);
                }

                if (data.getLabel5() != null && !data.getLabel5().equals("")) {

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(data.getLabel5());

                    rateItem.setContent(data.getValue5() + "%");

                    rateItems.add(rateItem);
                }
            }

        } else {

            // Types 0, 1 and 3 all read a DepositRateVO; its null case adds no rows in every
            // branch.
            DepositRateVO data = (DepositRateVO) detail;

            if (rateType == 0 && data != null) {

                List<DepositRateVO.FdRates> rates = data.getFdRates();

                // fdSize is parsed as an int, so a non-numeric value throws NumberFormatException;
                // fdRates must hold at least that many entries.
                int numberOfFd = Integer.parseInt(data.getFdSize());

                // Each fixed-deposit entry adds eight rows in a fixed order: 12, 6, 3, 2 and 1
                // months, 2 weeks, 1 week, then call deposit, each value with four decimals.
                for (int j = 0; j < numberOfFd; j++) {

                    TabletRateVO twelveMRate = new TabletRateVO();

                    twelveMRate.setTitle(getString(R.string.rate_info_interest_12_months));

                    twelveMRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getMth12FixedRate())));

                    rateItems.add(twelveMRate);

                    TabletRateVO sixMRate = new TabletRateVO();

                    sixMRate.setTitle(getString(R.string.rate_info_interest_6_months));

                    sixMRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getMth6FixedRate())));

                    rateItems.add(sixMRate);

                    TabletRateVO threeMRate = new TabletRateVO();

                    threeMRate.setTitle(getString(R.string.rate_info_interest_3_months));

                    threeMRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getMth3FixedRate())));

                    rateItems.add(threeMRate);

                    TabletRateVO twoMRate = new TabletRateVO();

                    twoMRate.setTitle(getString(R.string.rate_info_interest_2_months));

                    twoMRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getMth2FixedRate())));

                    rateItems.add(twoMRate);

                    TabletRateVO oneMRate = new TabletRateVO();

                    oneMRate.setTitle(getString(R.string.rate_info_interest_1_months));

                    oneMRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getMth1FixedRate())));

                    rateItems.add(oneMRate);

                    TabletRateVO twoWRate = new TabletRateVO();

                    twoWRate.setTitle(getString(R.string.rate_info_interest_2_weeks));

                    twoWRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getWk2FixedRate())));

                    rateItems.add(twoWRate);

                    TabletRateVO oneWRate = new TabletRateVO();

                    oneWRate.setTitle(getString(R.string.rate_info_interest_1_week));

                    oneWRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getWk1FixedRate())));

                    rateItems.add(oneWRate);

                    TabletRateVO callRate = new TabletRateVO();

                    callRate.setTitle(getString(R.string.rate_info_interest_call_deposit));

                    callRate.setContent(CiticUtil.formatFourDecimals(Double.valueOf(rates.get(j).getHr24CallRate())));

                    rateItems.add(callRate);
                }

            } else if (rateType == 1 && data != null) {

                List<DepositRateVO.SavRates> rates = data.getSavRates();

                // Savings tiers are turned into balance ranges from neighbouring entries. With
                // three tiers whose balances are 100000 at index 1 and 10000 at index 2, the rows
                // read 100000 "or above", then 10000 to 99999.99, then 9999.99 "or below".
                int numberOfRates = Integer.parseInt(data.getSavSize());

                for (int u = 0; u < numberOfRates; u++) {

                    String title, value;

                    if (u == 0) {

                        // The top tier takes its lower bound from the next entry's balance, so
                        // index 0's own balance is not shown when there is more than one tier.
                        if (numberOfRates > 1) {

                            title = String.format("%s %s %s", selectedCcy.getName(), CiticUtil.formatTwoDecimals(rates.get(u + 1).getSavingRateTierBal()), getString(R.string.rate_info_interest_or_above));

                            value = CiticUtil.formatFourDecimals(Double.valueOf(rates.get(u).getSavingRate()));

                        } else {

                            // A single tier is labelled with its own balance and "or below".
                            title = String.format("%s %s %s", selectedCcy.getName(), CiticUtil.formatTwoDecimals(rates.get(0).getSavingRateTierBal()), getString(R.string.rate_info_interest_or_below));

                            value = CiticUtil.formatFourDecimals(Double.valueOf(rates.get(u).getSavingRate()));
                        }

                    } else if (u == numberOfRates - 1) {

                        // Subtracting 0.01 gives an upper bound one cent below a tier's balance,
                        // so neighbouring ranges do not overlap when shown with two decimals.
                        double b = Double.valueOf(rates.get(u).getSavingRateTierBal()) - 0.01;

                        title = String.format("%s %s %s", selectedCcy.getName(), CiticUtil.formatTwoDecimals(b), getString(R.string.rate_info_interest_or_below));

                        value = CiticUtil.formatFourDecimals(Double.valueOf(rates.get(u).getSavingRate()));

                    } else {

                        double a = Double.valueOf(rates.get(u + 1).getSavingRateTierBal());

                        double b = Double.valueOf(rates.get(u).getSavingRateTierBal()) - 0.01;

                        title = String.format("%s %s %s %s", selectedCcy.getName(), CiticUtil.formatTwoDecimals(a), getString(R.string.rate_info_interest_middle), CiticUtil.formatTwoDecimals(b));

                        value = CiticUtil.formatFourDecimals(Double.valueOf(rates.get(u).getSavingRate()));
                    }

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(title);

                    rateItem.setContent(value);

                    rateItems.add(rateItem);
                }

            } else {

                // Type 3, and any other value, shows the HKD prime rate as one row with four
                // decimals and a "%" suffix.
                if (data != null) {

                    TabletRateVO rateItem = new TabletRateVO();

                    rateItem.setTitle(getString(R.string.rate_info_area_now_hkd_prime_rate_title));

                    rateItem.setContent(CiticUtil.formatFourDecimals(Double.valueOf(data.getHkdPrimeRate())) + "%");

                    rateItems.add(rateItem);
                }
            }
        }

        return rateItems;
    }

    /**
     * Sets footerContent from the footer setting for the type: 0 time deposit, 1 savings, 2 now
     * account, and anything else the HKD prime rate. When the setting is missing, footerContent is
     * left unchanged. It is called from rateTask's background step.
     */
    public void loadFooter(int type) {

        if (type == 0) {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositfooter.toString()) != null) {

                SettingsVO footer = DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositfooter.toString());

                if (footer != null) {

                    footerContent = footer.getContent();
                }
            }

        } else if (type == 1) {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateFooter.toString()) != null) {

                SettingsVO footer = DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateFooter.toString());

                if (footer != null) {

                    footerContent = footer.getContent();
                }
            }

        } else if (type == 2) {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountFooter.toString()) != null) {

                SettingsVO footer = DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountFooter.toString());

                if (footer != null) {

                    footerContent = footer.getContent();
                }
            }

        } else {

            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateFooter.toString()) != null) {

                SettingsVO footer = DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateFooter.toString());

                if (footer != null) {

                    footerContent = footer.getContent();
                }
            }
        }
    }

    /**
     * Opening the rate popup closes the country popup and disables the flag button, so only one
     * popup is open at a time. Closing it enables the flag button again.
     */
    private void toggleRatePopup() {

        if (ratePopup.getVisibility() == View.VISIBLE) {

            rateButtonText.setBackgroundResource(R.drawable.tablet_interest_rate_btn_off);

            ratePopup.setVisibility(View.GONE);

            flagButtonLayout.setClickable(true);

        } else {

            if (countryPopup.getVisibility() == View.VISIBLE) {

                flagButtonLayout.setBackgroundResource(R.drawable.tablet_per_order_currency_btn_off);

                countryPopup.setVisibility(View.GONE);
            }

            flagButtonLayout.setClickable(false);

            rateButtonText.setBackgroundResource(R.drawable.tablet_interest_rate_btn_on);

            ratePopup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles only the country popup and its button background; it cannot be opened while the rate
     * popup is open, because the flag button is disabled then.
     */
    private void toggleCountryPopup() {

        if (countryPopup.getVisibility() == View.VISIBLE) {

            flagButtonLayout.setBackgroundResource(R.drawable.tablet_per_order_currency_btn_off);

            countryPopup.setVisibility(View.GONE);

        } else {

            flagButtonLayout.setBackgroundResource(R.drawable.tablet_per_order_currency_btn_on);

            countryPopup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops view, adapter and data references once the view is gone. The async tasks are
     * cancelled and dereferenced.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rateAdapter = null;

        foreignRateAdapter = null;

        titleText = foreignTitleText = messageText = foreignMessageText = rateButtonText = flagButtonText = updateText = null;

        rateList = foreignRateList = null;

        flagImage = refreshImage = null;

        flagButtonLayout = null;

        exchangeRate = null;

        exchangeRates = null;

        // Each task gets cancel(true) before its reference is dropped.
        if (rateTask != null) {
            rateTask.cancel(true);
        }

        rateTask = null;

        fxRateHeader = null;

        currencies = null;

        if (depositTask != null) {
            depositTask.cancel(true);
        }

        depositTask = null;
    }

    /**
     * Maps the rate type to an analytics title, with any value other than 0 to 2 logged as the HKD
     * prime rate, and appends the language tag.
     */
    private void logPageView(int index) {

        String title = index == 0 ? "Rate/Time deposit" : index == 1 ? "Rate/Savings deposit" : index == 2 ? "Rate/Now Account interest rate" : "Rate/HKD Prime Rate";

        AnalyticsManager.getInstance().trackEvent(title + getMainActivity().getLanguageTag(), null, null);
    }

    /**
     * which must be a valid index into rateMenuItems; onTransition reloads that array just before
     * calling this.
     */
    private void selectMenuItem(int which) {

        setRateButtonText(rateMenuItems[which]);
    }

    // Appends the "rate" suffix to the menu label unless it already contains it
    private void setRateButtonText(String str) {

        // The suffix is the interest-rate string with "Interest" removed. indexOf > 0 counts only
        // a match after the first character, so a label that starts with the suffix still gets it
        // appended. The savings label is replaced by its own title string instead.
        if (str.indexOf(getString(R.string.rate_info_interest_rate).replaceAll("Interest", "")) > 0) {

            rateButtonText.setText(str);

        } else if (str.equals(getString(R.string.rate_info_area_saving_deposit))) {

            rateButtonText.setText(getString(R.string.rate_info_area_saving_deposit_title));

        } else {

            rateButtonText.setText(str + getString(R.string.rate_info_interest_rate).replaceAll("Interest", ""));
        }
    }
}
