/*
 * Shows one promotion's detail, looked up by the "promotionID" argument, in a message cell while a
 * progress bar is visible. Each onResume starts loadDetail, whose background step fetchDetails
 * reads into fields the promotion, its detail rows and, for each detail id, the subtitles, terms
 * and apply entries. onResult then builds the cell's title, banners, button, introduction,
 * remarks, term links and end date from those fields. Only the banners use every detail row; the
 * other helpers take their values from the first row and return empty strings or lists when there
 * are no rows. onDestroyView cancels the task and clears the loaded data.
 */
package com.gt.citic.tablet.promotion;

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
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemMessageCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionDetailFragment
		extends
			BaseTabletFragment
{

	private TabletItemMessageCell messageCell;
	private ProgressBar progressBar;

	private CommonAsyncTask<Void, Void, Void> loadTask;

	private String promotionId;
	private PromotionVO promotion;
	private List<PromotionDetailVO> details;
	private Map<String, List<PromotionSubtitleVO>> subtitlesByDetail;
	/**
	 * Keyed by detail id and filled for each detail row; terms and applyInfos read only the first
	 * row's entry.
	 */
	private Map<String, List<PromotionTermVO>> termsByDetail;
	private Map<String, List<PromotionApplyVO>> applysByDetail;
	private View rootView;

	public PromotionDetailFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (getArguments() != null)
		{
			// Without arguments promotionId stays null, so onResume never starts a load and the
			// progress bar keeps showing.
			promotionId = getArguments().getString("promotionID");
		}

		rootView = inflater.inflate(
				R.layout.tablet_page_promotions_detail, null);
		messageCell = (TabletItemMessageCell) rootView
				.findViewById(R.id.tablet_page_promotions_detail_mTabletItemMessageCell);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.tablet_page_promotions_detail_contentPb);
		// The bar stays visible until onResult hides it after filling the cell.
		progressBar.setVisibility(View.VISIBLE);

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The load runs on every resume, not only the first, so returning to the fragment reads
		// the database again.
		if (promotionId != null)
			loadDetail();
	}

	private void loadDetail()
	{
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity())
		{

			@Override
			protected Void runInBackground(Void param)
			{
				// An empty id is skipped just like a null one, so fetchDetails runs only with a
				// non-empty id.
				if (promotionId != null && !"".equals(promotionId))
				{
					fetchDetails(promotionId);
				}
				return null;
			}

			@Override
			protected void onResult(Void result)
			{
				// The name is parsed as HTML and flattened to plain text for the title.
				String name = Html.fromHtml(promotion.getName()).toString();
				List<String> bannerUrls = bannerUrls();
				String buttonTxt = buttonText();
				String intro = ScreenUtils
						.formatHtml(getActivity(), introduction());
				String remarks = remarks();
				List<TermInfo> terms = terms();
				String endDate = endDate();
				List<ApplyInfo> applys = applyInfos();

				DisplayMetrics metric = new DisplayMetrics();
				// The screen density taken from resources is passed to scaleFontSize for both the
				// introduction and the remarks.
				metric = getResources().getDisplayMetrics();

				messageCell.setMessageTitle(name);
				messageCell.setImage(bannerUrls);
				// The cell's left button receives the button text, the apply entries, the
				// promotion's English name, the main activity and three fixed strings.
				messageCell.setLeftButton(
						buttonTxt,
						applys,
						promotion.getEnglishName(),
						getMainActivity(),
						"Promotion/Apply.Enquiry",
						"Promotion name:",
						"TabletPromotionsListFragment");
				messageCell.setContentMessage(PopupUtils.scaleFontSize(intro,
						metric.density, getContext()));
				// Remarks are formatted only when non-empty; a null or empty value passes through
				// unchanged. In that case the first setRemarks argument is false, so "" gives
				// false together with the empty string.
				remarks = (remarks == null || "".equals(remarks)) ? remarks
						: ScreenUtils.formatHtml(getActivity(), remarks);
				messageCell.setRemarks(
						(remarks == null || ("").equals(remarks)) ? false : true,
						PopupUtils.scaleFontSize(remarks, metric.density,
								getContext()),
						getMainActivity());
				messageCell.setTermLinks(terms, getMainActivity());
				// endDate never returns null, so this check always passes; an empty string is set
				// when the promotion or its end date is missing.
				if (endDate != null)
				{
					messageCell.setPromotionDate(endDate);
				}
				messageCell.setVisibility(View.VISIBLE);

				progressBar.setVisibility(View.GONE);
			}
		};

		loadTask.execute();
	}

	/**
	 * Runs in the background step. It makes one promotion read, one details read, then three reads
	 * per detail row, so n rows cost 2 + 3n database calls; for example, 2 rows make 8.
	 */
	private void fetchDetails(String promotionId)
	{
		promotion = DbReader.getInstance().getPromotionById(promotionId);
		details = DbReader.getInstance().getPromotionDetails(promotionId);

		subtitlesByDetail = new HashMap<String, List<PromotionSubtitleVO>>();
		termsByDetail = new HashMap<String, List<PromotionTermVO>>();
		applysByDetail = new HashMap<String, List<PromotionApplyVO>>();

		for (PromotionDetailVO detail : details)
		{
			List<PromotionSubtitleVO> subtitles = DbReader.getInstance()
					.getPromotionSubtitles(detail.getId());
			subtitlesByDetail.put(detail.getId(), subtitles);

			List<PromotionTermVO> terms = DbReader.getInstance()
					.getPromotionTerms(detail.getId());
			termsByDetail.put(detail.getId(), terms);

			List<PromotionApplyVO> applys = DbReader.getInstance()
					.getPromotionApplies(detail.getId());
			applysByDetail.put(detail.getId(), applys);
		}
	}

	/**
	 * Collects one banner per detail row in row order; for example, three rows give three URLs,
	 * and no rows give an empty list.
	 */
	private List<String> bannerUrls()
	{
		List<String> bannerUrls = new ArrayList<String>();
		if (details != null && details.size() > 0)
		{
			for (int i = 0; i < details.size(); i++)
				bannerUrls.add(details.get(i).getBanner());
		}
		return bannerUrls;
	}

	private String introduction()
	{
		return (details != null && details.size() > 0)
				? details.get(0).getIntroduction()
				: "";
	}

	/**
	 * The first row's button label is passed through localizeLabel; with no rows the text is
	 * empty.
	 */
	protected String buttonText()
	{
		return (details != null && details.size() > 0)
				? localizeLabel(details.get(0).getButton())
				: "";
	}

	private String remarks()
	{
		return (details != null && details.size() > 0)
				? details.get(0).getRemarks()
				: "";
	}

	/**
	 * Turns each term of the first detail row into a TermInfo, with the term's name as the title
	 * and its html field as the URL; a missing map entry gives an empty list.
	 */
	private List<TermInfo> terms()
	{
		List<TermInfo> terms = new ArrayList<TermInfo>();
		if (details != null && details.size() > 0)
		{
			PromotionDetailVO detail = details.get(0);
			List<PromotionTermVO> termVOs = termsByDetail.get(detail.getId());
			if (termVOs != null)
			{
				for (PromotionTermVO termVO : termVOs)
				{
					TermInfo term = new TermInfo();
					term.setTitle(termVO.getName());
					term.setUrl(termVO.getHtml());
					terms.add(term);
				}
			}
		}
		return terms;
	}

	/**
	 * Returns "" rather than null when the promotion or its end date is absent.
	 */
	private String endDate()
	{
		return (promotion != null && promotion.getEndDate() != null)
				? promotion.getEndDate()
				: "";
	}

	/**
	 * Copies the title, type and description of each apply entry of the first detail row; no rows
	 * or no entries give an empty list.
	 */
	private List<ApplyInfo> applyInfos()
	{
		List<ApplyInfo> applys = new ArrayList<ApplyInfo>();
		if (details != null && details.size() > 0)
		{
			PromotionDetailVO detail = details.get(0);
			List<PromotionApplyVO> applyVOs = applysByDetail.get(detail.getId());
			{
				if (applyVOs != null && applyVOs.size() > 0)
				{
					for (PromotionApplyVO applyVO : applyVOs)
					{
						ApplyInfo applyInfo = new ApplyInfo();
						applyInfo.setTitle(applyVO.getTitle());
						applyInfo.setType(applyVO.getType());
						applyInfo.setDescription(applyVO.getDescription());
						applys.add(applyInfo);
					}
				}
			}
		}
		return applys;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// The task is cancelled before the fields are cleared, since its onResult reads them.
		if (loadTask != null)
		{
			loadTask.cancel(true);
		}
		messageCell = null;
		loadTask = null;

		promotion = null;
		details = null;
		subtitlesByDetail = null;
		termsByDetail = null;
		applysByDetail = null;
		rootView = null;

	}

	@Override
	protected void onTransition(AppConfig.Language oldLanguage, AppConfig.Language newLanguage)
	{
	}
}
