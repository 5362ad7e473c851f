/*
 * Lists credit card reward programs by name and points, and shows each program's terms in a popup
 * that takes the list's place. On resume, while the list is empty, a background task reads the
 * programs and their terms; a program's terms go into rewardTermMap, keyed by its id, only if the
 * list is non-empty. Rows with terms show the first term's name, and releasing a touch on it loads
 * that term's HTML into termsPopup and hides the list until the popup closes. onPause cancels an
 * unfinished load.
 */
package com.gt.citic.creditcard.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.ItemPopup;
import com.gt.citic.item.RewardsCellView;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleTermVO;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleVO;
import com.gt.citic.task.CommonAsyncTask;

import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditCardRewardsFragment extends BaseTabFragment {
    private CommonAsyncTask<Void, Void, Void> rewardLoadTask;
    private ListView rewardListView;
    /**
     * Shown and hidden opposite rewardListView: the touch handler shows the popup and hides the
     * list, and the close listener does the reverse.
     */
    private ItemPopup termsPopup;

    private List<CreditCardRewardsSubtitleVO> rewards = new ArrayList<CreditCardRewardsSubtitleVO>();
    /**
     * Holds only programs with at least one term. The map is never cleared, so a reload puts new
     * lists over existing ids.
     */
    private Map<String, List<CreditCardRewardsSubtitleTermVO>> rewardTermMap = new HashMap<String, List<CreditCardRewardsSubtitleTermVO>>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // #inflate the View
        View contentView = inflater.inflate(R.layout.page_credticard_rewards, null);

        this.termsPopup = (ItemPopup) contentView.findViewById(R.id.PageCredticardRewards_popupView);
        this.termsPopup.setItemPopupListener(new ItemPopup.OnCloseListener() {
            @Override
            public void onClose(ItemPopup pPopup) {
                // Closing restores the list that the terms touch handler hid.
                pPopup.setVisibility(View.GONE);
                rewardListView.setVisibility(View.VISIBLE);
            }
        });
        this.rewardListView = (ListView) contentView.findViewById(R.id.PageCredticardRewards_listView);

        // #footer line below the list
        ImageView lineImgView = new ImageView(getActivity());
        lineImgView.setImageResource(R.drawable.list_line);
        lineImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        lineImgView.setPadding(0, 0, 0, 60);
        // Added before setAdapter, which older Android versions require for footer views.
        rewardListView.addFooterView(lineImgView);

        rewardListView.setAdapter(rewardAdapter);

        // Tracked each time the content view is created, so recreating the view counts as a new
        // view.
        AnalyticsManager.getInstance().trackView("Credit Card Reward Programs" + getTabActivity().getLanguageTag());

        // #return
        return contentView;
    }

    @Override
    protected void onContentAttached() {
        setHeaderHidden(true);
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLanguage, AppConfig.Language newLanguage) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty result, or a load cancelled before onResult runs, leaves rewards empty, so the
        // next onResume loads again.
        if (rewards.size() == 0) {
            // load record from DB
            rewardLoadTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {
                List<CreditCardRewardsSubtitleVO> loaded;

                @Override
                protected Void runInBackground(Void param) {
                    loaded = DbReader.getInstance().getCreditCardRewardsSubtitles();

                    // One terms query per program: 5 programs make 6 database reads in total.
                    for (CreditCardRewardsSubtitleVO record : loaded) {
                        List<CreditCardRewardsSubtitleTermVO> rewardSubTerms = DbReader.getInstance().getCreditCardRewardsSubtitleTerms(record.getId());
                        if (rewardSubTerms != null && rewardSubTerms.size() > 0) {
                            rewardTermMap.put(record.getId(), rewardSubTerms);
                        }
                    }

                    return null;
                }

                @Override
                protected void onResult(Void result) {
                    // The list is swapped on the main thread right before the adapter is notified.
                    rewards = loaded;
                    refreshList();
                }
            };
            rewardLoadTask.execute();
        } else {
            // loading not needed, just update adapter
            refreshList();
        }
    }

    private void refreshList() {
        rewardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and clearing the field means a resume always starts a fresh task when the
        // list is still empty.
        if (rewardLoadTask != null) {
            rewardLoadTask.cancel(true);
            rewardLoadTask = null;
        }
    }

    private BaseAdapter rewardAdapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RewardsCellView view = (convertView != null)
                    ? (RewardsCellView) convertView
                    : new RewardsCellView(getActivity());

            CreditCardRewardsSubtitleVO record = rewards.get(position);
            view.setTitle(record.getName());
            view.setDetail(record.getPoint());

            List<CreditCardRewardsSubtitleTermVO> rewardSubTerms = rewardTermMap.get(record.getId());
            // Only the first term of a program is used, both for the row text and for the popup.
            if (rewardSubTerms != null && rewardSubTerms.size() > 0 ) {
                view.setTncVisible(false);
                view.setTnc(rewardSubTerms.get(0).getName());

                // The handler looks up the program by position when the touch happens instead of
                // keeping the record it was built with.
                view.getTncView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Acting only on ACTION_UP opens the popup once, when the finger lifts.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            CreditCardRewardsSubtitleVO record = rewards.get(position);

                            List<CreditCardRewardsSubtitleTermVO> rewardSubTerms = rewardTermMap.get(record.getId());

                            if(rewardSubTerms != null && rewardSubTerms.size() > 0){
                                CreditCardRewardsSubtitleTermVO rewardTerm = rewardSubTerms.get(0);
                                termsPopup.setTitle(getString(R.string.terms_and_conditions));
                                termsPopup.setUrl(rewardTerm.getHtml());
                                termsPopup.setVisibility(View.VISIBLE);
                                rewardListView.setVisibility(View.GONE);
                            }
                        }
                        // Returning true for every event, including ACTION_DOWN, is what makes the
                        // view receive the later ACTION_UP.
                        return true;
                    }
                });
            } else {
                view.setTncVisible(true);
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return rewards.size();
        }
    };
    @Override
    public void onDestroyView() {
        // Drops the view references so a later close or touch callback cannot reach the destroyed
        // views through them.
        this.rewardListView = null;
        this.termsPopup = null;

        super.onDestroyView();
    }
}
