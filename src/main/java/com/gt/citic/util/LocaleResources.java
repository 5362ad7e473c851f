/*
 * Returns Resources for the language held in AppConfig.Language.currentLanguage, or the context's
 * own Resources for any other value.
 */
package com.gt.citic.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.gt.citic.AppConfig;

import java.util.Locale;

public class LocaleResources {
	 public static Resources getLocalizedResources(Context context) {
		 Resources resources = context.getResources();
			 Configuration config = resources.getConfiguration();
			 // Edits a copy, so the Configuration shared by the passed context is left unchanged.
			 Configuration conf = new Configuration(config);
			 if(AppConfig.Language.currentLanguage==AppConfig.Language.English){
			 	conf.setLocale(Locale.ENGLISH);
			 }else if(AppConfig.Language.currentLanguage==AppConfig.Language.TranditionalChinese){
			 	conf.setLocale(Locale.TRADITIONAL_CHINESE);
			 }else if(AppConfig.Language.currentLanguage==AppConfig.Language.Chinese){
				 conf.setLocale(Locale.SIMPLIFIED_CHINESE);
			 }else{
			 	return resources;
			 }
			 // Builds a separate context for the copied configuration; the caller's context keeps
			 // its original locale.
			 context = context.createConfigurationContext(conf);	  
			 resources = context.getResources();
			 return resources;
	}
}
