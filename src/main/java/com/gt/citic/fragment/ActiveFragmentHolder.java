package com.gt.citic.fragment;

import lib.gt.page.BaseFragment;
import lib.gt.page.PageManager;

/**
 * The page the back path asks first: the page PageManager shows now, and whether a stack has a
 * page to go back to.
 */
public class ActiveFragmentHolder {

    public static BaseFragment getCurrentFragment() {
        PageManager pageManager = PageManager.getInstance();
        // Null when PageManager has no instance yet.
        return pageManager != null ? pageManager.getCurrentFragment() : null;
    }

    public static boolean canGoBack(String tag) {
        PageManager pageManager = PageManager.getInstance();
        // False when PageManager has no instance.
        return pageManager != null && pageManager.hasBackStack(tag);
    }
}
