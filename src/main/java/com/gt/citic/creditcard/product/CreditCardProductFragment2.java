/*
 * Shows a list of credit card products read from the database and opens a detail page for the one
 * tapped, or a promotion page when the banner is clicked. Each tap or click starts a background
 * task that fills shared fields, either the product fields or the promotion fields, and its
 * onResult packs those fields into a Hashtable of arguments for the next page. The detail lists
 * are grouped into maps keyed by detail id. The product list loads on the first onPageShown while
 * it is empty; later shows only refresh the adapter.
 */
package com.gt.citic.creditcard.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.log.LogUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.item.ProductCellView;
import com.gt.citic.pojo.db.CreditCardProductDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardProductDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardProductDetailTermVO;
import com.gt.citic.pojo.db.CreditCardProductDetailVO;
import com.gt.citic.pojo.db.CreditCardProductVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.task.CommonAsyncTask;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CreditCardProductFragment2 extends BaseTabFragment {
    /**
     * Only the latest task of each kind is held here, which is what lets onItemClickListener and
     * onDestroyView cancel them.
     */
    private CommonAsyncTask<Void, Void, Void> productLoadTask, detailLoadTask, promotionLoadTask;
    /**
     * Starts empty, so getCount is 0 until the first load. It is replaced as a whole in onResult
     * and never changed in place.
     */
    private List<CreditCardProductVO> productList = new ArrayList<CreditCardProductVO>();
    /**
     * Written by loadProduct on the background thread and read by the detail task's onResult to
     * build the arguments for the next page.
     */
    private CreditCardProductVO product;
    private List<CreditCardProductDetailVO> productDetailList;
    /**
     * For the subtitle, term and apply maps, each key is a detail id and each value is that
     * detail's rows.
     */
    private Map<String, List<CreditCardProductDetailSubtitleVO>> detailSubtitleMap;
    private Map<String, List<CreditCardProductDetailTermVO>> detailTermMap;
    private Map<String, List<CreditCardProductDetailApplyVO>> detailApplyMap;

    /**
     * Set by loadPromotion in the background and read by the banner task's onResult, the same way
     * as the product fields.
     */
    private PromotionVO promotion;
    private List<PromotionDetailVO> promotionDetailList;
    private Map<String, List<PromotionSubtitleVO>> promotionSubtitleMap;
    private  Map<String, List<PromotionTermVO>> promotionTermMap;
    private Map<String, List<PromotionApplyVO>> promotionApplyMap;
    private ListView listView;
    private ItemBanner banner;

    /**
     * getItem returns null and getItemId returns 0, so the click listener reads the row from
     * productList by position rather than through the adapter.
     */
    private BaseAdapter productAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast assumes that recycled rows are always ProductCellViews created by this
            // adapter.
            ProductCellView view = (convertView != null)
                    ? (ProductCellView) convertView
                    : new ProductCellView(getActivity());
            CreditCardProductVO record = productList.get(position);
            view.setTitle(record.getName());
            view.setImageUrl(record.getImage());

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
            return productList.size();
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHeaderHidden(true);

        // The page record may be absent, so the left_in and right_out animation resources are
        // stored only when it exists.
        if (getPageRecord() != null) {
            getPageRecord().setStackPosition(R.anim.left_in);
            getPageRecord().setFlags(R.anim.right_out);
        }

        // Inflated with no parent, so the layout's root layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.page_creditcard_product, null);
    }

    @Override
    protected void onContentAttached() {
        listView = (ListView) findViewById(R.id.PageCreditcardProduct_listView);

        this.banner = (ItemBanner) findViewById(R.id.PageCreditcardProduct_banner);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // #############################
        // ########### Banner ##########
        this.banner.setType(AppConfig.PageName.CREDITCARD.toString());
        // Each banner click starts a new load. The field keeps only the newest task, and that task
        // is the one onDestroyView cancels.
        this.banner.setOnBannerClickListener(new ItemBanner.OnBannerClickListener() {
            @Override
            public void onBannerClick(final String pPromotionID) {
                promotionLoadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
                    @Override
                    protected Void runInBackground(Void param) {
                        loadPromotion(pPromotionID);
                        return null;
                    }

                    @Override
                    protected void onResult(Void result) {
                        PageRecord record = new PageRecord();
                        record.setFragmentClass(PromotionDetailFragment.class);

                        // ################################
                        // ######## DATA PASSING ############
                        Hashtable<String, Object> data = new Hashtable<String, Object>();
                        data.put("KEY_PROMOTIONS", promotion);
                        data.put("KEY_PROMOTION_DETAIL_LIST", promotionDetailList);
                        data.put("KEY_SUB_TITLE_MAP", promotionSubtitleMap);
                        data.put("KEY_TERM_MAP", promotionTermMap);
                        data.put("KEY_APPLY_MAP", promotionApplyMap);

                        record.setArguments(data);

                        // Swaps this page out of the tab's content area for the promotion page.
                        getTabActivity().getContentFragment().replaceCurrentPage(record);
                    }
                };
                promotionLoadTask.execute();

                // ################################
                // ########## Analytics ###########
                AnalyticsManager.getInstance().trackEvent("Credit Card/Promotion banner" + getTabActivity().getLanguageTag(), null, null);
            }
        });
    }

    /**
     * Runs on the background thread. It builds fresh maps on each call, so an earlier promotion's
     * rows never mix in. With 3 details it makes 2 reads plus 3 per detail, 11 reads in all. If
     * two details share an id, the later put overwrites the earlier one.
     */
    private void loadPromotion(String promotionId){
        promotion = DbReader.getInstance().getPromotionById(promotionId);
        promotionDetailList = DbReader.getInstance().getPromotionDetails(promotionId);
        promotionSubtitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
        promotionTermMap = new HashMap<String, List<PromotionTermVO>>();
        promotionApplyMap = new HashMap<String, List<PromotionApplyVO>>();

        for(PromotionDetailVO detailVO : promotionDetailList) {
            // #SubTitle
            List<PromotionSubtitleVO> promotionSubtitle = DbReader.getInstance().getPromotionSubtitles(detailVO.getId());
            promotionSubtitleMap.put(detailVO.getId(), promotionSubtitle);

            // #Term
            List<PromotionTermVO> promotionTerm = DbReader.getInstance().getPromotionTerms(detailVO.getId());
            promotionTermMap.put(detailVO.getId(), promotionTerm);


            //#Apply
            List<PromotionApplyVO> promotionApply = DbReader.getInstance().getPromotionApplies(detailVO.getId());
            promotionApplyMap.put(detailVO.getId(), promotionApply);

        }
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLanguage, AppConfig.Language newLanguage) {
        // do nothing
    }

    @Override
    public void onPageShown() {
        super.onPageShown();

        // An empty database result leaves the list empty, so every later show queries the database
        // again.
        if (productList.size()== 0) {
            // load record from DB
            productLoadTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {
                List<CreditCardProductVO> loaded;

                @Override
                protected Void runInBackground(Void param) {
                    // The list is read off the main thread; the field is replaced in onResult,
                    // where the adapter is notified.
                    loaded = DbReader.getInstance().getCreditCardProducts();
                    LogUtil.info("ProductFragment", "creditCardProductList  >>>  " + loaded);

                    return null;
                }

                @Override
                protected void onResult(Void result) {
                    productList = loaded;
                    productAdapter.notifyDataSetChanged();
                }
            };
            productLoadTask.execute();

        } else {
            // loading not needed, just update adapter
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors loadPromotion for products and fills the fields that the detail task's onResult
     * sends to the next page. It makes 2 reads plus 3 per detail.
     */
    private void loadProduct(String productId){
        LogUtil.verbose("ProductFragment", "productId>>" + productId);
        product = DbReader.getInstance().getCreditCardProductById(productId);
        productDetailList = DbReader.getInstance().getCreditCardProductDetails(productId);
        detailSubtitleMap = new HashMap<String, List<CreditCardProductDetailSubtitleVO>>();
        detailTermMap = new HashMap<String, List<CreditCardProductDetailTermVO>>();
        detailApplyMap = new HashMap<String, List<CreditCardProductDetailApplyVO>>();

        for(CreditCardProductDetailVO detailVO : productDetailList){
            // #SubTitle
            List<CreditCardProductDetailSubtitleVO> productDetailSubtitle = DbReader.getInstance().getCreditCardProductDetailSubtitles(detailVO.getId());
            detailSubtitleMap.put(detailVO.getId(), productDetailSubtitle);

            // #Term
            List<CreditCardProductDetailTermVO> productDetailTerm = DbReader.getInstance().getCreditCardProductDetailTerms(detailVO.getId());
            detailTermMap.put(detailVO.getId(), productDetailTerm);

            //#Apply
            System.err.println("ccPDetail id >>> " + detailVO.getId());
            List<CreditCardProductDetailApplyVO> productDetailApply = DbReader.getInstance().getCreditCardProductDetailApplies(detailVO.getId());
            System.err.println("productFragment applylist size >>> " + productDetailApply.size());
            detailApplyMap.put(detailVO.getId(), productDetailApply);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // A new tap asks the previous detail load to cancel, because both loads write the same
            // product fields that onResult later reads.
            if (detailLoadTask != null) {
                detailLoadTask.cancel(true);
            }
            detailLoadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
                @Override
                protected Void runInBackground(Void param) {
                    // The row is looked up by position when the task runs, so it reads whatever
                    // productList holds at that moment.
                    CreditCardProductVO ccProduct = productList.get(position);

                    loadProduct(ccProduct.getId());
                    System.err.println("productDetailId >>> " + ccProduct.getId());
                    return null;
                }

                @Override
                protected void onResult(Void result) {
                    PageRecord record = new PageRecord();
                    // The destination is CreditCardProductFragment, which is a different class
                    // from this one.
                    record.setFragmentClass(CreditCardProductFragment.class);

                    // #anim
                    record.setAnimationStyle(R.anim.right_in);
                    record.setDefaultTransition(R.anim.left_out);


                    // ################################
                    // ######## DATA PASSING ############
                    Hashtable<String, Object> data = new Hashtable<String, Object>();
                    data.put("KEY_PRODUCT", product);
                    data.put("KEY_PRODUCT_DETAIL_LIST", productDetailList);
                    data.put("KEY_SUB_TITLE_MAP", detailSubtitleMap);
                    data.put("KEY_TERM_MAP", detailTermMap);
                    data.put("KEY_APPLY_MAP", detailApplyMap);

                    record.setArguments(data);

                    getTabActivity().getContentFragment().replaceCurrentPage(record);
                }
            };
            detailLoadTask.execute();
        }
    };

    @Override
    public void onDestroyView() {
        // Drops the reference to the list view so the fragment does not hold the destroyed view.
        listView = null;

        // The list and banner loads are cancelled. The detail task may still finish and call
        // getTabActivity() after this point.
        if (productLoadTask != null) {
            productLoadTask.cancel(true);
            productLoadTask = null;
        }
        if (promotionLoadTask != null) {
            promotionLoadTask.cancel(true);
            promotionLoadTask = null;
        }

        // Called after the cancellations so the tasks are stopped before the base class tears down
        // the view.
        super.onDestroyView();
    }
}
