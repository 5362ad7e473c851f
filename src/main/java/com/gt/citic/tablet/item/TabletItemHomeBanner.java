/*
 * Shows up to two promotion banners read from DbReader, each with a title, an image fetched
 * through the shared ImageLoader and a progress spinner. refreshBanners chooses the layout: one
 * promotion fills only the first slot, two or more fill both slots with promotions picked at
 * random through pickBannerIndex, and none switches to showEmptyState. The promotion ids taken
 * from each chosen promotion's first detail row are kept in fields and handed to a
 * PromotionListFragment when the matching image is tapped. setTabletMainActivity must be called
 * before a tap, because onClick uses the activity for analytics and navigation.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.api.ApiImageDownloader;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.promotion.PromotionListFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.CiticUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

public class TabletItemHomeBanner extends LinearLayout implements View.OnClickListener {

    /**
     * Index returned by the most recent recorded pickBannerIndex call, or -1 before any pick; a
     * fresh draw equal to it is redrawn, so the same promotion tends not to appear twice in a row.
     */
    private int lastPickedIndex = -1;

    private int spareCount = 0;

    /**
     * Ids from the first detail row of the promotion in each slot; onClick passes the matching one
     * under "promotionID". When no detail row is found the field keeps its previous value, which
     * is null at first.
     */
    private String firstPromotionId;
    private String secondPromotionId;
    private ProgressBar firstWrongProgress;
    private ProgressBar secondWrongProgress;
    private OhTextView wrongText;
    private ImageView firstBannerImage;
    private ImageView secondBannerImage;
    private OhTextView firstBannerText;
    private OhTextView secondBannerText;
    /**
     * Overwritten with the id of each promotion chosen in the two-slot case, so after
     * refreshBanners it holds the second slot's id whenever that id is non-null.
     */
    private String lastPromotionId;
    private RelativeLayout firstBannerLayout;
    private RelativeLayout secondBannerLayout;

    /**
     * onClick reads the language tag from it and opens the sub-fragment through it; it is null
     * until setTabletMainActivity runs.
     */
    private TabletMainActivity mainActivity;

    public void setTabletMainActivity(TabletMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public TabletItemHomeBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabletItemHomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemHomeBanner(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_home_banner, this);
        firstBannerText = (OhTextView) view.findViewById(R.id.tablet_item_home_banner_fristBannerTxt);
        secondBannerText = (OhTextView) view.findViewById(R.id.tablet_item_home_banner_secondBannerTxt);
        wrongText = (OhTextView) view.findViewById(R.id.tablet_item_home_banner_mWrongTxt);
        firstBannerImage = (ImageView) view.findViewById(R.id.tablet_item_home_banner_fristBannerImgV);
        secondBannerImage = (ImageView) view.findViewById(R.id.tablet_item_home_banner_secondBannerImgV);
        firstWrongProgress = (ProgressBar) view.findViewById(R.id.tablet_item_home_banner_fristWrongProgressBar);
        secondWrongProgress = (ProgressBar) view.findViewById(R.id.tablet_item_home_banner_secondWrongProgressBar);
        firstBannerLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_home_banner_fristBannerRl);
        secondBannerLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_home_banner_secondBannerRl);

        // Each slot's height is set to 13.2% of the display height. For example, a display 800
        // pixels high gives (int)(800 * 0.132) = 105 pixels. The params are changed in place
        // during construction, before the view is first laid out.
        ViewGroup.LayoutParams layoutParams = firstBannerLayout.getLayoutParams();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        layoutParams.height = (int) (height * 0.132);
        ViewGroup.LayoutParams layoutParams2 = secondBannerLayout.getLayoutParams();
        layoutParams2.height = (int) (height * 0.132);
    }

    /**
     * 刷新
     */
    public void refreshBanners() {
        // Restores the visibility that showEmptyState or a single-promotion refresh may have
        // changed, so every refresh starts with both slots shown and the error text hidden.
        firstBannerLayout.setVisibility(VISIBLE);
        secondBannerLayout.setVisibility(VISIBLE);
        firstBannerText.setVisibility(VISIBLE);
        secondBannerText.setVisibility(VISIBLE);
        secondBannerImage.setVisibility(VISIBLE);
        wrongText.setVisibility(GONE);
        wrongText.resetText();

        List<PromotionVO> promotionVOs = DbReader.getInstance().getPromotions();
        if (null != promotionVOs && promotionVOs.size() > 0) {

            // With exactly one promotion, the second slot's text, image and spinner are hidden.
            // The first slot then uses that promotion even if it has no banner image, unlike the
            // random path below.
            if (promotionVOs.size() == 1) {
                PromotionVO promotion = promotionVOs.get(0);
                secondBannerText.setVisibility(View.INVISIBLE);
                secondBannerImage.setVisibility(View.INVISIBLE);
                secondWrongProgress.setVisibility(View.INVISIBLE);
                String banner = null;
                // Only the first detail row supplies the banner URL and the promotion id. With no
                // rows, the title is still shown but no image is loaded.
                List<PromotionDetailVO> lstPromotionVOs = DbReader.getInstance().getPromotionDetails(promotion.getId());
                if (null != lstPromotionVOs && lstPromotionVOs.size() > 0) {
                    banner = lstPromotionVOs.get(0).getBanner();
                    firstPromotionId = lstPromotionVOs.get(0).getPromotion_id();
                }

                String title = promotion.getName();
                firstBannerText.setText(Html.fromHtml(title));

                if (null != banner) {
                    loadBanner(banner, firstBannerImage, firstWrongProgress);
                    firstBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } else {
                // Two passes fill the two slots: pass 0 loads the first slot with loadBanner and
                // pass 1 loads the second with loadBlurredBanner. Each pass starts pickBannerIndex
                // with a try count of 0. Because the first pick updates lastPickedIndex, the
                // second draw is steered away from it.
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        int index = 0;
                        PromotionVO promotion = promotionVOs.get(pickBannerIndex(promotionVOs, index));
                        String banner = null;
                        // A null list entry, or a promotion without a banner image, leaves this
                        // slot's title and image as the previous refresh set them.
                        if (null != promotion && null != promotion.getBannerImage()) {
                            List<PromotionDetailVO> lstPromotionVOs = DbReader.getInstance().getPromotionDetails(promotion.getId());
                            if (null != lstPromotionVOs && lstPromotionVOs.size() > 0) {
                                banner = lstPromotionVOs.get(0).getBanner();
                                firstPromotionId = lstPromotionVOs.get(0).getPromotion_id();
                            }

                            String title = promotion.getName();
                            firstBannerText.setText(Html.fromHtml(title));
                            if (null != banner) {
                                loadBanner(banner, firstBannerImage, firstWrongProgress);
                            }
                        }
                        // invalidate only requests a redraw; the image itself arrives later
                        // through the loader callback.
                        invalidate();

                        if (null != promotion) {
                            String id = promotion.getId();
                            if (null != id) {
                                lastPromotionId = id;
                            }
                        }

                    } else {
                        int index = 0;
                        PromotionVO promotion = promotionVOs.get(pickBannerIndex(promotionVOs, index));
                        String banner = null;
                        if (null != promotion && null != promotion.getBannerImage()) {
                            List<PromotionDetailVO> lstPromotionVOs = DbReader.getInstance().getPromotionDetails(promotion.getId());
                            if (null != lstPromotionVOs && lstPromotionVOs.size() > 0) {
                                banner = lstPromotionVOs.get(0).getBanner();
                                secondPromotionId = lstPromotionVOs.get(0).getPromotion_id();
                            }

                            String title = promotion.getName();
                            secondBannerText.setText(Html.fromHtml(title));
                            if (null != banner) {
                                loadBlurredBanner(banner, secondBannerImage, secondWrongProgress);
                            }
                        }
                        invalidate();

                        if (null != promotion) {
                            String id = promotion.getId();
                            if (null != id) {
                                lastPromotionId = id;
                            }
                        }
                    }
                }
            }

            // Both images are wired to onClick even in the one-promotion case. There the second
            // image is invisible, so it receives no taps.
            firstBannerImage.setOnClickListener(this);
            secondBannerImage.setOnClickListener(this);

        } else {
            showEmptyState();
        }
    }

    /**
     * 加载图片
     * @param url
     * @param imageView
     * @param wrongProgress
     */
    public void loadBanner(String url, final ImageView imageView, final View wrongProgress) {

        // The shared ImageLoader is configured with an ApiImageDownloader built from this view's
        // context before each load. loadImage then fetches the bitmap asynchronously and reports
        // to the listener below, without binding the result to a view.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getContext()).imageDownloader(new ApiImageDownloader(getContext())).build());
        imageLoader.loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Clearing the old bitmap and showing the spinner marks the slot as loading while
                // the new image is fetched.
                imageView.setImageBitmap(null);
                wrongProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the spinner is hidden and the image stays empty, because
                // onLoadingStarted has already cleared it.
                wrongProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                
                // If the ImageView has not been measured yet (width or height 0), the loaded
                // bitmap is dropped and the spinner stays visible. The image appears only when the
                // view already has a size.
                if (height != 0 && width != 0) {
                    
                    Bitmap bitmap = null;
                    bitmap = PopupUtils.enlargeBitmap(loadedImage);
                    imageView.setImageBitmap(bitmap);
                    
                    wrongProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 加载图片
     * @param url
     * @param imageView
     * @param wrongProgress
     */
    public void loadBlurredBanner(String url, final ImageView imageView, final View wrongProgress) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getContext()).imageDownloader(new ApiImageDownloader(getContext())).build());
        // Uses the same configure-then-load sequence as loadBanner, but the finished bitmap is
        // composed from the enlarged image before it is displayed.
        imageLoader.loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageBitmap(null);
                wrongProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                wrongProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                int width = imageView.getWidth();
                int height = imageView.getHeight();

                if (height != 0 && width != 0) {

                    // The top half is cut from the enlarged bitmap, and the bottom half from a
                    // copy rounded with radius 5; both halves are then overlaid on the enlarged
                    // bitmap. The halves use integer division, so for a height of 201 each half is
                    // 100 rows high, with the top starting at row 0 and the bottom at row 100.
                    Bitmap resizeBitmap = PopupUtils.enlargeBitmap(loadedImage);

                    Bitmap topBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight() / 2);
                    
                    Bitmap roundedBitmap = PopupUtils.toRoundedBitmap(resizeBitmap, 5.0F);
                    Bitmap bottomBitmap = Bitmap.createBitmap(roundedBitmap, 0, roundedBitmap.getHeight() / 2, roundedBitmap.getWidth(),
                            roundedBitmap.getHeight() / 2);

                    Bitmap mertgedBitmap = PopupUtils.overlayBitmaps(resizeBitmap, topBitmap, bottomBitmap);
                    
                    imageView.setImageBitmap(mertgedBitmap);

                    wrongProgress.setVisibility(View.GONE);

                    // The intermediate bitmaps are recycled after the merged bitmap has been
                    // handed to the view, which frees their pixel memory. None of them may be used
                    // after this point.
                    resizeBitmap.recycle();
                    topBitmap.recycle();
                    roundedBitmap.recycle();
                    bottomBitmap.recycle();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Draws a random index and retries in two cases: the draw repeats lastPickedIndex, or the
     * promotion at that index has no banner image. Each retry passes a larger tryCount. A frame
     * whose tryCount is 10 or more and that lands on a promotion without an image returns 0
     * without recording it. Example: with lastPickedIndex 1, a draw of 1 triggers a retry with
     * tryCount 1. If that retry draws 2 and promotion 2 has an image, lastPickedIndex becomes 2
     * and 2 is returned.
     */
    private int pickBannerIndex(List<PromotionVO> promotionVOs, int tryCount) {
        int index = CiticUtil.randomInt(promotionVOs.size());
        if (index == lastPickedIndex) {
            index = pickBannerIndex(promotionVOs, ++tryCount);
        }

        if (promotionVOs.get(index).getBannerImage() == null) {
            // 10 tries to find a banner with image, otherwise return the first
            // one
            if (tryCount >= 10) {
                return 0;
            }
            index = pickBannerIndex(promotionVOs, tryCount + 1);
        }

        lastPickedIndex = index;
        return lastPickedIndex;
    }

    /**
     * Hides both slots, blanks their titles with two spaces, and then shows the error text that
     * refreshBanners had hidden.
     */
    public void showEmptyState() {
        firstBannerLayout.setVisibility(INVISIBLE);
        secondBannerLayout.setVisibility(INVISIBLE);
        firstBannerText.setText("  ");
        secondBannerText.setText("  ");
        firstBannerText.setVisibility(View.INVISIBLE);
        secondBannerText.setVisibility(View.INVISIBLE);
        wrongText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        Bundle bundle = new Bundle();
        // The tapped view is matched by id against the two images. The same analytics event,
        // suffixed with the activity's language tag, is sent for either slot.
        if (view.getId() == firstBannerImage.getId()) {
            AnalyticsManager.getInstance().trackEvent("Home/Promotion banner" + mainActivity.getLanguageTag(), null, null);
            bundle.putSerializable("promotionID", firstPromotionId);
        } else if (view.getId() == secondBannerImage.getId()) {
            AnalyticsManager.getInstance().trackEvent("Home/Promotion banner" + mainActivity.getLanguageTag(), null, null);
            bundle.putSerializable("promotionID", secondPromotionId);
        }

        // A PromotionListFragment is opened for any click that reaches this point. If the view is
        // neither image, the bundle has no "promotionID" entry.
        BaseTabletFragment fragment = new PromotionListFragment();
        fragment.setArguments(bundle);
        mainActivity.openSubFragment(fragment);
    }

}
