/*
 * Shows the loan calculator form and slides the tablet layout left to make room for its result. It
 * receives a TabletLoanVO titled under "mortgage" and the list fragment through setParentListener.
 * bindDetailCell restores earlier field text, opens numeric and percentage popup keyboards, and on
 * calculate parses three fields into a TabletLoanComputerVO, shows LoanComputerFinallyFragment in
 * the parent's right panel and calls expand. The back button collapses the layout, reopens the
 * parent's selected row and hides itself. collapse reverses the offsets stored by expand, and
 * onDestroyView saves the typed text and clears the parent's detailOpened flag.
 */
package com.gt.citic.tablet.loan.computer;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletLoanComputerVO;
import com.gt.citic.pojo.db.TabletLoanVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.loan.PersonalLoanListFragment;
import com.gt.citic.tablet.item.TabletItemLoanComputerDetailedCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.ScreenUtils;

/**
 * 计算器Loan
 */
public class LoanComputerFragment extends BaseTabletFragment{

    private OnCalculateListener calculateListener;

    private String title;
    private TabletLoanVO loan;

    private TabletItemLoanComputerDetailedCell detailCell;

    private ProgressBar progressBar;

    /**
     * Used on calculate, on back and in onDestroyView, so it must be set before the view is
     * created.
     */
    private PersonalLoanListFragment parentListener;

    //计算结果页面
    private LoanComputerFinallyFragment resultFragment;

    //贷款金额
    private String loanMountText;

    //还款期限
    private String repaymentPeriodText;

    //年利率
    private String annualRateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null)
            loan = (TabletLoanVO) getArguments().getSerializable("mortgage");

        View view = inflater.inflate(R.layout.tablet_page_loan_computer, null);

        detailCell = (TabletItemLoanComputerDetailedCell) view.findViewById(R.id.tablet_page_loan_computer_mTabletItemComputerDetailedCell);
        progressBar = (ProgressBar) view.findViewById(R.id.tablet_page_loan_computer_contentPb);

        detailCell.setVisibility(View.VISIBLE);


        bindDetailCell();
        return view;
    }

    private void bindDetailCell() {
        // loan is null without the "mortgage" argument, and this line then throws;
        // PersonalLoanFragment supplies that argument.
        title = loan.getTitle();
        detailCell.setTitle(title);

        // These texts are null on first creation, so the fields start empty. After onDestroyView
        // they hold what the user last typed.
        detailCell.getLoanMountEdTxt().setText(loanMountText);
        detailCell.getRepaymentPeriodEdTxt().setText(repaymentPeriodText);
        detailCell.getAnnualInterestRateEdTxt().setText(annualRateText);

        detailCell.setTabletMainActivity(getMainActivity());

        detailCell.setEdTxtListener(new TabletItemLoanComputerDetailedCell.EditTextListener() {
            @Override
            public void onLoanMountTap(EditText editText) {
                //输入贷款金额
                PopupUtils.showSelectorPopup(getMainActivity(), editText, AppConfig.InputMode.ISNUM, null);
            }

            @Override
            public void onRateTap(EditText editText) {
                //输入利率
                PopupUtils.showSelectorPopup(getMainActivity(), editText, AppConfig.InputMode.ISPERCENTAGE, null);
            }
        });



        //详情页计算按钮点击监听
        detailCell.setCalculateListener(new TabletItemLoanComputerDetailedCell.CalculateListener() {
            @Override
            public void onCalculate() {
                // Commas are stripped before parsing, so "1,200,000" becomes 1200000.0. Empty or
                // non-numeric text in any of the three fields makes Double.valueOf throw
                // NumberFormatException.
                double loanAmount = Double.valueOf(detailCell.getLoanMountEdTxt().getText().
                        toString().replaceAll(",", ""));
                double repaymentPeriod = Double.valueOf(detailCell.getRepaymentPeriodEdTxt().getText().toString());
                // The typed percentage is divided by 100, so "3.5" becomes 0.035.
                double expectedMonthInterestRate = Double.valueOf(detailCell.getAnnualInterestRateEdTxt().getText().toString()) / 100.0;

                TabletLoanComputerVO vo = new TabletLoanComputerVO();
                vo.setLoanAmount(loanAmount);
                vo.setRepaymentPeriod(repaymentPeriod);
                vo.setExpectedMonthInterestRate(expectedMonthInterestRate);

                //切换到数据计算页面
                resultFragment = new LoanComputerFinallyFragment();
                // The values and the parent are set before showRightPanel, so the result page has
                // them by the time its onCreateView runs.
                resultFragment.setResult(vo);
                resultFragment.setParentFragment(LoanComputerFragment.this);
                //在父布局中记录子页面
                parentListener.showRightPanel(resultFragment);
                // Expands only once. Calculating again while the layout is already slid replaces
                // the result page without moving the views again.
                if (!expanded) {
                    //小屏分辨率
                    if (ScreenUtils.getScreenInches(getActivity()) <= 7.0) {
                        expand(20);
                    } else {
                        expand(0);
                    }
                }
            }
        });



        getMainActivity().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapses only when the layout was slid, so the views are never shifted right of
                // their starting place.
                if (expanded) {
                    collapse();
                }

                // Reopens the loan page for the remembered row, which replaces the calculator.
                parentListener.onItemSelected(parentListener.getSelectedIndex());
                getMainActivity().hideBackButton();
            }
        });

    }

    /**
     * 左移动画所用的视图与位移量
     */
    private ListView listView;
    private FrameLayout frameLayout;
    private LinearLayout leftLayout, rightLayout;
    private int listWidth, frameOffset, rightWidth;
    private boolean expanded = false;
    /**
     * Animates each of the four views from the offsets stored by the last expand back to 0 over
     * 500 ms. It relies on expand having set listView and the other views.
     */
    public void collapse() {
        expanded = false;

        ObjectAnimator.ofFloat(listView, "translationX", -listWidth, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(frameLayout, "translationX", -frameOffset, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(leftLayout, "translationX", -listWidth, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(rightLayout, "translationX", -rightWidth, 0).setDuration(500).start();


    }

    private void expand(int screenSize) {
        expanded = true;
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();

        listView = parentListener.getSelectionList();
        frameLayout = parentListener.getFrameLayout();
        leftLayout = parentListener.getFrameContainer();
        rightLayout = parentListener.getRightContainer();

        //此处需要左移的尺寸
        listWidth = listView.getWidth() - listView.getWidth() / 5 + screenSize + 20;
        // Example: a frame width of 1200, listWidth 360 and density 2 give rightWidth = 420 + 10 =
        // 430. centerOffset is then 600 - 430 = 170, and frameOffset is 170 + 50 = 220.
        rightWidth = (int) ((frameLayout.getWidth() - listWidth)/2 + (5 * dm.density));
        float centerOffset = frameLayout.getWidth() / 2 - rightWidth;
        frameOffset = (int) (centerOffset+25*dm.density);
        // The four 500 ms animations start together; the list and the left container move by the
        // same amount.
        ObjectAnimator.ofFloat(listView, "translationX", 0, -listWidth).setDuration(500).start();
        ObjectAnimator.ofFloat(frameLayout, "translationX", 0,-frameOffset).setDuration(500).start();
        ObjectAnimator.ofFloat(leftLayout, "translationX", 0,-listWidth).setDuration(500).start();
        ObjectAnimator.ofFloat(rightLayout, "translationX", 0,-rightWidth).setDuration(500).start();

    }

    @Override
    protected void onTransition(AppConfig.Language fromConfig, AppConfig.Language toConfig) {

        // The language change is forwarded to the result page, so both pages relabel.
        detailCell.refreshLabels();

        if (this.resultFragment != null) {
            this.resultFragment.onTransition(fromConfig, toConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The typed text is saved before detailCell is dropped, and bindDetailCell puts it back
        // when the view is recreated.
        this.loanMountText = this.detailCell.getLoanMountEdTxt().getText().toString();
        this.repaymentPeriodText = this.detailCell.getRepaymentPeriodEdTxt().getText().toString();
        this.annualRateText = this.detailCell.getAnnualInterestRateEdTxt().getText().toString();

        this.loan = null;
        this.detailCell = null;
        this.progressBar = null;
        this.calculateListener = null;

        // Clearing the flag lets a later list reload open the loan page automatically again.
        parentListener.setDetailOpened(false);

        getMainActivity().hideBackButton();

    }

    public interface OnCalculateListener {
    }

    public void setParentListener(PersonalLoanListFragment listener) {
        this.parentListener = listener;
    }
}
