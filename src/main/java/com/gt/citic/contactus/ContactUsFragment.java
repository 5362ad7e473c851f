/*
 * Asks the server in the background whether this device's UUID is registered, then adds one of two
 * child fragments into the page's content layout. The device counts as registered only when the
 * response says "Y", carries a non-null RM branch code, and that code finds a district in the
 * local database with at least one contact field. A registered device gets
 * ContactUsRegUserFragment with the response as its argument. Anything else, including a failed
 * call, gets the unregistered content.
 */
package com.gt.citic.contactus;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.pojo.api.EnquiryRegisterVO;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;

import lib.gt.analytics.AnalyticsManager;

/**
 * Contact us page that shows the registered user content when the device is
 * registered and its branch info exists, or the unregistered user content
 * otherwise.
 * 
 * 
 */
public class ContactUsFragment extends BaseTabFragment implements View.OnClickListener {

    private CommonAsyncTask<Void, Void, EnquiryRegisterVO> registerTask;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_contact_us, container, false);
        // Turns the header contact button on. The registration page turns it off again after a
        // registration that yields branch info.
        getTabActivity().getContentFragment().getHeaderView().setShowContactBT(true);

        AnalyticsManager.getInstance().trackView("Contact Us/Hotline" + getTabActivity().getLanguageTag());

        return view;
    }

    @Override
    protected void onContentAttached() {
        setHeaderHidden(true);
        super.setTitleRes(R.string.home_contact_us);
        super.setIcon(R.drawable.icon_contact_us);

        loadEnquiry();

    }

    private void loadEnquiry() {
        registerTask = new CommonAsyncTask<Void, Void, EnquiryRegisterVO>(getTabActivity(), true) {

            @Override
            protected EnquiryRegisterVO runInBackground(Void params) throws ApiException, NetworkException {
                return ApiManager.getInstance().getEnquiryRegister(CiticUtil.getDeviceUuid(ContactUsFragment.this.getActivity()));
            }

            @Override
            protected void onResult(EnquiryRegisterVO result) {
                // Example: registered "Y" with a branch code whose district row has only a fax
                // number gives true. "N", lowercase "y", a null branch code or a null response all
                // give false.
                boolean isRegister = false;
                if (result != null && result.getRegistered().equals("Y")) {
                    if (result.getRmBranchCd() != null) {
                        isRegister = hasBranchInfo(result);
                    }
                }
                showContent(isRegister, result);
            }

            @Override
            protected boolean isErrorHandled(Exception ex) {
                // Any exception passed here falls back to the unregistered content so the content
                // area still gets a child, then false is returned to the base task.
                showContent(false, null);
                return false;
            }
        };
        registerTask.execute();
    }

    /**
     * A district with name, address, telephone and fax all null counts the same as no district, so
     * that branch code is treated as unregistered.
     */
    private boolean hasBranchInfo(EnquiryRegisterVO vo) {
        DistrictVO district = DbReader.getInstance().getDistrictByCode(vo.getRmBranchCd());
        boolean hasData = false;
        hasData = district != null
                && (district.getName() != null || district.getAddress() != null || district.getTelephone_phone() != null || district
                        .getFax_number() != null);

        return hasData;

    }

    private void showContent(boolean isRegister, EnquiryRegisterVO vo) {
        // The transaction is begun up front but committed only when a child is added. The tag
        // lookups stop a repeated result from stacking a duplicate child in the same layout.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (isRegister) {// registered

            if (getChildFragmentManager().findFragmentByTag("CONTACT_US_REG_KEY") == null) {
                ContactUsRegUserFragment fragment = new ContactUsRegUserFragment();
                Bundle args = new Bundle();
                args.putSerializable("REGISTER_VO", vo);

                fragment.setArguments(args);

                ft.add(R.id.PageContactUs_contentLayout, fragment, "CONTACT_US_REG_KEY");
                ft.commit();
            }

        } else { // not-registered

            if (getChildFragmentManager().findFragmentByTag("CONTACT_US_UN_REG_KEY") == null) {

                ft.add(R.id.PageContactUs_contentLayout, new ContactUsRegUserFragment2(),
                        "CONTACT_US_UN_REG_KEY");
                ft.commit();
            }
        }
    }

    @Override
    protected void onStateChanged(Language oldLang, Language newLang) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetContent();
    }

    /**
     * Cancels any enquiry still held and clears the field, so an enquiry is held only while this
     * view exists.
     */
    private void resetContent() {
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both lookups are checked because the tab activity or its content fragment may already be
        // gone when this fragment is destroyed; toggleHeader is then skipped.
        if (getTabActivity() != null && getTabActivity().getContentFragment() != null) {
            getTabActivity().getContentFragment().toggleHeader();
        }

    }
}
