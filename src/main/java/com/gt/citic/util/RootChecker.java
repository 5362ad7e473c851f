package com.gt.citic.util;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

/**
 * Root detection built on the RootBeer library; the result comes only from the final isRooted()
 * call.
 */
public class RootChecker
{
	public static boolean isDeviceRooted( Context context )
	{

		RootBeer rootBeer = new RootBeer( context );

		// These calls run in this order for their effects; their return values are not used.
		rootBeer.detectRootManagementApps();
		rootBeer.detectPotentiallyDangerousApps();
		rootBeer.checkForBinary( "su" );

		rootBeer.checkForDangerousProps();
		rootBeer.checkForRWPaths();
		rootBeer.detectTestKeys();

		rootBeer.checkSuExists();
		rootBeer.checkForRootNative();

		return rootBeer.isRooted();
	}
}
