/*
 * Shows the left-hand list of personal loans and opens the matching detail page on the right.
 * inflateContent creates the adapter and starts loadPersonalLoans; its background task reads every
 * loan from DbReader, and onResult binds them to the adapter and, unless the calculator is open,
 * opens the page at selectedIndex. Tapping a row goes through slideIn, which builds a
 * PersonalLoanFragment with the chosen loan and this fragment as its listener. A language change
 * reloads the list, and setDetailOpened is toggled by the loan page and the calculator.
 */
package com.gt.citic.tablet.loan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.PersonalLoanVO;
import com.gt.citic.tablet.adapter.PersonalLoanAdapter;
import com.gt.citic.tablet.base.DetailedListFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalLoanListFragment extends DetailedListFragment {

    private CommonAsyncTask<Void, Void, Void> loadTask;

    private List<PersonalLoanVO> personalLoans = new ArrayList<>();

    private PersonalLoanAdapter adapter = null;

    /**
     * True while the calculator is open. PersonalLoanFragment sets it when the calculator is
     * tapped, and LoanComputerFragment.onDestroyView clears it. While it is set, a reload does not
     * auto-open a page.
     */
    private boolean detailOpened = false;

    /**
     * The last tapped row. It stays 0 until a row is tapped, so the first load opens the first
     * loan; the calculator's back button reopens this row.
     */
    private int selectedIndex;

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup container, ViewGroup contentLayout) {
        adapter = new PersonalLoanAdapter(getActivity());
        loadPersonalLoans();
    }

    @Override
    protected void onTransition(AppConfig.Language fromConfig, AppConfig.Language toConfig) {
        super.onTransition(fromConfig, toConfig);
        Log.v("","22222222222222222222222222222222222");
        // Reloads so the list follows the new language. Unless the calculator is open, the page at
        // selectedIndex is reopened.
        loadPersonalLoans();
    }

    /**
     * 左侧的list视图
     * @param position
     */
    @Override
    public void onItemSelected(int position) {
        slideIn(position);
        //记录点击位置
        selectedIndex = position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 数据全部从数据库中读出来
     */
    private void loadPersonalLoans() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }


        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            @Override
            protected void onResult(Void result) {

                if (!detailOpened && !personalLoans.isEmpty()) {
                    // Both branches call slideIn with selectedIndex, and the first load opens
                    // entry 0; an empty database list opens no page.
                    if(selectedIndex != 0){
                        slideIn(selectedIndex);
                    }else{
                        slideIn(0);
                    }
                }

                // The adapter is rebound on every load, replacing the previous list.
                adapter.setLoans(personalLoans);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected Void runInBackground(Void param) {
                // Replaces the whole list. slideIn indexes into the current list, so selectedIndex
                // must lie within its size.
                personalLoans = DbReader.getInstance().getPersonalLoans();
                return null;
            }
        };

        loadTask.execute();
    }


    private void slideIn(int position) {
        // Highlights the row, then invalidates the adapter so the whole list redraws with the new
        // selection.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        Bundle args = new Bundle();
        PersonalLoanFragment contentFragment = new PersonalLoanFragment();
        //设置左边页面与右边页面的关联
        contentFragment.setPageRecord(PersonalLoanListFragment.this);
        // The loan goes under "personal", the key PersonalLoanFragment reads in onCreateView.
        args.putSerializable("personal", personalLoans.get(position));
        contentFragment.setArguments(args);
        showContentFlagged(contentFragment, "KEY_PERSONALLOAN_FRAGMENT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = null;
        // The task is cancelled before the adapter and list are released.
        this.personalLoans = null;
        this.adapter = null;
    }

    public void setDetailOpened(boolean detailOpened) {
        this.detailOpened = detailOpened;
    }
}
