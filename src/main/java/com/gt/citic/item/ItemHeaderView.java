package com.gt.citic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.branch.map.BranchAtmMapFragment;
import com.gt.citic.branch.map.BranchFragment;
import com.gt.citic.contactus.ContactUsFragment;
import com.gt.citic.notice.NoticeCustomersFragment;
import com.gt.citic.e.settings.LanguageSettingsFragment;
import com.gt.citic.api.ApiManager;

import lib.gt.page.PageRecord;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;
import lib.gt.view.base.ContainerView;

/**
 * The Class ItemHeaderView.
 *
 */
public class ItemHeaderView extends ContainerView {

	/** The tab activity. */
	private TabActivity tabActivity;
	
	
	
	/** The title view. */
	private OhTextView titleView;
	
	/** The sub title view. */
	private OhTextView subTitleView;
	
	/** The home view. */
	private View homeView;
	
	/** The website view. */
	private View websiteView;
	
	/** The info view. */
	private View infoView;
	
	/** The settings view. */
	private View settingsView;
	
	/** The back view. */
	private View backView;
	
	/** The contact us view. */
	private View contactUsView;
	
	/** The hidle rl. */
	private RelativeLayout hidleRl;
	
	/** The show contact bt. */
	private boolean showContactBt;

	/** The tag. */
	private final String tag = "ItemHeaderView";

	/**
	 * Instantiates a new item header view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ItemHeaderView(Context context, AttributeSet attrs) {
		// Back, website and contact-us slide in and out; info, settings and home are fixed,
		// matching which buttons use slideIn/slideOut below.
		super(context, attrs);
		super.registerSlideIds(new int[]{R.id.item_header_back, R.id.item_header_website, R.id.item_header_contact_us});
		super.registerFixedIds(new int[]{R.id.item_header_info, R.id.item_header_settings, R.id.item_header_home});
		this.homeView = this.findViewById(R.id.item_header_home);
		this.websiteView = this.findViewById(R.id.item_header_website);
		this.infoView = this.findViewById(R.id.item_header_info);
		this.settingsView = this.findViewById(R.id.item_header_settings);
		this.contactUsView = this.findViewById(R.id.item_header_contact_us);
		this.backView = this.findViewById(R.id.item_header_back);
		this.hidleRl = (RelativeLayout)this.findViewById(R.id.item_header_hidleRl);
		// An empty listener keeps taps on this layout from reaching views beneath it.
		this.hidleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// tabActivity stays null for any other host, and clearActivity nulls it too; the click
		// handlers use it without checks and would then throw.
		if (context instanceof TabActivity) {
			tabActivity = (TabActivity) context;
		}
		if (backView != null) {
			backView.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see lib.gt.view.base.ContainerView#getResLayout()
	 */
	@Override
	protected int getResLayout() {
		return R.layout.item_header;
	}

	/**
	 * Sets the back button valid.
	 *
	 * @param valid the new back button valid
	 */
	public void setBackButtonValid(boolean valid) {
		if (valid) {
			backView.setVisibility(View.VISIBLE);
		} else {
			backView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the title.
	 *
	 * @param str the new title
	 */
	public void setTitle(int str) {
		// Resource ids are positive, so 0 or a negative value leaves the title as it is.
		if(str > 0 && this.titleView != null) {
		    // titleView is never assigned in this class and is null unless the base class sets it;
		    // like the string overload, this one checks for null.
		    this.titleView.setText(str);
		}
	}
	
	/**
	 * Sets the title.
	 *
	 * @param str the new title
	 */
	public void setTitle(String str) {
		if(this.titleView != null) {
			this.titleView.setText(str);
		}
	}

	/**
	 * Show home.
	 */
	public void showHome() {
		this.setHomeBtnVisibility(View.VISIBLE);
	}

	/**
	 * Hide home.
	 */
	public void hideHome() {
		this.setHomeBtnVisibility(View.GONE);
	}

	/**
	 * Sets the home btn visibility.
	 *
	 * @param visibility the new home btn visibility
	 */
	private void setHomeBtnVisibility(int visibility) {
		if (this.homeView != null) {
			this.homeView.setVisibility(visibility);
		}
	}

	/**
	 * Show website.
	 */
	public void showWebsite() {
		super.slideIn(websiteView, true);
	}

	/**
	 * Hide website.
	 */
	public void hideWebsite() {
		super.slideOut(websiteView, true);
	}

	/**
	 * Show info.
	 */
	public void showInfo() {
		this.infoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide info.
	 */
	public void hideInfo() {
		this.infoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Show settings.
	 */
	public void showSettings() {
		super.slideIn(settingsView, false);
	}

	/**
	 * Hide settings.
	 */
	public void hideSettings() {
		super.slideOut(settingsView, false);
	}

	/**
	 * Show contact us.
	 */
	public void showContactUs() {
		super.slideIn(contactUsView, true);
	}

	/**
	 * Hide contact us.
	 */
	public void hideContactUs() {
		super.slideOut(contactUsView, true);
	}

	/* (non-Javadoc)
	 * @see lib.gt.view.base.ContainerView#showBackButton()
	 */
	@Override
	public void showBackButton() {
		if (backView != null) {
			backView.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see lib.gt.view.base.ContainerView#hideBackButton()
	 */
	@Override
	public void hideBackButton() {
		if (backView != null) {
			backView.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks if is show contact b t.
	 *
	 * @return true, if is show contact b t
	 */
	public boolean isShowContactBT() {
		return showContactBt;
	}

	/**
	 * Sets the show contact b t.
	 *
	 * @param showContactBt the new show contact b t
	 */
	public void setShowContactBT(boolean showContactBt) {
		this.showContactBt = showContactBt;
	}

	/* (non-Javadoc)
	 * @see lib.gt.view.base.ContainerView#slideIn(android.view.View, boolean)
	 */
	@Override
	public void slideIn(View view, boolean goNext) {
		super.slideIn(view, goNext);
	}

	/* (non-Javadoc)
	 * @see lib.gt.view.base.ContainerView#onClick(android.view.View)
	 */
	@Override
	synchronized public void onClick(View v) {
		super.onClick(v);
	}

	/* (non-Javadoc)
	 * @see lib.gt.view.base.ContainerView#onViewClicked(android.view.View)
	 */
	@Override
	protected void onViewClicked(View v) {
		if (v == this.homeView) {
			this.tabActivity.getContentFragment().resetHomeState();
			setShowContactBT(false);
		} else if (v == this.settingsView) {
			this.tabActivity.getContentFragment().openFragment(LanguageSettingsFragment.class);
		} else if (v == this.websiteView) {
			// Website and info open only when the network is up; otherwise the tap does nothing.
			if (tabActivity.getContentFragment().isNetworkAvailable()) {
				String url = ApiManager.getInstance().getCiticHomePageUrl();
				tabActivity.getContentFragment().setLongCloseText();
				// Close-warning and close-text settings are applied before openUrl so the web page
				// opens with them.
				tabActivity.getContentFragment().setNeedCloseWarning(false);
				tabActivity.getContentFragment().openUrl(url);
				AnalyticsManager.getInstance().trackEvent("Home/Corp Site" + tabActivity.getLanguageTag(), null, null);
			}
		} else if (v == this.infoView) {
			if (tabActivity.getContentFragment().isNetworkAvailable()) {
				this.tabActivity.getContentFragment().openFragment(NoticeCustomersFragment.class);
			}
		} else if (v == this.contactUsView) {
			PageRecord nextPage = new PageRecord();
			nextPage.setFragmentClass(ContactUsFragment.class);
			// The contact-us button hides itself and the flag records that, before the current
			// page is replaced rather than a new one pushed.
			setShowContactBT(true);
			hideContactUs();
			tabActivity.getContentFragment().replaceCurrentPage(nextPage);
		} else if (v == this.backView) {
			if (tabActivity.getContentFragment().getActiveFragment() != null) {
				if (tabActivity.getContentFragment().getActiveFragment() instanceof BranchFragment) {
					BranchFragment branchFragment = (BranchFragment) tabActivity.getContentFragment().getActiveFragment();
					// A BranchFragment showing a map detail closes that detail first instead of
					// leaving the page; the back button is then re-evaluated because popping a
					// detail does not change the page stack.
					if (branchFragment != null && branchFragment.getDetailFragment() != null && branchFragment.getDetailFragment() instanceof BranchAtmMapFragment) {
						branchFragment.popDetail();
					} else {
						this.tabActivity.getContentFragment().goBack();
					}
					if (tabActivity.getContentFragment().canGoBack()) {
						tabActivity.getContentFragment().getHeaderView().showBackButton();
					} else {
						tabActivity.getContentFragment().getHeaderView().hideBackButton();
					}
				} else {
					this.tabActivity.getContentFragment().goBack();
				}
			}
		}
	}

	/**
	 * Resets the title text views and the button labels to the current language.
	 */
	public void stopTextViews() {
		for (View label : new View[]{homeView, websiteView, infoView, settingsView, contactUsView, backView}) {
			((OhTextView) label).resetText();
		}
		if (titleView != null) {
			titleView.resetText();
		}
		if (subTitleView != null) {
			subTitleView.resetText();
		}
	}

	public void setTitleVisble(boolean visble) {
		if (titleView != null) {
			titleView.setVisibility(visble ? View.VISIBLE : View.GONE);
		}

	}

	public void clearActivity() {
		this.tabActivity = null;
	}

	public RelativeLayout getHidleRl() {
		return hidleRl;
	}

}
