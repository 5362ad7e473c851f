/*
 * Lists credit card services from DbReader in a grid and opens the chosen one in
 * CreditCardServiceDetailFragment. On the first resume, loadTask reads all services in
 * runInBackground, and onResult builds a ServiceGridView on the shared adapter and adds it to the
 * page_gear_view container. A tap starts detailTask, which calls loadServiceDetails to fill the
 * selected service, its detail list and three maps keyed by detail id. It then copies them under a
 * lock and hands them to the detail page through a PageRecord that replaces the current page.
 * onDestroyView clears the grid and the service list so the next onResume loads them again.
 */
package com.gt.citic.creditcard.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.adapter.ServiceAdapter;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.ServiceGridView;
import com.gt.citic.item.ServiceItemView;
import com.gt.citic.pojo.db.CreditCardServiceDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailTermVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailVO;
import com.gt.citic.pojo.db.CreditCardServiceVO;
import com.gt.citic.task.CommonAsyncTask;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CreditCardServiceListFragment extends BaseTabFragment {
    /**
     * loadTask fills the grid; detailTask prepares the arguments for the detail page after a tap.
     */
    private CommonAsyncTask<Void, Void, Void> loadTask, detailTask;

    private FrameLayout container;

    private ServiceGridView listView;

    private CreditCardServiceVO selectedService;
    /**
     * Written by loadServiceDetails and read straight after under the same lock; these fields only
     * carry data between those two steps.
     */
    private List<CreditCardServiceDetailVO> serviceDetails;
    private Map<String, List<CreditCardServiceDetailSubtitleVO>> subTitleMap;
    private Map<String, List<CreditCardServiceDetailTermVO>> termMap;
    private Map<String, List<CreditCardServiceDetailApplyVO>> applyMap;

    /**
     * Service list behind the grid; onDestroyView sets it to null, which makes the adapter report
     * zero items.
     */
    private List<CreditCardServiceVO> services = new ArrayList<>();

    /**
     * Items are drawn straight from services by position; getItem and getItemId carry no data.
     */
    private ServiceAdapter adapter = new ServiceAdapter(getActivity()) {

        ServiceItemView itemView;

        @Override
        public int getCount() {
            // Guards against the null list left by onDestroyView.
            return services != null ? services.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when one is given; the shared itemView field only holds the
            // view being filled now.
            if (convertView != null) {
                itemView = (ServiceItemView) convertView;
            } else {
                itemView = new ServiceItemView(getActivity());
            }

            // With no services loaded, the cell shows a single space and no image instead of
            // reading from an empty list.
            if (services != null && services.size() > 0) {

                CreditCardServiceVO service = services.get(position);
                itemView.setText(service.getName());
                itemView.loadImage(service.getBanner(), 3L);
            } else {
                itemView.setText(" ");
                itemView.setImageUrl(null);
            }

            return itemView;
        }
    };

    private ServiceGridView.OnServiceClickListener itemClickListener = new ServiceGridView.OnServiceClickListener() {

        @Override
        public void onServiceClick(ServiceGridView listView, View view, final int position, final long id) {
            // Each tap replaces detailTask; an earlier one still running is not cancelled, and
            // both write the same fields, so each loads and copies them under one lock.
            detailTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
                private CreditCardServiceVO taskService;
                private List<CreditCardServiceDetailVO> taskDetails;
                private Map<String, List<CreditCardServiceDetailSubtitleVO>> taskSubTitleMap;
                private Map<String, List<CreditCardServiceDetailTermVO>> taskTermMap;
                private Map<String, List<CreditCardServiceDetailApplyVO>> taskApplyMap;

                @Override
                protected Void runInBackground(Void v) {

                    synchronized (CreditCardServiceListFragment.this) {
                        // The service is found by the id argument, cast to int and used as an
                        // index into services, not by position.
                        loadServiceDetails(services.get((int) id).getId());
                        // Copying into task fields inside the lock keeps a later tap's
                        // loadServiceDetails from changing what this task passes on.
                        taskService = selectedService;
                        taskDetails = serviceDetails;
                        taskSubTitleMap = subTitleMap;
                        taskTermMap = termMap;
                        taskApplyMap = applyMap;
                    }
                    return null;
                }

                @Override
                protected void onResult(Void result) {
                    PageRecord pageRecord = new PageRecord();
                    pageRecord.setFragmentClass(CreditCardServiceDetailFragment.class);

                    // The detail fragment reads these exact keys in its onResume.
                    Hashtable<String, Object> arguments = new Hashtable<>();
                    arguments.put("KEY_SERVICE", taskService);
                    arguments.put("KEY_SERVICE_DETAIL_LIST", taskDetails);
                    arguments.put("KEY_SUB_TITLE_MAP", taskSubTitleMap);
                    arguments.put("KEY_TERM_MAP", taskTermMap);
                    arguments.put("KEY_APPLY_MAP", taskApplyMap);

                    pageRecord.setArguments(arguments);
                    pageRecord.setAnimationStyle(R.anim.right_in);
                    pageRecord.setDefaultTransition(R.anim.left_out);

                    // Replaces the list page with the detail page rather than stacking on top of
                    // it.
                    getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
                }
            };
            detailTask.execute();
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hides the header, and sets the stack position and flags only when a page record exists.
        setHeaderHidden(true);
        if (getPageRecord() != null) {
            getPageRecord().setStackPosition(R.anim.left_in);
            getPageRecord().setFlags(R.anim.right_out);
        }

        // Inflated without attaching; the grid is added to page_gear_view later, in loadTask's
        // onResult.
        return inflater.inflate(R.layout.page_gear, container, false);
    }

    @Override
    protected void onContentAttached() {
        this.container = (FrameLayout) findViewById(R.id.page_gear_view);
    }

    /**
     * Builds fresh maps on every call and fills them with one entry per detail id, which is the
     * key the detail fragment looks up. The detail list from DbReader must be non-null, since it
     * is iterated. Two details with the same id would leave only the last one's lists.
     */
    private void loadServiceDetails(String serviceId) {
        //service
        selectedService = DbReader.getInstance().getCreditCardServiceById(serviceId);
        //service detail
        serviceDetails = DbReader.getInstance().getCreditCardServiceDetails(serviceId);
        subTitleMap = new HashMap<>();
        termMap = new HashMap<>();
        applyMap = new HashMap<>();

        for (CreditCardServiceDetailVO o : serviceDetails) {
            //sub title
            List<CreditCardServiceDetailSubtitleVO> subtitles = DbReader.getInstance().getCreditCardServiceDetailSubtitles(o.getId());
            subTitleMap.put(o.getId(), subtitles);
            //terms and conditions
            List<CreditCardServiceDetailTermVO> terms = DbReader.getInstance().getCreditCardServiceDetailTerms(o.getId());
            termMap.put(o.getId(), terms);
            //application info.
            List<CreditCardServiceDetailApplyVO> applies = DbReader.getInstance().getCreditCardServiceDetailApplies(o.getId());
            applyMap.put(o.getId(), applies);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when no grid exists yet, that is on the first resume or after onDestroyView
        // has reset listView.
        if (listView == null) {
            loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {

                @Override
                protected Void runInBackground(Void v) {
                    services = DbReader.getInstance().getCreditCardServices();

                    return null;
                }

                @Override
                protected void onResult(Void result) {

                    // The grid is built after the services are loaded, so the adapter's first
                    // count is the full list.
                    listView = new ServiceGridView(getActivity());

                    listView.setAdapter(adapter);
                    // Adds the grid and its click listener only into an empty container, so
                    // repeated loads do not stack grids.
                    if (container.getChildCount() == 0) {
                        container.addView(listView);
                        listView.setOnItemClickListener(itemClickListener);
                    }
                }
            };

            loadTask.execute();
        }
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLang, AppConfig.Language newLang) {

    }

    @Override
    public void onDestroyView() {
        // Empties the container and nulls listView so the next onResume builds and adds a fresh
        // grid; a loadTask still running is cancelled.
        container.removeAllViews();
        listView = null;

        services = null;

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroyView();
    }

    public ServiceGridView getListView() {
        // Null until loadTask's onResult has run, and again after onDestroyView.
        return listView;
    }
}
