/*
 * Lets the user pick one of three display languages from checkable rows and applies the choice
 * app-wide. Each click writes the global AppConfig.Language.currentLanguage, and
 * selectCurrentLanguage then redraws the checks from that global. Only when the new value differs
 * from the inherited navState does the code notify WatchListManager and the application. It then
 * runs onStateChanged, which records the new language in navState and reloads the tab pages.
 */
package com.gt.citic.e.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.ItemLanguageItemBar;
import com.gt.citic.support.WatchListManager;

public class LanguageSettingsFragment extends BaseTabFragment implements View.OnClickListener{

    private ItemLanguageItemBar traditionalItem;
    private ItemLanguageItemBar simplifiedItem;
    private ItemLanguageItemBar englishItem;

    private final String tag = "SettingsFragment";

    public LanguageSettingsFragment() {
        super();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_language_settings, container, false);
    }

    @Override
    protected void onContentAttached() {
        traditionalItem = (ItemLanguageItemBar) findViewById(R.id.page_language_settings_tc);
        simplifiedItem = (ItemLanguageItemBar) findViewById(R.id.page_language_settings_sc);
        englishItem = (ItemLanguageItemBar) findViewById(R.id.page_language_settings_en);
        traditionalItem.setOnClickListener(this);
        simplifiedItem.setOnClickListener(this);
        englishItem.setOnClickListener(this);
        selectCurrentLanguage();
        super.setTitleRes(R.string.title_language_settings);
        super.setIcon(R.drawable.icon_setting);
    }

    @Override
    public void onPageShown() {
    	super.onPageShown();
        // Re-syncs the checks each time the page is shown, because the global language may have
        // changed while this page was hidden.
        selectCurrentLanguage();
    }

    private void selectCurrentLanguage() {
        // Unchecks all three rows first so at most one stays checked; a language that matches none
        // of the branches leaves every row unchecked.
        clearSelection();
        if(AppConfig.Language.currentLanguage == AppConfig.Language.English)
            englishItem.setChecked(true);
        else if(AppConfig.Language.currentLanguage == AppConfig.Language.TranditionalChinese)
            traditionalItem.setChecked(true);
        else if(AppConfig.Language.currentLanguage == AppConfig.Language.Chinese)
            simplifiedItem.setChecked(true);
    }

    private void clearSelection() {
        traditionalItem.setChecked(false);
        simplifiedItem.setChecked(false);
        englishItem.setChecked(false);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == englishItem.getId()) {
            AppConfig.Language.currentLanguage = AppConfig.Language.English;

        } else if(v.getId() == traditionalItem.getId()) {
            AppConfig.Language.currentLanguage = AppConfig.Language.TranditionalChinese;

        } else if(v.getId() == simplifiedItem.getId()) {
            AppConfig.Language.currentLanguage = AppConfig.Language.Chinese;

        }

        selectCurrentLanguage();

        // navState still holds the language from before this click, so tapping the row that is
        // already active stops here and nothing is reloaded.
        if(navState != AppConfig.Language.currentLanguage) {
            WatchListManager.getInstance().setLanguage(AppConfig.Language.currentLanguage);
            getTabActivity().getCiticApplication().updateLanguage(getActivity());
            onStateChanged(navState, AppConfig.Language.currentLanguage);
        }
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLanguage, AppConfig.Language newLanguage) {
        // Reads the global rather than newLanguage; the two hold the same value when called from
        // onClick. Updating navState here makes a repeat tap on the same row a no-op.
        navState = AppConfig.Language.currentLanguage;
        super.resetTitle();
        getTabActivity().getContentFragment().reloadPages();
    }
}
