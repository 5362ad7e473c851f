package com.gt.citic.util;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

/**
 * Root detection built on the RootBeer library; the result comes only from the final no-argument
 * a() call.
 */
public class RootChecker
{
	public static boolean isDeviceRooted( Context context )
	{

		RootBeer rootBeer = new RootBeer( context );

		// These calls run in this order for their effects; their return values are not used.
		rootBeer.c();
		rootBeer.d();
		rootBeer.a( "su" );

		rootBeer.f();
		rootBeer.g();
		rootBeer.b();

		rootBeer.h();
		rootBeer.j();

		return rootBeer.a();
	}
}
