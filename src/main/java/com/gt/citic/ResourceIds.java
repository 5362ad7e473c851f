/*
 * Maps custom view attributes to their positions inside styled-attribute arrays. Each nested int
 * array lists the attribute ids one view type reads, and each int constant named after that array
 * and an attribute gives that attribute's index within it. A TypedArray obtained with one of these
 * arrays holds its values in the same order, so reading it at the named constant returns that
 * attribute. Every constant here matches its array's order, so the two must change together.
 */
package com.gt.citic;

public final class ResourceIds {
	/**
	 * Groups, for each attribute set, an index constant per attribute and then, further down, the
	 * array itself; the constants are listed by name rather than by value, so only their values
	 * tie them to the arrays.
	 */
	public static final class Styleable {
		/**
		 * Example: CirclePageIndicator_android_orientation is 0 because android.R.attr.orientation
		 * is the first entry of the CirclePageIndicator array.
		 */
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 1;
		public static final int CirclePageIndicator_fillColor = 3;
		public static final int CirclePageIndicator_pageColor = 4;
		public static final int CirclePageIndicator_radius = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		/**
		 * strokeWidth sits at index 2, between centered and fillColor in the array, even though
		 * its constant is listed last in this group.
		 */
		public static final int CirclePageIndicator_strokeWidth = 2;
		/**
		 * FontFamilyFont reads fontStyle first, so fontStyle is 0, font 1 and fontWeight 2.
		 */
		public static final int FontFamilyFont_font = 1;
		public static final int FontFamilyFont_fontStyle = 0;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 3;
		public static final int FontFamily_fontProviderFetchStrategy = 4;
		public static final int FontFamily_fontProviderFetchTimeout = 5;
		public static final int FontFamily_fontProviderPackage = 1;
		public static final int FontFamily_fontProviderQuery = 2;
		public static final int ItemFlippingView_isTablet = 0;
		public static final int ItemIndicator_indication_off = 0;
		public static final int ItemIndicator_indication_on = 1;
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		/**
		 * MapAttrs holds 24 attributes, indexes 0 to 23; the ambient, zoom-preference and bounds
		 * entries come after the ui and lifecycle entries, so they take the highest numbers, for
		 * example ambientEnabled at 17 right after uiMapToolbar at 16.
		 */
		public static final int MapAttrs_ambientEnabled = 17;
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraMaxZoomPreference = 19;
		public static final int MapAttrs_cameraMinZoomPreference = 18;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_latLngBoundsNorthEastLatitude = 22;
		public static final int MapAttrs_latLngBoundsNorthEastLongitude = 23;
		public static final int MapAttrs_latLngBoundsSouthWestLatitude = 20;
		public static final int MapAttrs_latLngBoundsSouthWestLongitude = 21;
		public static final int MapAttrs_liteMode = 6;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 7;
		public static final int MapAttrs_uiMapToolbar = 16;
		public static final int MapAttrs_uiRotateGestures = 8;
		public static final int MapAttrs_uiScrollGestures = 9;
		public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 10;
		public static final int MapAttrs_uiTiltGestures = 11;
		public static final int MapAttrs_uiZoomControls = 12;
		public static final int MapAttrs_uiZoomGestures = 13;
		public static final int MapAttrs_useViewLifecycle = 14;
		public static final int MapAttrs_zOrderOnTop = 15;
		public static final int OhEditTextAttr_has_separator = 0;
		public static final int OhEditTextAttr_number_format = 1;
		public static final int OhImageButtonStyle_android_gravity = 0;
		public static final int OhImageButtonStyle_disableIconDrawable = 1;
		public static final int OhImageButtonStyle_iconDrawable = 2;
		public static final int OhImageButtonStyle_iconHeight = 3;
		public static final int OhImageButtonStyle_iconWidth = 4;
		public static final int OhImageButtonStyle_multiState = 5;
		public static final int OhImageButtonStyle_text = 6;
		public static final int OhImageButtonStyle_textColor = 7;
		public static final int OhImageButtonStyle_textSingleLine = 9;
		public static final int OhImageButtonStyle_textSize = 8;
		public static final int SatelliteMenu_closeOnClick = 1;
		public static final int SatelliteMenu_expandDuration = 0;
		public static final int SatelliteMenu_mainImage = 4;
		public static final int SatelliteMenu_satelliteDistance = 3;
		public static final int SatelliteMenu_totalSpacingDegree = 2;
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		/**
		 * StickyListHeadersListView spans 25 indexes: 0 to 21 are platform list and padding
		 * attributes, and 22 to 24 are the three app-defined ones.
		 */
		public static final int StickyListHeadersListView_android_cacheColorHint = 14;
		public static final int StickyListHeadersListView_android_choiceMode = 17;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_divider = 15;
		public static final int StickyListHeadersListView_android_dividerHeight = 16;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_overScrollMode = 19;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_scrollingCache = 12;
		public static final int StickyListHeadersListView_android_stackFromBottom = 11;
		public static final int StickyListHeadersListView_android_transcriptMode = 13;
		public static final int StickyListHeadersListView_hasStickyHeaders = 23;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 24;
		public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 22;
		public static final int TabItem_drawable = 0;
		public static final int TabItem_text = 1;
		public static final int TabletItemSideMenuCell_iconOff = 1;
		public static final int TabletItemSideMenuCell_iconOn = 0;
		public static final int TabletItemSideMenuCell_textRes = 2;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
		/**
		 * Platform attributes from android.R.attr come before the app's own R.attr entries in each
		 * array that mixes the two, as here with orientation at 0.
		 */
		public static final int[] CirclePageIndicator = new int[] {
				android.R.attr.orientation, R.attr.centered, R.attr.strokeWidth,
				R.attr.fillColor, R.attr.pageColor, R.attr.radius,
				R.attr.snap, R.attr.strokeColor };
		/**
		 * Six font-provider attributes; the index constants above follow this order, for example
		 * fontProviderCerts at 3 and fontProviderFetchTimeout at 5.
		 */
		public static final int[] FontFamily = new int[] {
				R.attr.fontProviderAuthority, R.attr.fontProviderPackage,
				R.attr.fontProviderQuery, R.attr.fontProviderCerts,
				R.attr.fontProviderFetchStrategy,
				R.attr.fontProviderFetchTimeout };
		public static final int[] FontFamilyFont = new int[] { R.attr.fontStyle,
				R.attr.font, R.attr.fontWeight };
		/**
		 * A single-entry array, so ItemFlippingView_isTablet is 0.
		 */
		public static final int[] ItemFlippingView = new int[] { R.attr.isTablet };
		public static final int[] ItemIndicator = new int[] { R.attr.indication_off, R.attr.indication_on };
		public static final int[] LoadingImageView = new int[] {
				R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio,
				R.attr.circleCrop };
		/**
		 * Reordering or removing an entry here would shift every later index and make the
		 * constants above read the wrong values.
		 */
		public static final int[] MapAttrs = new int[] { R.attr.mapType,
				R.attr.cameraBearing, R.attr.cameraTargetLat,
				R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom,
				R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures,
				R.attr.uiScrollGestures,
				R.attr.uiScrollGesturesDuringRotateOrZoom,
				R.attr.uiTiltGestures, R.attr.uiZoomControls,
				R.attr.uiZoomGestures, R.attr.useViewLifecycle,
				R.attr.zOrderOnTop, R.attr.uiMapToolbar,
				R.attr.ambientEnabled, R.attr.cameraMinZoomPreference,
				R.attr.cameraMaxZoomPreference, R.attr.latLngBoundsSouthWestLatitude,
				R.attr.latLngBoundsSouthWestLongitude,
				R.attr.latLngBoundsNorthEastLatitude,
				R.attr.latLngBoundsNorthEastLongitude };
		public static final int[] OhEditTextAttr = new int[] {
				R.attr.has_separator, R.attr.number_format };
		/**
		 * textSize comes before textSingleLine here, which is why textSize is 8 and textSingleLine
		 * 9.
		 */
		public static final int[] OhImageButtonStyle = new int[] {
				android.R.attr.gravity, R.attr.disableIconDrawable, R.attr.iconDrawable,
				R.attr.iconHeight, R.attr.iconWidth, R.attr.multiState,
				R.attr.text, R.attr.textColor, R.attr.textSize,
				R.attr.textSingleLine };
		public static final int[] SatelliteMenu = new int[] {
				R.attr.expandDuration, R.attr.closeOnClick, R.attr.totalSpacingDegree,
				R.attr.satelliteDistance, R.attr.mainImage };
		public static final int[] SignInButton = new int[] {
				R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris };
		/**
		 * Padding appears both as the combined padding attribute at 1 and as the four sides at 2
		 * to 5, each with its own index.
		 */
		public static final int[] StickyListHeadersListView = new int[] {	
				android.R.attr.scrollbarStyle, 
				android.R.attr.padding, 
				android.R.attr.paddingLeft, 
				android.R.attr.paddingTop, 
				android.R.attr.paddingRight, 
				android.R.attr.paddingBottom, 
				android.R.attr.scrollbars, 
				android.R.attr.fadingEdgeLength, 
				android.R.attr.clipToPadding, 
				android.R.attr.listSelector, 
				android.R.attr.drawSelectorOnTop, 
				android.R.attr.stackFromBottom, 
				android.R.attr.scrollingCache, 
				android.R.attr.transcriptMode, 
				android.R.attr.cacheColorHint, 
				android.R.attr.divider, 
				android.R.attr.dividerHeight, 
				android.R.attr.choiceMode, 
				android.R.attr.fastScrollEnabled, 
				android.R.attr.overScrollMode, 
				android.R.attr.fastScrollAlwaysVisible, 
				android.R.attr.requiresFadingEdge, 
				R.attr.stickyListHeadersListViewStyle, 
				R.attr.hasStickyHeaders, 
				R.attr.isDrawingListUnderStickyHeader };
		/**
		 * TabItem and OhImageButtonStyle both include R.attr.text, yet at different indexes, 1
		 * here and 6 there, because each index is local to its own array.
		 */
		public static final int[] TabItem = new int[] { R.attr.drawable, R.attr.text };
		public static final int[] TabletItemSideMenuCell = new int[] {
				R.attr.iconOn, R.attr.iconOff, R.attr.textRes };
		public static final int[] ViewPagerIndicator = new int[] {
				R.attr.vpiCirclePageIndicatorStyle,
				R.attr.vpiLinePageIndicatorStyle,
				R.attr.vpiTitlePageIndicatorStyle,
				R.attr.vpiTabPageIndicatorStyle,
				R.attr.vpiUnderlinePageIndicatorStyle };

	}
}
