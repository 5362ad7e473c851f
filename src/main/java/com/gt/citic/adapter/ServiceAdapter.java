package com.gt.citic.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base adapter of the service grids (credit card services, promotions). Each page supplies the
 * count and the cells in an anonymous subclass; the context may be null when the adapter is made
 * at field initialisation, so the cells take their context from the page instead.
 */
public abstract class ServiceAdapter extends BaseAdapter {

    /**
     * Held as given, including null.
     */
    protected Context context;

    /**
     * Subclasses read the context field directly.
     */
    public ServiceAdapter(Context context) {
        this.context = context;
    }
}
