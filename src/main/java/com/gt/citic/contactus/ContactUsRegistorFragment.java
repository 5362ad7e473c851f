/*
 * Collects a phone number and a date of birth and submits them as a registration together with the
 * device UUID. The returned status is shown in a dialog. On the success status the page repeats
 * the registration enquiry. If the device now has an RM branch with contact data in the local
 * database, the page is replaced with ContactUsRegUserFragment; otherwise it goes back. The date
 * comes from a dialog that refuses future dates and writes day, month and year into three separate
 * text views. A banner loads its promotion and each detail's subtitles, terms and applications in
 * the background, then opens the promotion detail page with them.
 */
package com.gt.citic.contactus;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.gt.citic.AppConfig.ContentKey;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.PageName;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.pojo.api.EnquiryRegisterVO;
import com.gt.citic.pojo.api.RegisterResultVO;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.gt.page.PageRecord;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * Registration page that submits the phone number and date of birth. After a
 * successful registration the registered user contact page is opened.
 * 
 * 
 */
public class ContactUsRegistorFragment extends BaseTabFragment implements View.OnClickListener {

    private Button submitButton;
    private EditText phoneInput;
    private OhTextView registorLabel;
    private OhTextView dayInput, monthInput, yearInput;
    private InputMethodManager inputMethodManager;

    /**
     * pickerDate is what the open dialog edits. selectedDate is set from it only once a date
     * passes the future check, and submission reads only selectedDate.
     */
    private Calendar pickerDate; // to store input date picker value
    private Calendar selectedDate; // to store selected date
    private CommonAsyncTask<Void, Void, EnquiryRegisterVO> enquiryTask;
    private CommonAsyncTask<Void, Void, Void> promotionTask;
    private CommonAsyncTask<Void, Void, RegisterResultVO> registerTask;

    private ItemBanner banner;

    /**
     * These five fields are filled by loadPromotion in the banner task's background step and read
     * by its onResult. Each map is keyed by promotion detail id.
     */
    private PromotionVO promotion;
    private List<PromotionDetailVO> promotionDetails;
    private Map<String, List<PromotionSubtitleVO>> subtitleMap;
    private Map<String, List<PromotionTermVO>> termMap;
    private Map<String, List<PromotionApplyVO>> applyMap;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_contact_us_registor, container, false);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        AnalyticsManager.getInstance().trackView("Contact Us/Registration" + getTabActivity().getLanguageTag());

        return view;
    }

    @Override
    protected void onContentAttached() {
        super.setTitleRes(R.string.home_contact_us);
        super.setIcon(R.drawable.icon_contact_us);

        phoneInput = (EditText) findViewById(R.id.PageContactUsRegistor_enterPhoneNumberET);
        dayInput = (OhTextView) findViewById(R.id.PageContactUsRegistor_dateDDET);
        monthInput = (OhTextView) findViewById(R.id.PageContactUsRegistor_dateMMET);
        yearInput = (OhTextView) findViewById(R.id.PageContactUsRegistor_dateYYET);
        registorLabel = (OhTextView) findViewById(R.id.PageContactUsRegistor_registorLabel);
        submitButton = (Button) findViewById(R.id.PageContactUsRegistor_submitBT);
        banner = (ItemBanner) findViewById(R.id.PageContactUsRegistor_banner);

        submitButton.setOnClickListener(this);
        dayInput.setOnClickListener(this);
        monthInput.setOnClickListener(this);
        yearInput.setOnClickListener(this);

        banner.setType(PageName.CONTACTUS.toString());
        banner.setOnBannerClickListener(new ItemBanner.OnBannerClickListener() {

            @Override
            public void onBannerClick(String bannerLink) {
                // Each banner click builds a fresh task. The database reads run in the background
                // and navigation happens in onResult. The promotion id comes from the banner
                // itself, and bannerLink is not used.
                promotionTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

                    @Override
                    protected Void runInBackground(Void arg0) {
                        loadPromotion(banner.getmPromotionId());
                        System.err.println("ContactRegistorFragment banner");
                        return null;

                    }

                    @Override
                    protected void onResult(Void result) {

                        // All five promotion values reach PromotionDetailFragment through the page
                        // record arguments under fixed keys.
                        PageRecord pageRecord = new lib.gt.page.PageRecord();
                        pageRecord.setFragmentClass(PromotionDetailFragment.class);

                        Hashtable<String, Object> args = new Hashtable<String, Object>();
                        args.put("KEY_PROMOTIONS", promotion);
                        args.put("KEY_PROMOTION_DETAIL_LIST", promotionDetails);
                        args.put("KEY_SUB_TITLE_MAP", subtitleMap);
                        args.put("KEY_TERM_MAP", termMap);
                        args.put("KEY_APPLY_MAP", applyMap);

                        pageRecord.setArguments(args);

                        getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
                        AnalyticsManager.getInstance().trackEvent(
                                "Contact Us/Promotion banner" + getTabActivity().getLanguageTag(),
                                null, null);

                    }

                };
                promotionTask.execute();

            }
        });

        loadContactLabel();
    }

    @Override
    protected void onStateChanged(Language oldLang, Language newLang) {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == submitButton.getId()) {

            // Trimming makes a number of only spaces, such as "   ", count as empty.
            String telNumber = phoneInput.getText().toString().trim();
            Date dob = null;
            if (selectedDate != null) {
                dob = selectedDate.getTime();
            }

            // Both fields are required. An empty number, or no date ever accepted by the picker,
            // shows the alert and sends nothing.
            if ((telNumber == null || telNumber.equals("")) || dob == null) {

                DialogUtils.showAlert(getActivity(), 0, R.string.contact_us_register_no_fill_message, R.string.common_ok,
                        null);
                return;
            }

            submitRegistration(telNumber, dob);

        } else if (v.getId() == dayInput.getId() || v.getId() == monthInput.getId()
                || v.getId() == yearInput.getId()) {
            showDatePicker();
        }

    }

    /**
     * When the settings row is absent, the label keeps its layout text. Otherwise its content is
     * treated as HTML and shown as styled text.
     */
    private void loadContactLabel() {

        if (DbReader.getInstance().getSettings(ContentKey.ContactUsRegister.toString()) != null) {

            String label = DbReader.getInstance().getSettings(ContentKey.ContactUsRegister.toString())
                    .getContent();
            registorLabel.setText(CiticUtil.toSpannedHtml(label));
        }

    }

    private void submitRegistration(String telNumber, Date dob) {
        // The number, the date and the device UUID are sent together. The returned status then
        // drives the dialog in showRegisterResult.
        registerTask = new CommonAsyncTask<Void, Void, RegisterResultVO>(getActivity()) {

            @Override
            protected RegisterResultVO runInBackground(Void params) throws ApiException, NetworkException {
                return ApiManager.getInstance().register(telNumber, dob,
                        CiticUtil.getDeviceUuid(ContactUsRegistorFragment.this.getActivity()));
            }

            @Override
            protected void onResult(RegisterResultVO result) {
                showRegisterResult(result.getRegistrationStatus());
            }

        };
        registerTask.execute();
    }

    private void showRegisterResult(String status) {

        // A null status shows no dialog at all. Any status other than the six listed, for example
        // "Z", shows the same message as "X".
        if (status != null) {
            String message = null;
            if (status.equals("S")) {
                message = getString(R.string.contact_us_register_s_message);

            } else if (status.equals("F")) {
                message = getString(R.string.contact_us_register_f_message);

            } else if (status.equals("R")) {
                message = getString(R.string.contact_us_register_r_message);

            } else if (status.equals("N")) {
                message = getString(R.string.contact_us_register_n_message);

            } else if (status.equals("M")) {
                message = getString(R.string.contact_us_register_m_message);

            } else if (status.equals("X")) {
                message = getString(R.string.contact_us_register_x_message);

            } else {
                message = getString(R.string.contact_us_register_x_message);
            }

            DialogUtils.createDialog(getTabActivity(), null, message, getString(R.string.common_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only "S" goes on to the enquiry. Every other status, including
                            // unknown ones, returns to the previous page when the dialog's button
                            // is pressed.
                            if (status.equals("S")) {
                                loadEnquiry();

                            } else {
                                getTabActivity().getContentFragment().goBack();
                            }
                        }
                    }).show();

        }
    }

    private void loadEnquiry() {
        // The enquiry is repeated after a successful registration to get the response that the
        // registered user page displays.
        enquiryTask = new CommonAsyncTask<Void, Void, EnquiryRegisterVO>(getTabActivity(), true) {

            @Override
            protected EnquiryRegisterVO runInBackground(Void params) throws ApiException, NetworkException {
                return ApiManager.getInstance().getEnquiryRegister(CiticUtil.getDeviceUuid(ContactUsRegistorFragment.this.getActivity()));
            }

            @Override
            protected boolean isErrorHandled(Exception ex) {
                // Returns false for any error and, unlike ContactUsFragment, shows nothing itself,
                // so no navigation happens on that path.
                return false;
            }

            @Override
            protected void onResult(EnquiryRegisterVO result) {

                // A null response leaves the page as it is. With branch info, goBack runs first,
                // the header contact button is hidden, and the current page is replaced by
                // ContactUsRegUserFragment. The response goes under REGISTER_VO in the page record
                // arguments, where that fragment looks when it has no Bundle arguments. Without
                // branch info the page only goes back.
                if (result != null) {
                    if (result.getRmBranchCd() != null && hasBranchInfo(result)) {
                        getTabActivity().getContentFragment().goBack();
                        getTabActivity().getContentFragment().getHeaderView().setShowContactBT(false);
                        PageRecord pageRecord = new lib.gt.page.PageRecord();
                        pageRecord.setFragmentClass(ContactUsRegUserFragment.class);

                        Hashtable<String, Object> args = new Hashtable<String, Object>();
                        args.put("REGISTER_VO", result);
                        pageRecord.setArguments(args);

                        getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);

                    } else {
                        getTabActivity().getContentFragment().goBack();
                    }
                }
            }
        };
        enquiryTask.execute();
    }

    /**
     * Same rule as ContactUsFragment: the district must exist and have at least one of name,
     * address, telephone or fax. A row with all four null gives false.
     */
    private boolean hasBranchInfo(EnquiryRegisterVO vo) {
        DistrictVO district = DbReader.getInstance().getDistrictByCode(vo.getRmBranchCd());
        boolean hasData = false;
        hasData = district != null
                && (district.getName() != null || district.getAddress() != null || district.getTelephone_phone() != null || district
                        .getFax_number() != null);

        return hasData;
    }

    /**
     * Runs on the banner task's background thread. Each map gets one entry per detail id; if two
     * details share an id, the later lists replace the earlier ones. The maps are rebuilt on every
     * call, so a second banner click does not mix in entries from the previous promotion.
     */
    private void loadPromotion(String promotionId) {

        promotion = DbReader.getInstance().getPromotionById(promotionId);
        promotionDetails = DbReader.getInstance().getPromotionDetails(promotionId);
        subtitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
        termMap = new HashMap<String, List<PromotionTermVO>>();
        applyMap = new HashMap<String, List<PromotionApplyVO>>();

        for (PromotionDetailVO detail : promotionDetails) {
            System.err.println("promotionDetailId >>> " + detail.getId());
            List<PromotionSubtitleVO> subtitles = DbReader.getInstance().getPromotionSubtitles(
                    detail.getId());
            subtitleMap.put(detail.getId(), subtitles);

            List<PromotionTermVO> terms = DbReader.getInstance()
                    .getPromotionTerms(detail.getId());
            termMap.put(detail.getId(), terms);

            List<PromotionApplyVO> applies = DbReader.getInstance().getPromotionApplies(
                    detail.getId());
            applyMap.put(detail.getId(), applies);
        }
    }

    /**
     * Opens the picker at the last accepted date, or at today when none has been accepted yet.
     */
    private void showDatePicker() {
        // work on a copy so that a rejected date does not change the selected one
        if (selectedDate != null) {
            pickerDate = (Calendar) selectedDate.clone();
        } else {
            pickerDate = Calendar.getInstance();
        }

        DatePickerDialog dlg = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                Date today = Calendar.getInstance().getTime();
                // set keeps the time of day already in pickerDate, so the check compares full
                // moments rather than days alone. Any date from tomorrow on is always rejected.
                pickerDate.set(year, monthOfYear, dayOfMonth);
                if (pickerDate.getTime().after(today)) {

                    Toast.makeText(getActivity(),
                            getString(R.string.contact_us_register_input_correct_date), Toast.LENGTH_SHORT)
                            .show();

                } else {
                    dayInput.setText(String.valueOf(dayOfMonth));
                    // DatePicker months start at 0, so March arrives as 2 and is shown as 3, while
                    // selectedDate keeps the zero-based Calendar month.
                    monthInput.setText(String.valueOf(monthOfYear + 1));
                    yearInput.setText(String.valueOf(year));

                    // The accepted calendar itself becomes selectedDate, and the next opening of
                    // the picker clones it again.
                    selectedDate = pickerDate;
                }
            }
        }, pickerDate.get(Calendar.YEAR), pickerDate.get(Calendar.MONTH),
                pickerDate.get(Calendar.DAY_OF_MONTH));

        dlg.setTitle(null);

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // DatePickerDialog is its own click listener, so the positive button passes the picked
        // date on to onDateSet.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_ok), dlg);
        dlg.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {

        // Hides the soft keyboard opened from the phone field before the page pauses, so it does
        // not stay over the next page.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
