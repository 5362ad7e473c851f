/*
 * Shows the result page of the loan calculator. LoanComputerFragment creates it, passes the
 * entered values with setResult and itself with setParentFragment, and then shows it in the right
 * panel; onCreateView hands the values to the cell. A horizontal swipe on the cell's close area
 * calls the parent's collapse, which slides the layout back. onResume moves focus to a hidden edit
 * text and hides the soft keyboard, and the cell's touch listener consumes only touches inside the
 * appointment button.
 */
package com.gt.citic.tablet.loan.computer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletLoanComputerVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemLoanComputerFinallyCell;

public class LoanComputerFinallyFragment extends BaseTabletFragment{


    private ProgressBar progressBar;

    private TabletItemLoanComputerFinallyCell finallyCell;

    /**
     * Must be set before the view is created. A null value leaves the cell without data.
     */
    private TabletLoanComputerVO result;

    public void setResult(TabletLoanComputerVO result) {
        this.result = result;
    }

    /**
     * Must be set before any swipe, because ACTION_UP calls collapse on it.
     */
    private LoanComputerFragment parentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tablet_page_loan_computer_finally, null);

        finallyCell = (TabletItemLoanComputerFinallyCell) view.findViewById(R.id.tablet_page_loan_computer_finally_mTabletItemComputerFinallyCell);
        progressBar = (ProgressBar) view.findViewById(R.id.tablet_page_loan_computer_finally_contentPb);

        finallyCell.setVisibility(View.VISIBLE);
        finallyCell.setTabletMainActivity(getMainActivity());

        finallyCell.setTouchClose(new View.OnTouchListener(){
            // The x where the touch went down: a release more than 50 px away from it collapses.
            float upx = 0.0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        upx = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        // A swipe collapses only when it moves more than 50 px either way. For
                        // example, down at x=300 and up at 240 is a 60 px move and collapses; up
                        // at 270 is a 30 px move and does not; exactly 50 px does not.
                        if(upx-event.getX()>50||upx - event.getX()<-50){
                            parentFragment.collapse();
                        }
                        break;
                    }
                }
                // Consuming every event, including ACTION_DOWN, makes sure the matching ACTION_UP
                // is delivered to this listener.
                return true;
            }
        });

        if (result != null) {
            finallyCell.setData(result);
        }

        //绑定一些各种监听事件
        bindTouchListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(finallyCell != null && finallyCell.getHideEditText() != null) {
            // Focus goes to the hidden edit text first, and the keyboard is then hidden using that
            // view's window token, so the result page opens without a keyboard.
            finallyCell.getHideEditText().requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(finallyCell.getHideEditText().getWindowToken(), 0);
        }
    }

    private void bindTouchListener() {
        finallyCell.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getLeft/getTop/getRight/getBottom are in the appointment view's parent
                // coordinates, while the event x and y are relative to finallyCell. The test lines
                // up when that parent is finallyCell.
                Rect btnRect = new Rect(finallyCell.getAppointmentTxt().getLeft(), finallyCell.getAppointmentTxt().getTop(),
                        finallyCell.getAppointmentTxt().getRight(), finallyCell.getAppointmentTxt().getBottom());
                boolean inButton = btnRect.contains((int) event.getX(), (int) event.getY());

                // Returning true consumes touches on the appointment button; returning false lets
                // touches elsewhere pass on.
                return inButton;
            }
        });
    }

    @Override
    protected void onTransition(AppConfig.Language fromConfig, AppConfig.Language toConfig) {
        // LoanComputerFragment forwards its own language change here, so the result labels are
        // redrawn too.
        finallyCell.refreshLabels();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are dropped here; result and parentFragment are kept.
        this.finallyCell = null;
        this.progressBar = null;
    }

    public void setParentFragment(LoanComputerFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
