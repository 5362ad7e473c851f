/*
 * Shows the detail page of one credit card service. onCreateView reads a serialized card from the
 * fragment arguments, inflates the layout with the spinner visible, and starts loadData. On a
 * worker thread, queryData reads the service row, its detail rows, and the subtitle, term and
 * apply lists of each detail from DbReader into fields. onResult then reads those fields through
 * the small getters and fills the message cell. The getters take banners from every detail but
 * everything else from the first detail only; finally the spinner is hidden and a view is tracked.
 */
package com.gt.citic.tablet.card;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.CreditCardServiceDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailTermVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailVO;
import com.gt.citic.pojo.db.CreditCardServiceVO;
import com.gt.citic.pojo.db.TabletCardVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemMessageCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDetailFragment extends BaseTabletFragment{

    /**
     * Comes from the argument key "card"; its id drives every query and its title becomes the page
     * heading.
     */
    private TabletCardVO card = null;
    String cardId = null;//卡的Id
    AppConfig.MenuSection cardType = null;//卡的类型
    private TabletItemMessageCell messageCell;
    private ProgressBar progressBar;

    /**
     * These fields are written by queryData on the worker thread and read later by onResult, so
     * they must be filled before onResult runs.
     */
    private CreditCardServiceVO service;
    private List<CreditCardServiceDetailVO> details;
    /**
     * Each map is keyed by detail id, and each value is the list DbReader returned for that
     * detail.
     */
    private Map<String, List<CreditCardServiceDetailSubtitleVO>> subtitlesByCard;
    private Map<String, List<CreditCardServiceDetailTermVO>> termsByCard;
    private Map<String, List<CreditCardServiceDetailApplyVO>> applyByCard;

    @Override
    protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
    }

	@Override
	public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, card, cardId and cardType all stay null, and queryData is then called
        // with a null id.
        if(getArguments()!= null) {
        	card = (TabletCardVO)getArguments().getSerializable("card");
        }

		// Inflating with a null parent means the root's layout parameters are not resolved against
		// container.
		View view = inflater.inflate(R.layout.tablet_page_card, null);
		messageCell = (TabletItemMessageCell)view.findViewById(R.id.tablet_page_card_mTabletItemMessageCell);
		progressBar = (ProgressBar)view.findViewById(R.id.tablet_page_card_contentPb);
		// The spinner stays visible until onResult hides it and reveals messageCell.
		progressBar.setVisibility(View.VISIBLE);
        if(card != null){
            cardId = card.getId();
            cardType = card.getType();
        }
        loadData();
        return view;
	}

    private CommonAsyncTask<Void, Void, Void> loadTask;

    private void loadData() {
        // Cancelling the earlier task before replacing it keeps only one load task referenced by
        // this fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            @Override
            protected Void runInBackground(Void param) {
                // The background step returns nothing; its results live in the fields, which
                // onResult reads through the getters.
                queryData(cardId);
                return null;
            }

            @Override
            protected void onResult(Void result) {
            	// Html.fromHtml strips tags and decodes entities, so the heading is shown as plain
            	// text.
            	String title = Html.fromHtml(card.getTitle()).toString();
                List<String> bannerlist = getBanners();

                String buttonStr = getButtonText();
                String introductionStr = getIntroduction();
                // The introduction is formatted by formatHtml and later font-scaled by the screen
                // density before it reaches the cell.
                introductionStr = ScreenUtils.formatHtml(getActivity(), introductionStr);

                String remarksStr = getRemarks();

                List<TermInfo> termsList = getTermInfos();
                List<ApplyInfo>  applyList= getApplyInfos();

                DisplayMetrics dm = new DisplayMetrics();
                dm = getResources().getDisplayMetrics();
                messageCell.setMessageTitle(title);
                messageCell.setImage(bannerlist);
                // The left button receives the apply entries, the service's English name, and
                // fixed analytics labels for the apply action.
                messageCell.setLeftButton(buttonStr, applyList,
						service.getEnglishName(),getMainActivity(),
						"Credit Card Service/Apply.Enquiry", "Credit Card Service name:", "TabletCardListFragment");
                messageCell.setContentMessage(PopupUtils.scaleFontSize(introductionStr, dm.density, getContext()));
                
                // formatHtml runs only on non-empty remarks. For example, with no detail rows
                // getRemarks returns "", so hasQna is false and the remarks are passed
                // unformatted.
                if(remarksStr != null && !"".equals(remarksStr)){
                	remarksStr  = ScreenUtils.formatHtml(getActivity(), remarksStr);
                }
                final boolean hasQna = remarksStr != null && !"".equals(remarksStr);
                messageCell.setRemarks(hasQna, PopupUtils.scaleFontSize(remarksStr, dm.density, getContext()), getMainActivity());
                // Term links come from the first detail only, as built by getTermInfos.
                messageCell.setTermLinks(termsList,getMainActivity());
                messageCell.hideBlackLine();
                progressBar.setVisibility(View.GONE);
                messageCell.setVisibility(View.VISIBLE);
				// The tracked name joins a fixed prefix, the tracking form of the service's
				// English name, and the activity's language tag.
				AnalyticsManager.getInstance().trackView("Credit Card Service/Service name:" + ScreenUtils.toTrackingName(service.getEnglishName()) + getMainActivity().getLanguageTag());
            }
        };
        loadTask.execute();
    }

    /**
     * 加载数据
     */
    private void queryData(final String id) {
        /**
         * 查询“card service page”数据
         */
        service = DbReader.getInstance().getCreditCardServiceById(id);
        /**
         * 查询“card service detail page”数据
         */
        details = DbReader.getInstance().getCreditCardServiceDetails(id);

        // Fresh maps are created on each run, so a reload replaces earlier results rather than
        // merging with them.
        subtitlesByCard = new HashMap<String, List<CreditCardServiceDetailSubtitleVO>>();
        termsByCard = new HashMap<String, List<CreditCardServiceDetailTermVO>>();
        applyByCard = new HashMap<String, List<CreditCardServiceDetailApplyVO>>();

        // Each detail costs three more reads; for example, 2 details give 2 + 2×3 = 8 DbReader
        // calls in total.
        for (CreditCardServiceDetailVO detail : details) {
            List<CreditCardServiceDetailSubtitleVO> subtitles = DbReader.getInstance().getCreditCardServiceDetailSubtitles(detail.getId());
            subtitlesByCard.put(detail.getId(), subtitles);

            List<CreditCardServiceDetailTermVO> terms = DbReader.getInstance().getCreditCardServiceDetailTerms(detail.getId());
            termsByCard.put(detail.getId(), terms);
            
            List<CreditCardServiceDetailApplyVO> applyInfos = DbReader.getInstance().getCreditCardServiceDetailApplies(detail.getId());
            applyByCard.put(detail.getId(), applyInfos);
        }
    }

    /**
     * Adds one banner per detail, in query order, whatever value getBanner returns. For example, 3
     * details yield a 3-element list.
     */
    private List<String> getBanners() {
        List<String> bannerlist = new ArrayList<String>();
        if (details != null && details.size() > 0) {
            for(int i=0; i<details.size(); i++) {
                bannerlist.add(details.get(i).getBanner());
            }
        }
        return bannerlist;
    }

    /**
     * Returns an empty string when there are no detail rows; otherwise it returns the first
     * detail's button value passed through localizeLabel.
     */
    private String getButtonText() {
        String buttonText = "";
        if (details != null && details.size() > 0) {
            buttonText = localizeLabel(details.get(0).getButton());
        }
        return buttonText;
    }

    /**
     * Reads the term list of the first detail only; each term's name becomes the link title and
     * its html becomes the link url.
     */
    private List<TermInfo> getTermInfos() {
        List<TermInfo> termInfos = new ArrayList<TermInfo>();
        if (details != null && details.size() > 0) {
            CreditCardServiceDetailVO detail = details.get(0);
            List<CreditCardServiceDetailTermVO> termsList = termsByCard.get(detail.getId());
            // A detail id absent from termsByCard gives null here, and the result is then an empty
            // list.
            if (termsList != null) {
                for (CreditCardServiceDetailTermVO term : termsList) {
                    TermInfo termInfo = new TermInfo();
                    termInfo.setTitle(term.getName());
                    termInfo.setUrl(term.getHtml());
                    termInfos.add(termInfo);
                }
            }
        }
        return termInfos;
    }

    /**
     * The default is "" when there are no details, but getRemarks can still return null from the
     * detail row, which is why onResult checks for both.
     */
    private String getRemarks() {
        String remarks = "";
        if (details != null && details.size() > 0) {
            remarks = details.get(0).getRemarks();
        }
        return remarks;
    }

    /**
     * Reads the apply list of the first detail only, copying title, type and description into one
     * ApplyInfo per row.
     */
    private List<ApplyInfo> getApplyInfos() {
        List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
        if (details != null && details.size() > 0) {
            CreditCardServiceDetailVO detail = details.get(0);
            List<CreditCardServiceDetailApplyVO> applysList = applyByCard.get(detail.getId());
            // A null or empty list leaves the result empty, so the button receives an empty apply
            // list.
            if (applysList != null && applysList.size() > 0) {
                for (CreditCardServiceDetailApplyVO apply : applysList) {
                    ApplyInfo info = new ApplyInfo();
                    info.setTitle(apply.getTitle());
                    info.setType(apply.getType());
                    info.setDescription(apply.getDescription());
                    applyInfos.add(info);
                }
            }
        }
        return applyInfos;
    }

    /**
     * Returns "" with no details; otherwise it returns the raw introduction, which onResult
     * formats.
     */
    private String getIntroduction() {
        String introduction = "";
        if (details != null && details.size() > 0) {
            introduction = details.get(0).getIntroduction();
        }
        return introduction;
    }
    /**
     * Drops every reference once the view is gone. The load task is cancelled first, so its
     * onResult does not run against these nulls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        card = null;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The task reference is cleared even after a cancel, so the next loadData starts with
        // nothing to cancel.
        this.loadTask = null;
        this.messageCell = null;
        this.progressBar = null;
        this.cardId = null;
        this.cardType = null;
        this.service = null;
        this.details = null;
        this.subtitlesByCard = null;
        this.termsByCard = null;
        this.applyByCard = null;
    }

}
