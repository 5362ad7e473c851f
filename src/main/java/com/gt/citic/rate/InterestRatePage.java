/*
 * Shows bank rate tables for one of four areas: time deposit, savings deposit, a now-account rate
 * and the HKD prime rate. A popup picks the area, and a banner popup picks another currency within
 * it. After the views attach, a delayed runnable fills the area names and shows the header, footer
 * and rates of default area 1. reportArea starts loadRates, whose background task chooses the
 * area's currency list and fetches rates for its first currency, from ApiManager for areas 0, 1
 * and 3 and from DbReader for area 2. A currency pick runs loadInterestRate for that currency
 * alone, and both paths end in showRates, which rebuilds the rows. The area, currency list and
 * chosen currency live in fields shared by the click listeners and the tasks rather than being
 * passed along.
 */
package com.gt.citic.rate;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.CcyPickerPopup;
import com.gt.citic.item.InterestRateItemView;
import com.gt.citic.item.ItemImageView;
import com.gt.citic.item.StringPickerPopup;
import com.gt.citic.pojo.VO;
import com.gt.citic.pojo.api.DepositRateVO;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.InterestRateContentVO;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.support.ImageDownloader;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;
import com.app.log.LogUtil;
import lib.gt.analytics.AnalyticsManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own area and banner rows; both clicks reach onClick, which tells them apart by
 * view id.
 */
public class InterestRatePage extends BaseTabFragment
implements View.OnClickListener
{

    /**
     * View references are looked up in onContentAttached and used by every display method below,
     * so none of those may run before it.
     */
    private RelativeLayout areaLayout;
    private RelativeLayout bannerLayout;
    private TextView areaText;
    private ItemImageView bannerIcon;
    private TextView bannerValue;
    private TextView headerText;
    private TextView updateTime;
    private TextView rateTitle;
    private LinearLayout rateDataLayout;
    private TextView noteLabel;

    /**
     * Index of the shown area, 0 to 3 in the order fillAreaNames adds the names; it starts at 1 so
     * savings shows first, and both places that make the area picker preselect the same index.
     */
    private int selectedArea = 1;
    /**
     * Holds the four area names once filled; the popup shows this list, and position i matches
     * selectedArea i.
     */
    private List<String> areaNames = new ArrayList<String>();
    private StringPickerPopup areaPicker;
    private CcyPickerPopup ccyPicker;
    /**
     * Set when a picker is shown and cleared by its pick listener or by a Back press; onKeyDown
     * reads it to decide whether to consume Back.
     */
    private boolean popupShowing;

    /**
     * Currencies of the current area, replaced by loadRates on its background thread and read back
     * in onResult; its first entry becomes selectedCcy.
     */
    private List<CcyVO> ccyList;
    /**
     * Currency whose rates are shown; loadRates sets it to the first listed currency, a currency
     * pick replaces it, and loadInterestRate fetches for it.
     */
    private CcyVO selectedCcy;

    /**
     * Each load overwrites these references with a new task; an earlier task still running is not
     * cancelled here and still reaches its onResult.
     */
    private CommonAsyncTask<Void, Void, VO> depositTask;
    private CommonAsyncTask<Void, Void, VO> interestRateTask;
    /** Runs the delayed area load; onDestroyView drops a load still pending. */
    private final Handler handler = new Handler();

    // ########## Overrides ##########

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHeaderHidden(true);
        return inflater.inflate(R.layout.page_rate_interest_rate, container, false);
    }

    /**
     * Dismisses any open picker so that no popup outlives the fragment's views, and drops a
     * pending area load.
     */
    @Override
    public void onDestroyView()
    {
        if (areaPicker != null)
        {
            areaPicker.dismiss();
        }
        if (ccyPicker != null)
        {
            ccyPicker.dismiss();
        }
        // Passing null clears every callback and message on this handler, not just one runnable.
        handler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    /**
     * Does nothing; the first load is started from onContentAttached instead.
     */
    @Override
    public void onPageShown()
    {

    }

    @Override
    protected void onContentAttached()
    {
        // Each lookup is cast to the layout's widget type; the listeners and the delayed load
        // below need all of these fields set first.
        areaLayout = (RelativeLayout) findViewById(R.id.PageRateInterestRate_areaLayout);
        bannerLayout = (RelativeLayout) findViewById(R.id.PageRateInterestRate_bannerLayour);
        areaText = (TextView) findViewById(R.id.PageRateInterestRate_areaText);
        bannerIcon = (ItemImageView) findViewById(R.id.PageRateInterestRate_bannerIcon);
        bannerValue = (TextView) findViewById(R.id.PageRateInterestRate_bannerValue);
        headerText = (TextView) findViewById(R.id.PageRateInterestRate_headerText);
        updateTime = (TextView) findViewById(R.id.PageRateInterestRate_updateTime);
        rateTitle = (TextView) findViewById(R.id.PageRateInterestRate_rateTitle);
        rateDataLayout = (LinearLayout) findViewById(R.id.PageRateInterestRate_rateDataLayout);
        noteLabel = (TextView) findViewById(R.id.PageRateInterestRate_noteLabel);

        // Both rows route to this class's onClick.
        areaLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        // Loading is deferred rather than run here, so the area name, header, footer and rates all
        // appear after the delay.
        scheduleAreaLoad();
    }

    /**
     * Builds the area names and shows the default area after a 500 ms delay. The handler binds to
     * the looper of the thread that made the fragment, the UI thread.
     */
    private void scheduleAreaLoad()
    {
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                fillAreaNames();
                // fillAreaNames always leaves four names, so this check passes; selectedArea is 1
                // on the first view, or the last picked area when the view is made again, since
                // the field lives on the fragment instance.
                if (areaNames != null && areaNames.size() > 1)
                {
                    areaText.setText(areaNames.get(selectedArea));

                    // Header and footer are read from the settings store on this UI thread;
                    // reportArea then starts the rate load.
                    showHeader(selectedArea);
                    showFooter(selectedArea);
                    reportArea(selectedArea);
                }
            }
        }, 500);
    }

    /**
     * Adds the names only while the list is empty, so repeated calls never duplicate them. The add
     * order fixes the index meaning used everywhere: 0 time deposit, 1 savings, 2 now account, 3
     * HKD prime.
     */
    private void fillAreaNames()
    {
        if (areaNames != null && areaNames.size() == 0)
        {
            areaNames.add(getString(R.string.rate_info_area_time_deposit));
            areaNames.add(getString(R.string.rate_info_area_saving_deposit));
            areaNames.add(getString(R.string.rate_info_area_now_account_interest_rate));
            areaNames.add(getString(R.string.rate_info_area_now_hkd_prime_rate));
        }
    }

    /**
     * Starts loadRates for the area, then tracks an analytics event made of "Rate/", an area label
     * and the activity's language tag; for type 1 the event reads "Rate/Savings deposit" followed
     * by the tag. Any type other than 0 to 2 is labelled HKD Prime Rate.
     */
    private void reportArea(int type)
    {
        loadRates(type);
        StringBuilder sb = new StringBuilder("Rate/");
        if (type == 0)
        {
            sb.append("Time deposit");
        }
        else if (type == 1)
        {
            sb.append("Savings deposit");
        }
        else if (type == 2)
        {
            sb.append("Now Account interest rate");
        }
        else
        {
            sb.append("HKD Prime Rate");
        }
        sb.append(getTabActivity().getLanguageTag());
        AnalyticsManager.getInstance().trackEvent(sb.toString(), null, null);
    }

    /**
     * Language changes are ignored here; nothing on the page is reloaded.
     */
    @Override
    protected void onStateChanged(AppConfig.Language oldLang, AppConfig.Language newLang)
    {

    }

    // ########## OnClickListener ##########

    @Override
    public void onClick(View v)
    {
        // Ids are compared rather than view objects. The banner branch runs only once areaPicker
        // exists, which happens after the first area click or after loadRates' task finds
        // currencies, so the currency list has been loaded before the currency popup can open.
        if (v.getId() == areaLayout.getId())
        {
            if (areaPicker == null)
            {
                areaPicker = new StringPickerPopup(getTabActivity());
                // Made once and kept; index 1 is preselected to match the default selectedArea.
                areaPicker.selectItem(1);
            }
            // The listener is set again on each open. It stores selectedArea before calling
            // reportArea because loadRates' background fetch branches on that field, not on its
            // argument.
            areaPicker.setOnPickListener(new StringPickerPopup.OnStringPickListener()
            {

                @Override
                public void onPick(String value, final int index)
                {
                    areaText.setText(value);
                    selectedArea = index;
                    showHeader(index);
                    showFooter(index);
                    reportArea(index);
                    popupShowing = false;
                }
            });
            areaPicker.setTitle(R.string.rate_info_area_text);
            // The popup is anchored to the bottom of the activity's decor view, and the area names
            // are handed to it after it is shown.
            areaPicker.showAtLocation(getTabActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            areaPicker.setItems(areaNames);
            popupShowing = true;
        }
        else if (v.getId() == bannerLayout.getId() && areaPicker != null)
        {
            if (ccyPicker == null)
            {
                ccyPicker = new CcyPickerPopup(getTabActivity());
                ccyPicker.setMultiSelect(true);
            }
            // On a pick, a non-null currency becomes selectedCcy and its image goes to the banner.
            // For null the banner text is emptied but selectedCcy keeps its old value, so
            // loadInterestRate fetches for the previous currency.
            ccyPicker.setOnCcyPickListener(new CcyPickerPopup.OnCcyPickListener()
            {

                @Override
                public void onPick(CcyVO ccy)
                {
                    if (ccy != null)
                    {
                        selectedCcy = ccy;
                        ImageDownloader downloader = getTabActivity().getCiticApplication().getImageDownloader();
                        bannerIcon.loadImage(selectedCcy.getAvailableImage(), "KEY_INTEREST_RATE", downloader);
                    }

                    bannerValue.setText(ccy == null ? "" : ccy.getName());
                    loadInterestRate();
                    popupShowing = false;
                }
            });
            ccyPicker.setTitle(R.string.rate_info_area_text);
            ccyPicker.showAtLocation(getTabActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            popupShowing = true;
        }
    }

    // ########## Load Task ##########

    private void loadRates(final int areaIndex)
    {
        //update time
        Date updateDate = new Date(System.currentTimeMillis());
        // The time shown is the device clock when the load starts, not a time from the server. The
        // old rows are cleared before the task runs, so a failed or empty fetch leaves the list
        // blank.
        updateTime.setText(ScreenUtils.formatDate(updateDate));

        rateDataLayout.removeAllViews();

        // The task fetches on a background thread and hands the result to onResult; areaIndex
        // picks the currency list while selectedArea picks the rate source, so the two must agree
        // when this runs.
        depositTask = new CommonAsyncTask<Void, Void, VO>(getActivity())
        {

            @Override
            protected void onResult(VO rs)
            {

                // With no currencies for the area, nothing further changes: the new time and the
                // cleared rows remain.
                if (ccyList != null && ccyList.size() > 0)
                {
                    // Pickers are also made here, so the banner click works even if the area popup
                    // was never opened.
                    if (areaPicker == null)
                    {
                        areaPicker = new StringPickerPopup(getTabActivity());
                        areaPicker.selectItem(1);
                    }
                    if (ccyPicker == null)
                    {
                        ccyPicker = new CcyPickerPopup(getTabActivity());
                        ccyPicker.setMultiSelect(true);
                    }

                    // The banner shows the first currency, the same one fetchRate stored in
                    // selectedCcy and fetched rates for.
                    bannerValue.setText(ccyList.get(0) == null ? "" : ccyList.get(0).getName());
                    ImageDownloader downloader = getTabActivity().getCiticApplication().getImageDownloader();
                    bannerIcon.loadImage(selectedCcy.getAvailableImage(), "KEY_INTEREST_RATE", downloader);
                    ccyPicker.setCcyList(ccyList);

                    // A null result, from a caught exception or an area with no rate source, adds
                    // no rows.
                    if (rs != null)
                    {
                        showRates(rs);
                    }

                }
            }

            @Override
            protected VO runInBackground(Void arg) 
            {
                return fetchRate(arg);
            }

            protected VO fetchRate(Void arg) 
            {
                // Areas 0 and 1 pass the index itself as the currency type; area 2 takes the
                // currencies that have stored interest-rate content, area 3 takes HKD alone. Any
                // other index, or null ids in area 2, leaves ccyList as it was.
                if (areaIndex == 0 || areaIndex == 1)
                {
                    ccyList = DbReader.getInstance().getCurrenciesByType(areaIndex);
                }
                else if (areaIndex == 2)
                {
                    List<String> ccyIds = DbReader.getInstance().getInterestRateCcyIds();
                    if (ccyIds != null)
                    {
                        ccyList = DbReader.getInstance().getCurrenciesByIds(ccyIds);
                    }
                }
                else if (areaIndex == 3)
                {
                    ccyList = DbReader.getInstance().getCurrencyByCode("HKD"); 
                }

                VO result = null;

                // Any exception in this block is caught below and leaves result null, so onResult
                // shows no rows and no error.
                try
                {
                    if (ccyList != null && ccyList.size() > 0)
                    {
                        selectedCcy = ccyList.get(0);
                        // Areas 0, 1 and 3 query the deposit-rate API by currency code; area 2
                        // reads stored content by the currency's id.
                        if (selectedArea == 0 || selectedArea == 1 || selectedArea == 3)
                        {
                            result = ApiManager.getInstance().getDepositRate(selectedCcy.getCcyCode(), null);
                        }
                        else if (selectedArea == 2)
                        {
                            result = DbReader.getInstance().getInterestRateContent(selectedCcy.getId());
                        }
                    }
                }
                catch (Exception ex)
                {

                }
                return result;
            }
        };
        depositTask.execute();
    }

    /**
     * Reloads rates for selectedCcy within the current area, unlike loadRates, which also picks
     * the currency list. The time is refreshed, but the old rows stay until showRates or the error
     * path replaces them.
     */
    private void loadInterestRate()
    {
        Date updateDate = new Date(System.currentTimeMillis());
        updateTime.setText(ScreenUtils.formatDate(updateDate));

        interestRateTask = new CommonAsyncTask<Void, Void, VO>(getActivity())
        {

            @Override
            protected void onResult(VO rs)
            {
                // Unlike loadRates, a null result still reaches showRates; in area 2 that shows
                // the title with no rows.
                showRates(rs);
            }

            @Override
            protected VO runInBackground(Void arg) throws ApiException, NetworkException 
            {
                return fetchRate(arg);
            }

            // API and network failures are not caught here, so they leave the background method
            // and reach the task's error handling.
            protected VO fetchRate(Void arg) throws ApiException, NetworkException 
            {
                VO result = null;
                if (selectedArea == 0 || selectedArea == 1 || selectedArea == 3)
                {
                    result = ApiManager.getInstance().getDepositRate(selectedCcy.getCcyCode(), null);
                }
                else if (selectedArea == 2)
                {
                    result = DbReader.getInstance().getInterestRateContent(selectedCcy.getId());
                }
                return result;
            }

            @Override
            protected boolean isErrorHandled(Exception ex)
            {
                // Clears the rows on an error so rates of the previous currency are not left under
                // the new banner, then defers to the base handling.
                rateDataLayout.removeAllViews();
                return super.isErrorHandled(ex);
            }

        };
        interestRateTask.execute();
    }

    /**
     * Rebuilds the rows and casts the result by selectedArea: area 2 expects
     * InterestRateContentVO, every other area DepositRateVO, so the result must come from the
     * source fetchRate chose for that same area.
     */
    private void showRates(VO rs)
    {  
        rateDataLayout.removeAllViews();
        if (selectedArea == 2)
        {
            rateTitle.setText(getString(R.string.rate_info_area_now_account_interest_rate_title));
            if (rs != null)
            {
                InterestRateContentVO contentVo = (InterestRateContentVO) rs;
                // Each of the five label and value pairs becomes a row only when its label is
                // non-empty; the value is shown with a percent sign appended, so a value of 0.5
                // reads "0.5%".
                if (contentVo.getLabel1() != null && !contentVo.getLabel1().equals(""))
                {
                    InterestRateItemView itemView = new InterestRateItemView(getActivity());
                    itemView.setPercentLabel(contentVo.getLabel1());
                    itemView.setPercentValue(contentVo.getValue1() + "%");
                    rateDataLayout.addView(itemView);
                }
                if (contentVo.getLabel2() != null && !contentVo.getLabel2().equals(""))
                {
                    InterestRateItemView itemView = new InterestRateItemView(getActivity());
                    itemView.setPercentLabel(contentVo.getLabel2());
                    itemView.setPercentValue(contentVo.getValue2() + "%");
                    rateDataLayout.addView(itemView);
                }
                if (contentVo.getLabel3() != null && !contentVo.getLabel3().equals(""))
                {
                    InterestRateItemView itemView = new InterestRateItemView(getActivity());
                    itemView.setPercentLabel(contentVo.getLabel3());
                    itemView.setPercentValue(contentVo.getValue3() + "%");
                    rateDataLayout.addView(itemView);
                }
                if (contentVo.getLabel4() != null && !contentVo.getLabel4().equals(""))
                {
                    InterestRateItemView itemView = new InterestRateItemView(getActivity());
                    itemView.setPercentLabel(contentVo.getLabel4());
                    itemView.setPercentValue(contentVo.getValue4() + "%");
                    rateDataLayout.addView(itemView);
                }

                if (contentVo.getLabel5() != null && !contentVo.getLabel5().equals(""))
                {
                    InterestRateItemView itemView = new InterestRateItemView(getActivity());
                    itemView.setPercentLabel(contentVo.getLabel5());
                    itemView.setPercentValue(contentVo.getValue5() + "%");
                    rateDataLayout.addView(itemView);
                }
            }
        }
        else
        {
            DepositRateVO contentVo = (DepositRateVO) rs;
            // Logs the fixed-deposit entry count, or null when no result arrived.
            LogUtil.info("result", "contentVo ============= " + (contentVo != null ? contentVo.getFdSize() : null));
            if (selectedArea == 0 && contentVo != null)
            {
                rateTitle.setText(getString(R.string.rate_info_area_time_deposit_title));
                List<DepositRateVO.FdRates> fdRates = contentVo.getFdRates();
                // fdSize is parsed as an integer, so it must be a number string, and fdRates must
                // hold at least that many entries; each entry adds eight rows, from 12 months down
                // to the 24-hour call rate.
                int size = Integer.parseInt(contentVo.getFdSize());
                for (int i = 0; i < size; i++)
                {
                    InterestRateItemView itemView12Month = new InterestRateItemView(getActivity());
                    itemView12Month.setPercentLabel(getString(R.string.rate_info_interest_12_months));
                    // Rates arrive as strings, are parsed with Double.valueOf and are shown to
                    // four decimals, with no percent sign here.
                    itemView12Month.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getMth12FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView12Month);

                    InterestRateItemView itemView6Month = new InterestRateItemView(getActivity());
                    itemView6Month.setPercentLabel(getString(R.string.rate_info_interest_6_months));
                    itemView6Month.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getMth6FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView6Month);

                    InterestRateItemView itemView3Month = new InterestRateItemView(getActivity());
                    itemView3Month.setPercentLabel(getString(R.string.rate_info_interest_3_months));
                    itemView3Month.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getMth3FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView3Month);

                    InterestRateItemView itemView2Month = new InterestRateItemView(getActivity());
                    itemView2Month.setPercentLabel(getString(R.string.rate_info_interest_2_months));
                    itemView2Month.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getMth2FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView2Month);

                    InterestRateItemView itemView1Month = new InterestRateItemView(getActivity());
                    itemView1Month.setPercentLabel(getString(R.string.rate_info_interest_1_months));
                    itemView1Month.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getMth1FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView1Month);

                    InterestRateItemView itemView2Week = new InterestRateItemView(getActivity());
                    itemView2Week.setPercentLabel(getString(R.string.rate_info_interest_2_weeks));
                    itemView2Week.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getWk2FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView2Week);

                    InterestRateItemView itemView1Week = new InterestRateItemView(getActivity());
                    itemView1Week.setPercentLabel(getString(R.string.rate_info_interest_1_week));
                    itemView1Week.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getWk1FixedRate()).doubleValue()));
                    rateDataLayout.addView(itemView1Week);

                    InterestRateItemView itemView24HourCallRate = new InterestRateItemView(getActivity());
                    itemView24HourCallRate.setPercentLabel(getString(R.string.rate_info_interest_call_deposit));
                    itemView24HourCallRate.setPercentValue(CiticUtil.formatFourDecimals(
                            Double.valueOf(fdRates.get(i).getHr24CallRate()).doubleValue()));
                    rateDataLayout.addView(itemView24HourCallRate);
                }

            }
            else if (selectedArea == 1 && contentVo != null)
            {
                rateTitle.setText(getString(R.string.rate_info_area_saving_deposit_title));

                List<DepositRateVO.SavRates> savRates = contentVo.getSavRates();
                // Tiers are read in list order: each entry's tier balance is the upper end of its
                // band, and the next entry's balance is the lower end.
                int size = Integer.parseInt(contentVo.getSavSize());
                for (int i = 0; i < size; i++)
                {
                    String description = null;
                    String percentValue = null;

                    // With three tiers whose balances are b0, 100000 and 10000, the rows read,
                    // before formatting: 100000 or above at entry 0's rate; 10000 to 99999.99 at
                    // entry 1's; 9999.99 or below at entry 2's. Entry 0's own balance is used only
                    // when it is the single tier, then shown unchanged with "or below".
                    if (i == 0)
                    {
                        if (size > 1)
                        {
                            description = String
                                    .format("%s %s %s", selectedCcy.getName(),
                                            CiticUtil.formatTwoDecimals(savRates.get(i + 1)
                                                    .getSavingRateTierBal()),
                                            getString(R.string.rate_info_interest_or_above));
                            percentValue = CiticUtil.formatFourDecimals(
                                    Double.valueOf(savRates.get(i).getSavingRate()).doubleValue());
                        }
                        else
                        {
                            description = String.format("%s %s %s", selectedCcy.getName(), CiticUtil
                                    .formatTwoDecimals(savRates.get(0).getSavingRateTierBal()),
                                    getString(R.string.rate_info_interest_or_below));
                            percentValue = CiticUtil.formatFourDecimals(
                                    Double.valueOf(savRates.get(i).getSavingRate()).doubleValue());
                        }
                    }
                    else if (i == size - 1)
                    {
                        double bal = Double.valueOf(savRates.get(i).getSavingRateTierBal()).doubleValue() - 0.01;
                        description = String.format("%s %s %s", selectedCcy.getName(), CiticUtil.formatTwoDecimals(
                                bal), getString(R.string.rate_info_interest_or_below));
                        percentValue = CiticUtil.formatFourDecimals(
                                Double.valueOf(savRates.get(i).getSavingRate()).doubleValue());
                    }
                    else
                    {
                        // prevBal is the band's lower end, taken from the next entry; nextBal is
                        // one cent below this entry's balance.
                        double prevBal = Double.valueOf(savRates.get(i + 1).getSavingRateTierBal()).doubleValue();
                        double nextBal = Double.valueOf(savRates.get(i).getSavingRateTierBal()).doubleValue() - 0.01;
                        description = String.format("%s %s %s %s", selectedCcy.getName(),
                                CiticUtil.formatTwoDecimals(prevBal), getString(R.string.rate_info_interest_middle),
                                CiticUtil.formatTwoDecimals(nextBal));
                        percentValue = CiticUtil.formatFourDecimals(
                                Double.valueOf(savRates.get(i).getSavingRate()).doubleValue());
                    }
                    InterestRateItemView itemView = new InterestRateItemView(getActivity());
                    itemView.setPercentLabel(description);
                    itemView.setPercentValue(percentValue);
                    rateDataLayout.addView(itemView);
                }
            }
            else if (contentVo != null)
            {
                // Reached for area 3: one row with the HKD prime rate to four decimals plus a
                // percent sign.
                rateTitle.setText(getString(R.string.rate_info_area_now_hkd_prime_rate_title));
                InterestRateItemView itemView = new InterestRateItemView(getActivity());
                itemView.setPercentLabel(getString(R.string.rate_info_area_now_hkd_prime_rate_title));
                itemView.setPercentValue(CiticUtil.formatFourDecimals(
                        Double.valueOf(contentVo.getHkdPrimeRate()).doubleValue()) + "%");
                rateDataLayout.addView(itemView);
            }
        }
    }

    /**
     * Reads the area's header text from the settings store by its content key; any index other
     * than 0 to 2 uses the HKD prime key. Each key is looked up twice, once to test for null and
     * once to read the content.
     */
    private void showHeader(int index)
    {
        String headerStr = null;
        if (index == 0)
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositHeader.toString()) != null)
            {
                headerStr = DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositHeader.toString()).getContent();
            }
        }
        else if (index == 1)
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateHeader.toString()) != null)
            {
                headerStr = DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateHeader.toString()).getContent();
            }
        }
        else if (index == 2)
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountHeader.toString()) != null)
            {
                headerStr = DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountHeader.toString()).getContent();
            }
        }
        else
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateHeader.toString()) != null)
            {
                headerStr = DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateHeader.toString()).getContent();
            }
        }

        // The header is rendered as HTML and set to GONE when there is no text, so an empty
        // setting also removes the space it took.
        if (headerStr != null && !headerStr.equals(""))
        {
            headerText.setText(Html.fromHtml(headerStr));
            headerText.setVisibility(View.VISIBLE);
        }
        else
        {
            headerText.setVisibility(View.GONE);
        }
    }

    /**
     * Same lookup as showHeader but with the footer keys. The parameter shadows the selectedArea
     * field, so the footer follows the index passed in.
     */
    private void showFooter(int selectedArea)
    {
        String contentStr = null;
        if (selectedArea == 0)
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositfooter.toString()) != null)
            {
                SettingsVO vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.TimeDepositfooter.toString());
                if (vo != null)
                {
                    contentStr = vo.getContent();
                }
            }
        }
        else if (selectedArea == 1)
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateFooter.toString()) != null)
            {
                SettingsVO vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.SavingsRateFooter.toString());
                if (vo != null)
                {
                    contentStr = vo.getContent();
                }
            }
        }
        else if (selectedArea == 2)
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountFooter.toString()) != null)
            {
                SettingsVO vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.NowAccountFooter.toString());
                if (vo != null)
                {
                    contentStr = vo.getContent();
                }
            }
        }
        else
        {
            if (DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateFooter.toString()) != null)
            {
                SettingsVO vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.HKDPrimeRateFooter.toString());
                if (vo != null)
                {
                    contentStr = vo.getContent();
                }
            }
        }

        if (contentStr != null && !contentStr.equals(""))
        {
            // Unlike the header, the footer is converted by CiticUtil.toSpannedHtml rather than
            // Html.fromHtml.
            noteLabel.setText(CiticUtil.toSpannedHtml(contentStr));
            noteLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            noteLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first Back event of a press is handled. With a picker flagged open, the press is
     * consumed and the flag cleared; otherwise the base class decides. Other keys and repeats
     * return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getRepeatCount() == 0)
            {
                if (popupShowing)
                {
                    popupShowing = false;
                    handled = true;
                }
                else
                {
                	handled=super.onKeyDown(keyCode, event);
                }
            }
          
        }
        return handled;
    }
}
