/*
 * Shows the right-hand detail page for one personal loan picked in the list. onCreateView reads
 * the loan from the "personal" argument, sends analytics, shows the progress bar and starts
 * refreshData. The background task reads the feature, introduction, their subtitles and terms, and
 * the apply entries from DbReader into fields, and onResult then fills messageCell from them and
 * hides the progress bar. For four loan names a calculator link is shown; tapping it pushes a
 * LoanComputerFragment that shares this page's list fragment as its parent, so setPageRecord must
 * be called before the link is tapped. onDestroyView cancels the task and drops the loaded fields.
 */
package com.gt.citic.tablet.loan;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.PersonalLoanApplyVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureTermVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionTermVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionVO;
import com.gt.citic.pojo.db.PersonalLoanVO;
import com.gt.citic.pojo.db.TabletLoanVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.loan.computer.LoanComputerFragment;
import com.gt.citic.tablet.item.TabletItemLoanMessageCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalLoanFragment extends BaseTabletFragment {

    /**
     * The list fragment that opened this page. The calculator click uses it both to mark the
     * detail as opened and as the computer's parent.
     */
    private PersonalLoanListFragment listener;

    /**
     * 左侧页面点击一条item,对应右侧页面显示对应的页面
     * @param listener
     */
    public void setPageRecord(PersonalLoanListFragment listener) {
        this.listener = listener;
    }

    /**
     * 个人贷款左侧的数据
     */
    private PersonalLoanVO personalLoan;
    /**
     * The fields from here to introductionSubtitles are filled by loadFromCache on the background
     * thread and read in onResult. Each stays null when the database has no row for this loan.
     */
    private PersonalLoanFeatureVO feature;
    List<PersonalLoanFeatureTermVO> featureTerms;
    List<PersonalLoanFeatureSubtitleVO> featureSubtitles;
    PersonalLoanIntroductionVO introduction;
    List<PersonalLoanIntroductionTermVO> introductionTerms;
    List<PersonalLoanIntroductionSubtitleVO> introductionSubtitles;
    private List<PersonalLoanApplyVO> applyList;
    private TabletItemLoanMessageCell messageCell;
    private ProgressBar progressBar;
    private TextView calculatorTextView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.tablet_page_loan, null);
        // Starts as an empty list, so getApplyInfos still returns an empty list if the reader
        // returns null for the apply rows.
        applyList = new ArrayList<>();

        // Without the "personal" argument personalLoan stays null and the next line throws.
        // slideIn in the list fragment sets this argument.
        if (getArguments() != null)
            personalLoan = (PersonalLoanVO) getArguments().getSerializable("personal");
        String parId = personalLoan.getEnglishName();

        // The tracking name joins the English loan name and the current language tag.
        AnalyticsManager.getInstance().trackView("Personal Loan/Personal Loan name:"+ ScreenUtils.toTrackingName(personalLoan.getEnglishName())+getMainActivity().getLanguageTag());
        AnalyticsManager.getInstance().trackEvent("Personal Loan/Introduction", "Personal loan name:" + ScreenUtils.toTrackingName(parId)+getMainActivity().getLanguageTag(), null);
        AnalyticsManager.getInstance().trackEvent("Personal Loan/Features", "Personal loan name:" + ScreenUtils.toTrackingName(parId)+getMainActivity().getLanguageTag(), null);

        messageCell = (TabletItemLoanMessageCell) view.findViewById(R.id.tablet_page_loan_mTabletItemMessageCell);
        progressBar = (ProgressBar) view.findViewById(R.id.tablet_page_loan_contentPb);
        // The bar stays visible until onResult hides it once the database reads finish.
        progressBar.setVisibility(View.VISIBLE);

        // The load runs asynchronously, so the views below are set up before any loaded content
        // arrives.
        refreshData();
        calculatorTextView = messageCell.getCalculatorTxv();
        /**
         * 财金计算器显示与隐藏
         */
        if (getMainActivity().getResources().getString(R.string.EasyLoan).equals(personalLoan.getName_text_en()) ||
                getMainActivity().getResources().getString(R.string.PersonalInstallmentLoan).equals(personalLoan.getName_text_en()) ||
                getMainActivity().getResources().getString(R.string.DebtConsolidation).equals(personalLoan.getName_text_en()) ||
                getMainActivity().getResources().getString(R.string.TaxInstallmentLoan).equals(personalLoan.getName_text_en())) {
            // The calculator appears only when the loan's English name exactly equals one of the
            // four string resources EasyLoan, PersonalInstallmentLoan, DebtConsolidation or
            // TaxInstallmentLoan. Any other name hides it.
            messageCell.showCalculator();
        }else{
            messageCell.hideCalculator();
        }

        calculatorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this flag stops the list fragment's reload from opening a new loan page
                // over the calculator.
                listener.setDetailOpened(true);
                LoanComputerFragment fragment = new LoanComputerFragment();
                Bundle args = new Bundle();
                TabletLoanVO vo = new TabletLoanVO();
                vo.setTitle(getResources().getString(R.string.common_detai_calculator_string));
                // The VO carries only the title. LoanComputerFragment reads it back under the
                // "mortgage" key.
                args.putSerializable("mortgage", vo);
                fragment.setArguments(args);
                // The computer uses the list fragment to show its result panel and to reopen the
                // selected row on back.
                fragment.setParentListener(listener);
                getNavigation().pushFragment(fragment);
            }
        });
        return view;
    }

    @Override
    protected void onTransition(final AppConfig.Language fromConfig, AppConfig.Language toConfig) {
        Log.v("","111111111111111111111111111111111111111");
    }

    private CommonAsyncTask<Void, Void, Void> loadTask;

    /**
     * Cancels any earlier load so that only the latest task fills the views.
     */
    private void refreshData() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            @Override
            protected void onResult(Void result) {
                // Runs after runInBackground and builds every displayed value from the fields that
                // loadFromCache filled.
                String tvMesTitle = personalLoan.getName();//名称
                List<String> bannerList = getBannerList();
                String btnText = getButtonText();//申请咨询
                List<ApplyInfo> applyInfos = getApplyInfos();
                // getIntroductionText joins the two introductions. The result is formatted as HTML
                // here and then scaled by screen density before it is shown.
                String contentMesg = ScreenUtils.formatHtml(PersonalLoanFragment.this.getActivity(), getIntroductionText());
                DisplayMetrics dm = new DisplayMetrics();
                dm = PersonalLoanFragment.this.getResources().getDisplayMetrics();

                // Html.fromHtml(...).toString() strips markup, so the title is shown as plain
                // text.
                messageCell.setMessageTitle(Html.fromHtml(tvMesTitle).toString());//设置标题
                messageCell.setImage(bannerList);//设置图片
                // The apply button receives the English name and analytics labels, so its taps are
                // tracked under this loan.
                messageCell.setLeftButton(btnText, applyInfos, personalLoan.getEnglishName(), getMainActivity(), "Personal Loan/Apply.Enquiry", "Personal loan name:", "TabletLoanListFragment");
                messageCell.setContentMessage(PopupUtils.scaleFontSize(contentMesg, dm.density, getContext()));
                messageCell.hideBlackLine();
                messageCell.hideRemarks();//隐藏remark条
                progressBar.setVisibility(View.GONE);
                // Each introduction term becomes a link whose title is the term name and whose url
                // is its html field. A null introductionTerms yields an empty link list.
                List<TermInfo> termInfos = new ArrayList<TermInfo>();
                if(introductionTerms!=null){
                    for (PersonalLoanIntroductionTermVO itv : introductionTerms) {
                        TermInfo ti = new TermInfo();
                        ti.setTitle(itv.getName());//term项目名称（个人贷款介绍）
                        ti.setUrl(itv.getHtml());//url
                        termInfos.add(ti);
                    }
                }
                
                messageCell.setTermLinks(termInfos, getMainActivity());
                // The cell is made visible only after all of its content has been set.
                messageCell.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void runInBackground(Void param) {
                // Keeps the database reads off the main thread.
                loadFromCache(personalLoan.getId());
                return null;
            }

        };

        loadTask.execute();
    }

    /**
     * 将数据加载出来
     * @param loanId
     */

    private void loadFromCache(String loanId) {
        // Each reader call is made once to test for null and again to assign, so a null result
        // leaves the field unchanged. Subtitles and terms are read only after their parent feature
        // is found, using its id.
        if (DbReader.getInstance().getPersonalLoanFeature(loanId) != null)
            feature = DbReader.getInstance().getPersonalLoanFeature(loanId);
        if (feature != null)
            featureSubtitles = DbReader.getInstance().getPersonalLoanFeatureSubtitles(feature.getId());
        if (feature != null)
            featureTerms = DbReader.getInstance().getPersonalLoanFeatureTerms(feature.getId());
        // Introduction subtitles and terms follow the same rule: they are read only when an
        // introduction row exists.
        if (DbReader.getInstance().getPersonalLoanIntroduction(loanId) != null)
            introduction = DbReader.getInstance().getPersonalLoanIntroduction(loanId);
        if (introduction != null)
            introductionSubtitles = DbReader.getInstance().getPersonalLoanIntroductionSubtitles(introduction.getId());
        if (introduction != null)
            introductionTerms = DbReader.getInstance().getPersonalLoanIntroductionTerms(introduction.getId());
        // If the reader returns null, applyList keeps the empty list created in onCreateView.
        if (DbReader.getInstance().getPersonalLoanApplies(loanId) != null)
            applyList = DbReader.getInstance().getPersonalLoanApplies(loanId);
    }

    /**
     * Holds at most one entry, the loan's banner. It is empty when there is no loan or no banner.
     */
    private List<String> getBannerList() {
        List<String> list = new ArrayList<>();
        if (personalLoan != null && personalLoan.getBanner() != null)
            list.add(personalLoan.getBanner());
        return list;
    }

    private String getButtonText() {
        // The button label comes from the loan record and is passed through the base class's
        // localizeLabel.
        return localizeLabel(personalLoan.getButton());
    }

    private List<ApplyInfo> getApplyInfos() {
        List<ApplyInfo> result = new ArrayList<>();
        // Copies each apply row into an ApplyInfo, keeping the database order.
        if (applyList != null && applyList.size() > 0) {
            for (PersonalLoanApplyVO applyVO : applyList) {
                ApplyInfo applyInfo = new ApplyInfo();
                applyInfo.setTitle(applyVO.getTitle());//适用对象、条件和特点item名称
                applyInfo.setType(applyVO.getType());
                applyInfo.setDescription(applyVO.getDescription());//显示的内容
                result.add(applyInfo);
            }
        }
        return result;
    }

    private String getIntroductionText() {
        // The introduction text comes first and the feature text second. For example, "A" and "B"
        // give "AB"; if both are missing the result is "".
        StringBuffer text = new StringBuffer();
        if (introduction != null)
            text.append(introduction.getIntroduction());
        if (feature != null)
            text.append(feature.getIntroduction());
        return text.toString();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views and loaded data are dropped here so this fragment keeps no references to them; the
        // load task is cancelled and dropped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        this.messageCell = null;
        this.progressBar = null;
        this.personalLoan = null;
        this.applyList = null;
        this.featureSubtitles = null;
        this.featureTerms = null;
        this.introduction = null;
        this.introductionSubtitles = null;
        this.introductionTerms = null;
        this.feature = null;
        this.loadTask = null;
    }
}
