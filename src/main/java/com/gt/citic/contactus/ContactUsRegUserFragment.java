/*
 * Shows the RM's name, email and phone from an enquiry response, and the branch's name, address,
 * telephone and fax from the local district table. The response comes from the fragment arguments
 * when ContactUsFragment adds it as a child. It comes from the page record arguments when the
 * registration page opens it as a page. The RM fields are set at once, then a background task
 * looks up the district by the RM branch code. That task fills the branch fields and stores the
 * district for the click handlers. The four icons send an email to the RM, call the RM, open the
 * branch map page, or call the branch.
 */
package com.gt.citic.contactus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.branch.map.BranchAtmMapFragment;
import com.gt.citic.pojo.api.EnquiryRegisterVO;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;

import java.util.Hashtable;

import lib.gt.page.PageRecord;
import lib.gt.analytics.AnalyticsManager;

/**
 * Registered user home page that displays RM and branch info
 * 
 */
public class ContactUsRegUserFragment extends BaseTabFragment implements View.OnClickListener {

    private ImageView emailIcon, phoneIcon, addressIcon, telIcon;
    private TextView nameValue, emailValue, phoneValue, branchValue, addressValue, telValue, faxValue;

    private CommonAsyncTask<Void, Void, DistrictVO> districtTask;
    private EnquiryRegisterVO enquiry;
    /**
     * Written inside the district task's background step and read by onClick. It stays null until
     * that lookup finishes, or for good when no district matches the code.
     */
    private DistrictVO district;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_contact_us_reg_user, container, false);

        AnalyticsManager.getInstance().trackView("Contact Us/Hotline" + getTabActivity().getLanguageTag());

        return view;
    }

    @Override
    protected void onContentAttached() {

        super.setTitleRes(R.string.home_contact_us);
        super.setIcon(R.drawable.icon_contact_us);

        // Both sources use the key REGISTER_VO. The page-record path is the one the registration
        // page relies on, since it opens this fragment through a PageRecord with no Bundle.
        if (getArguments() != null) {
            enquiry = (EnquiryRegisterVO) getArguments().getSerializable("REGISTER_VO");
        } else {
            enquiry = (EnquiryRegisterVO) getPageRecord().getArguments().get("REGISTER_VO");
        }

        nameValue = (TextView) findViewById(R.id.PageContactUsRegUser_nameValue);

        emailValue = (TextView) findViewById(R.id.PageContactUsRegUser_emailValue);
        emailIcon = (ImageView) findViewById(R.id.PageContactUsRegUser_emailIcon);

        phoneValue = (TextView) findViewById(R.id.PageContactUsRegUser_telPhoneIValue);
        phoneIcon = (ImageView) findViewById(R.id.PageContactUsRegUser_telPhoneIcon);

        branchValue = (TextView) findViewById(R.id.PageContactUsRegUser_branchValue);
        addressValue = (TextView) findViewById(R.id.PageContactUsRegUser_addressValue);
        addressIcon = (ImageView) findViewById(R.id.PageContactUsRegUser_addressIcon);
        telValue = (TextView) findViewById(R.id.PageContactUsRegUser_telValue);
        telIcon = (ImageView) findViewById(R.id.PageContactUsRegUser_telIcon);
        faxValue = (TextView) findViewById(R.id.PageContactUsRegUser_faxValue);

        emailIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
        telIcon.setOnClickListener(this);

        showRegisterInfo();
    }

    @Override
    protected void onStateChanged(Language oldLang, Language newLang) {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The RM actions need the enquiry and the branch call needs the
        // looked-up district, so each click does nothing while its source is null.
        if (v.getId() == emailIcon.getId()) {
            if (enquiry != null) {
                ScreenUtils.sendEmail(getTabActivity(), enquiry.getRmEmail());
            }
        } else if (v.getId() == phoneIcon.getId()) {
            if (enquiry != null) {
                ScreenUtils.callPhone(getTabActivity(), enquiry.getRmContact());
            }
        } else if (v.getId() == addressIcon.getId()) {
            // The address icon opens the branch page even if the district lookup has not finished,
            // in which case no district is put into the extras.
            PageRecord pageRecord = new PageRecord();
            pageRecord.setFragmentClass(BranchAtmMapFragment.class);

            Hashtable<String, Object> args = new Hashtable<String, Object>();
            if (district != null) {
                args.put("EXTRA_BRANCH_NETWORK_DISTRICT", district);
            }
            pageRecord.setArguments(args);
            getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
        } else if (v.getId() == telIcon.getId()) {
            if (district != null) {
                ScreenUtils.callPhone(getTabActivity(), district.getTelephone_phone());
            }
        }

    }

    /**
     * With no enquiry, every field keeps its layout default and no district lookup starts.
     */
    private void showRegisterInfo() {
        if (enquiry != null) {
            nameValue.setText(enquiry.getRmName());
            emailValue.setText(enquiry.getRmEmail());
            phoneValue.setText(enquiry.getRmContact());

            loadDistrict();
        }
    }

    private void loadDistrict() {
        // The district is both stored in the field inside the background step and handed to
        // onResult, so the text views and the click handlers see the same lookup.
        districtTask = new CommonAsyncTask<Void, Void, DistrictVO>(getTabActivity(), false) {

            @Override
            protected DistrictVO runInBackground(Void params) {
                district = DbReader.getInstance().getDistrictByCode(enquiry.getRmBranchCd());
                return district;
            }

            @Override
            protected void onResult(DistrictVO result) {
                // A null result, meaning no district for the branch code, leaves the branch fields
                // as they were, while the RM fields already set stay filled.
                if (result != null) {
                    branchValue.setText(result.getName());
                    addressValue.setText(result.getAddress());
                    telValue.setText(result.getTelephone_phone());
                    faxValue.setText(result.getFax_number());
                }
            }
        };
        districtTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
