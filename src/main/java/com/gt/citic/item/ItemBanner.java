/*
 * A home-screen banner that shows either a section advertisement looked up by type or a randomly
 * chosen promotion image, both read through DbReader, and remembers the promotion id of what it
 * shows. A tap forwards that id to the listener and ignores further taps for one second. hidden
 * records that no content was found, and slideIn and slideOut skip their animation and visibility
 * change while it is set.
 */
package com.gt.citic.item;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.support.ImageDownloader;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.pojo.db.SectionAdVO;
import com.gt.citic.util.CiticUtil;

import java.util.List;

public class ItemBanner extends LinearLayout {

	private LinearLayout container;
	private ItemImageView imageView;
	private TextView textView;
	private SectionAdVO sectionAd;
	private String promotionId;
	/**
	 * Set when no ad or promotion was found; cleared only when text or an image is bound.
	 */
	private boolean hidden;
	/**
	 * Index of the last promotion chosen by pickRandomIndex; -1 before the first pick.
	 */
	private int lastIndex = -1;
	private int fallbackIndex = 0;
	private OnBannerClickListener bannerClickListener;

	public ItemBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_home_banner, this);
		bindViews();
	}

	public String getmPromotionId() {
		return promotionId;
	}

	private void bindViews() {
		container = (LinearLayout) findViewById(R.id.item_home_banner_view);
		imageView = (ItemImageView) findViewById(R.id.item_home_banner_image_view);
		textView = (TextView) findViewById(R.id.item_home_banner_text_view);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bannerClickListener != null && promotionId != null) {
					bannerClickListener.onBannerClick(promotionId);
					// Turning clickability off for 1000 ms drops repeated taps, so the listener
					// fires at most once per second.
					setClickable(false);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							setClickable(true);
						}
					}, 1000);
				}
			}
		});
	}

	public void slideOut() {
		if (!hidden) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.push_down_out));
			// INVISIBLE keeps the banner's space in the layout.
			setVisibility(View.INVISIBLE);
		}
	}

	public void slideIn() {
		if (!hidden) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.push_up_in));
			setVisibility(View.VISIBLE);
		}
	}

	public void refresh() {
		// Rebinds the ad last loaded by setType without querying DbReader again.
		bindSectionAd();
	}

	public void setType(String type) {

		// A null type leaves the current content unchanged.
		if (type == null)
			return;

		sectionAd = DbReader.getInstance().getSectionAd(type);

		if (sectionAd == null) {
			container.setVisibility(View.INVISIBLE);
			hidden = true;
			return;
		}

		bindSectionAd();
	}

	public void loadPromotion() {
		List<PromotionVO> list = DbReader.getInstance().getPromotions();
		PromotionVO p = null;

		if (list == null || list.size() <= 0) {
			container.setVisibility(View.INVISIBLE);
			hidden = true;
			return;
		}

		// A single promotion is used directly; with two or more, pickRandomIndex avoids repeating
		// the last one.
		if (list.size() == 1) {
			p = list.get(0);
		} else {
			p = list.get(pickRandomIndex(list,0));
		}

		if (p == null) {
			container.setVisibility(View.INVISIBLE);
			hidden = true;
			return;
		}

		container.setVisibility(View.VISIBLE);

		// A promotion without a banner image leaves the container visible with its earlier content
		// and leaves hidden unchanged.
		if (p != null && p.getBannerImage() != null) {
			String url = p.getBannerImage();
			ImageDownloader mImageDownloader = ((CiticApplication) getContext()
					.getApplicationContext()).getImageDownloader();
			imageView.loadImage(url, "KEY_ITEM_BANNER",
					mImageDownloader);
			textView.setVisibility(View.GONE);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setVisibility(View.VISIBLE);
			hidden = false;
		}
		invalidate();
		if (p != null) {
			String s = p.getId();
			// A null id keeps the previously stored promotionId.
			if (s != null) {
				promotionId = s;
			}
		}
	}

	/**
	 * Randomly picks a promotion index that differs from the last one and has
	 * a banner image; gives up after about ten attempts and returns the
	 * fallback index.
	 */
	private int pickRandomIndex(List<PromotionVO> list, int i) {

		int index = CiticUtil.randomInt(list.size());
		// The repeat check counts toward i but has no cap of its own.
		if (index == this.lastIndex) {
			i++;
			index = pickRandomIndex(list, i);
		}
		// Once i reaches 10, a missing image returns fallbackIndex (0 from construction) without
		// updating lastIndex.
		if (list.get(index).getBannerImage() == null) {
			if (i < 10) {
				index = pickRandomIndex(list, i + 1);
			} else {
				return fallbackIndex;
			}
		}

		this.lastIndex = index;
		return lastIndex;
	}

	private void bindSectionAd() {
		container.setVisibility(View.VISIBLE);

		// A non-blank description takes precedence over the image and is rendered as HTML text.
		if (sectionAd != null && sectionAd.getDescription() != null
				&& !("".equals(sectionAd.getDescription().trim()))) {
			textView.setText(Html.fromHtml(sectionAd.getDescription()));
			hidden = false;
		} else if (sectionAd != null && sectionAd.getImage() != null) {
			String url = sectionAd.getImage();
			ImageDownloader mImageDownloader = ((CiticApplication) getContext()
					.getApplicationContext()).getImageDownloader();
			imageView.loadImage(url, "KEY_ITEM_BANNER",
					mImageDownloader);
			textView.setVisibility(View.GONE);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setVisibility(View.VISIBLE);
			hidden = false;
		}
		invalidate();
		// An ad without a promotion id keeps the previous id, so a tap forwards whatever id was
		// stored before.
		if (sectionAd != null) {
			String s = sectionAd.getPromotionId();
			if (s != null) {
				promotionId = s;
			}
		}
	}

	public void setOnBannerClickListener(
			OnBannerClickListener bannerClickListener) {
		this.bannerClickListener = bannerClickListener;
	}

	public interface OnBannerClickListener {
		public void onBannerClick(String promotionId);
	}
}
