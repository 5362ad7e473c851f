/*
 * Abstract base for tab pages. onCreateView inflates a shared frame holding a header (icon, stock
 * icon, title) and a content slot, caches the hosting TabActivity and its header view, and then
 * asks the subclass for content through createContentView. onContentAttached is called only when
 * that returns a view. The header setters rely on views bound in onCreateView, so they must be
 * called after it. onPageShown compares navState with the current AppConfig language and calls
 * onStateChanged once per change. Clicks on the header go to the listener set through
 * setEndListener.
 */
package com.gt.citic.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.item.ItemHeaderView;
import com.gt.citic.util.CiticUtil;

import lib.gt.page.TransitionFragment;
import lib.gt.view.OhTextView;

public abstract class BaseTabFragment extends TransitionFragment {

    protected TabActivity activity;
    private HeaderClickListener headerClickListener;
    protected View rootView;
    protected ImageView icon;
    protected ImageView stockIcon;
    protected OhTextView title;
    protected ItemHeaderView header;
    protected RelativeLayout headerLayout;
    /**
     * Language seen at the last onCreateView or language change; cleared in onDestroy.
     */
    protected Language navState;

    public interface HeaderClickListener {
        void onClick();
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onContentAttached();

    protected abstract void onStateChanged(Language oldState, Language newState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recording the language here lets onPageShown detect a switch made while this page was
        // away.
        navState = AppConfig.Language.currentLanguage;
        rootView = inflater.inflate(R.layout.page_base_fragment, container, false);

        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.page_base_fragment_content);
        // The cast requires the host activity to be a TabActivity, or a ClassCastException is
        // thrown.
        activity = (TabActivity) getActivity();
        activity.getContentFragment().attach(activity);
        header = activity.getHeaderView();
        title = (OhTextView) rootView.findViewById(R.id.page_base_fragment_title);
        icon = (ImageView) rootView.findViewById(R.id.page_base_fragment_icon);
        stockIcon = (ImageView) rootView.findViewById(R.id.page_base_fragment_stocIcon);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.page_base_fragment_header);

        // When a subclass returns null, no content is added to the frame and onContentAttached is
        // not called.
        View cv = createContentView(inflater, container, savedInstanceState);
        if (cv != null) {
            content.addView(cv);
            onContentAttached();
        }

        // The listener field is read at click time, so setEndListener works whether it is called
        // before or after this view exists.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onClick();
                }
            }
        });

        return rootView;
    }

    /**
     * Searches only the frame built in onCreateView, and returns null before then.
     */
    public final View findViewById(int resId) {
        return this.rootView != null ? this.rootView.findViewById(resId) : null;
    }

    public void setTitleRes(int res) {
        // Ids of 0 or below are skipped, leaving the title unchanged.
        if (res > 0) {
            Log.i("TabContentFragment", "TabContentFragment ================= onCreateView");
            title.setTextRes(res);
        }
    }

    public void setTitle(String s) {
        // A null string leaves the title unchanged; any other text is passed through
        // CiticUtil.toSpannedHtml before display.
        if (s != null) {
            title.setText(CiticUtil.toSpannedHtml(s));
        }
    }

    public void resetTitle() {
        // Does nothing while the title view is not yet bound.
        if (title != null) {
            title.resetText();
        }
    }

    public void setIcon(int icon) {
        // -1 hides the icon; any other value is used as a drawable id and makes the icon visible.
        if (icon == -1) {
            this.icon.setVisibility(View.GONE);
        } else {
            this.icon.setImageResource(icon);
            this.icon.setVisibility(View.VISIBLE);
        }
    }

    public void showStockIcon() {
        this.stockIcon.setVisibility(View.VISIBLE);
    }

    public void hideStockIcon() {
        this.stockIcon.setVisibility(View.GONE);
    }

    public TabActivity getTabActivity() {
        // Fetches the activity again when onDestroy has cleared it or onCreateView has not run
        // yet.
        if (activity == null) {
            activity = (TabActivity) getActivity();
        }
        return activity;
    }

    public void setHeaderHidden(boolean hidden) {
        if (hidden) {
            this.headerLayout.setVisibility(View.GONE);
        } else {
            this.headerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // The values are compared by reference. For example, if navState holds A and the app
        // switched to B while this page was hidden, onStateChanged(A, B) runs once and navState
        // becomes B, so the next showing makes no call.
        if (this.navState != AppConfig.Language.currentLanguage) {
            Language lastState = this.navState;
            this.navState = AppConfig.Language.currentLanguage;
            onStateChanged(lastState, AppConfig.Language.currentLanguage);
        }

        // Runs on every showing, whether or not the language changed.
        resetTitle();
    }

    @Override
    public void onDestroy() {
        activity = null;
        header = null;
        navState = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, meaning the key is not consumed; subclasses override this to handle keys.
        return false;
    }

    public void setEndListener(HeaderClickListener headerListener) {
        // Only one listener is kept; a later call replaces it, and null stops header clicks from
        // being forwarded.
        this.headerClickListener = headerListener;
    }
}
