/*
 * Runs start-up checks, then either hosts the phone tab page or moves a tablet on to
 * TabletMainActivity. onCreate records which of three permissions are held, then stops early when
 * there is no network on a first launch or the device is reported rooted, leaving a dialog whose
 * button finishes the activity. Tablets get a 2.5 s logo fade followed by a version check. Phones
 * are locked to portrait, play an intro video over the tab page and add
 * GlobalTabContainerFragment, and when the video ends they ask for missing permissions one at a
 * time. A restored state sets paused, so setupTabPage skips the video and relies on the fragment
 * the system restores.
 */
package com.gt.citic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.Flags;
import com.gt.citic.R;
import com.gt.citic.fragment.GlobalTabContainerFragment;
import com.gt.citic.item.AspectVideoView;
import com.gt.citic.item.ItemHeaderView;
import com.gt.citic.pojo.api.VersionVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CheckAndUpgradeTask;
import com.gt.citic.ui.ScreenOrientationListener;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.KeyEventUtils;
import com.gt.citic.util.RootChecker;
import com.gt.citic.util.ScreenUtils;

import java.util.Locale;

public class TabActivity extends BaseFragmentActivity implements ScreenOrientationListener.OrientationCallback {

	/**
	 * Exit confirmation built in onKeyDown; kept so a second Back can dismiss it.
	 */
	private AlertDialog exitDialog;
	private AlertDialog rootWarningDialog;
	private GlobalTabContainerFragment contentFragment;
	private AspectVideoView introVideoView;
	private LinearLayout videoLayout;
	/** 视频是否暂停 */
	private boolean videoPaused;
	/** 视频覆盖层 */
	private RelativeLayout videoCoverLayout;
	/** Fragment是否以拥有实例 */
	private boolean fromSavedState;
	/** Activity停止 */
	private boolean paused;
	/** 平板电脑首页面 */
	private ImageView logoImage;
	/**
	 * Tablet logo fade, kept so onDestroy can drop its listener and cancel it.
	 */
	private ObjectAnimator logoAnim;
	/**
	 * Only one version check is held. Each start cancels and replaces the previous task.
	 */
	private CheckAndUpgradeTask versionTask;
	private final int placeholderCode = 12345678;
	/**
	 * 语言
	 */
	private String language = null;

	/**
	 * Permission states taken in onCreate. onResume compares them with the current state to spot a
	 * permission granted since then.
	 */
	private Boolean storagePermissionGranted = false;
	private Boolean phoneStatePermissionGranted = false;
	private Boolean locationPermissionGranted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先判断权限 #START
		storagePermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		phoneStatePermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		locationPermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		// 先判断权限 #END

		// 先判断是否有网络链接 #START
		if (!CiticUtil.isNetworkConnected(this) && PopupUtils.isFirstLaunch(this)) {
			// Runs only while PopupUtils still reports a first launch. The activity then stops
			// here with no layout and leaves the first-launch flag unset, so the next launch
			// checks again.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.common_network_failure);
			builder.setNeutralButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TabActivity.this.finish();
				}
			});
			final AlertDialog dialog = builder.create();
			// 不允许点击空白区取消
			dialog.setCanceledOnTouchOutside(false);
			// 不允许回退
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});

			dialog.show();
			return;
		}else {
			PopupUtils.setFirstLaunchDone(this);
		}
		// 先判断是否有网络链接 #END

		// 先进行root判断 #START
		if(RootChecker.isDeviceRooted(this)){
			if (rootWarningDialog == null) {
				rootWarningDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.root_check_alert_title)
						.setMessage(R.string.root_check_alert_message)
						.setNegativeButton(getString(R.string.common_close), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TabActivity.this.finish();
							}
						})
						.create();
				rootWarningDialog.setCanceledOnTouchOutside(false);
				// Not cancelable, so Back cannot dismiss it; Close is the only way out, and it
				// finishes the activity.
				rootWarningDialog.setCancelable(false);
				rootWarningDialog.show();
			}
			// Returns whether or not the dialog was shown, so a rooted device never reaches the
			// tablet or phone start-up below.
			return;
		}
		// 先进行root判断 #END

		if (ScreenUtils.isPad(this)) {
			int orientation;
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			// Tablets are locked to landscape and show only the logo page; the phone tab page is
			// never built on them.
			this.setRequestedOrientation(orientation);
			setContentView(R.layout.tablet_page_start_main);
			logoImage = (ImageView) findViewById(R.id.tablet_page_start_main_logoImgV);
			// logo淡出动画
			ObjectAnimator a1 = ObjectAnimator.ofFloat(logoImage, "alpha", 1F, 0F);
			logoAnim = a1;
			// Alpha runs from 1 to 0 over 2500 ms, and the version check starts only when the fade
			// ends.
			a1.setDuration(2500L);
			// 动画结束后检查版本
			a1.addListener(new AnimatorListenerAdapter() {
				@Override 
				public void onAnimationEnd(Animator a) {
					if (versionTask != null) {
						versionTask.cancel(true);
						versionTask = null;
					}
					versionTask = new CheckAndUpgradeTask(TabActivity.this, true) {
						@Override
						public void onVersionChecked(VersionVO vo) {
							// A null result leaves the tablet on the logo page.
							if (vo != null) {
								String currentVersion = CiticUtil.getAppVersionName(getActivity());
								int count = CiticUtil.countOccurrences(currentVersion, ".");
								if (count > 2) {
									int lastIndex = currentVersion.lastIndexOf(".");
									currentVersion = currentVersion.substring(0, lastIndex);
								}

								String newAndroidVersion = vo.getAndroidVersion();
								
								if (newAndroidVersion != null && !newAndroidVersion.equals("")) {
									newAndroidVersion = newAndroidVersion.replace(".", "");
								}
								currentVersion = currentVersion.replace(".", "");
								// Compared as strings, character by character. Server "2.4.0"
								// gives "240", and "240" against "231" is greater, so an upgrade
								// is needed and nothing moves on. A null or empty server version
								// means no upgrade, so TabletMainActivity opens.
								boolean needToUpgrade = newAndroidVersion != null ? newAndroidVersion.compareTo(currentVersion) > 0
										: false;
								if (!needToUpgrade) {
									Intent intent = new Intent(TabActivity.this, TabletMainActivity.class);
									startActivity(intent);
									TabActivity.this.finish();
								}
							}
						}
					};
					versionTask.execute();
				}
			});
			a1.start();
		}else{
			// Phones listen for orientation changes; onOrientation may later switch the request
			// made just below.
			deviceHelper = ScreenOrientationListener.getInstance(this);
			deviceHelper.setListener(this);
			int orientation;
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			this.setRequestedOrientation(orientation);
			// Below 480 px wide or 800 px high, the tab page is never built and only the
			// not-supported alert is shown.
			if (isSmallScreen()) {
				DialogUtils.showAlert(TabActivity.this, 0, R.string.tips_not_support_smart, R.string.common_close, null);
			}else {
				setContentView(R.layout.page_tab);
				// With a saved state the fragment manager has already restored the fragment, and
				// paused=true makes setupTabPage skip the intro video and the fragment add.
				if (savedInstanceState != null) {
					paused = true;
					fromSavedState = true;
				}else {
					fromSavedState = false;
				}
				setupTabPage();
			}
		}
	}

	public void checkVersion() {
		// Tablets return at once because their check runs after the logo fade.
		if (ScreenUtils.isPad(this)) {
			return;
		}
		if (versionTask != null) {
			versionTask.cancel(true);
			versionTask = null;
		}
		// An empty anonymous subclass, so the result is handled by CheckAndUpgradeTask itself.
		versionTask = new CheckAndUpgradeTask(this, true) {
		};
		versionTask.execute();
	}

	private void setupTabPage() {
		// Skipped after a restore from saved state, so the intro plays only on a fresh start.
		if (!paused) {
			// 初始化视频
			videoLayout = (LinearLayout) this.findViewById(R.id.PageTab_videoLayout);
			videoCoverLayout = (RelativeLayout) this.findViewById(R.id.PageTab_videoCoverLayout);
			videoLayout.setVisibility(View.VISIBLE);
			videoCoverLayout.setVisibility(View.VISIBLE);

			if (introVideoView == null) {
				introVideoView = new AspectVideoView(this);
			}
			introVideoView.setBackgroundColor(Color.WHITE);
			videoLayout.addView(introVideoView);
			videoLayout.setClickable(true);

			try {
				String uri = "android.resource://" + getPackageName() + "/" + R.raw.start2;

				introVideoView.setVideoURI(Uri.parse(uri));
				introVideoView.requestFocus();
				introVideoView.bringToFront();
				// onPlay pauses the video only on its first call, because videoPaused is set and
				// never cleared. onPause starts playback and makes the white background
				// transparent 300 ms later.
				introVideoView.setPlayPauseListener(new AspectVideoView.PlayPauseCallback() {

					@Override
					public void onPlay() {
						if (!videoPaused) {
							if (introVideoView != null) {
								introVideoView.pause();
								videoPaused = true;
							}
						}
					}

					@Override
					public void onPause() {
						if (introVideoView != null) {
							introVideoView.start();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									// The view may have been dropped by onPause or completion
									// within those 300 ms.
									if (introVideoView != null) {
										introVideoView.setBackgroundColor(Color.TRANSPARENT);
									}
								}
							}, 300);
						}
					}
				});
				final Activity activity = this;
				introVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Hides both video layers and shows the home content under them.
						videoLayout.setVisibility(View.GONE);
						videoCoverLayout.setVisibility(View.GONE);

						if(contentFragment != null){
							contentFragment.getHomeView().showContent();
						}
						// Removal waits 100 ms and is guarded, because onPause may already have
						// removed the view and cleared the field.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (videoLayout != null&&videoLayout.getChildCount()>0) {
									videoLayout.removeView(introVideoView);
									videoLayout.setClickable(false);
									introVideoView = null;
								}
							}
						}, 100);
						//判断是否有写权限
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Runtime permission checks apply from Android M on; missing any of
							// the three leads on.
							if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
									ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
									ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
								// The explanation is shown when the system reports that no
								// rationale is needed for at least one of the three, which
								// includes a permission never requested. If all three ask for a
								// rationale, nothing is requested here.
								if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
										!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_PHONE_STATE) ||
										!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
										) {
									// 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
									// 向用户解释为什么需要这个权限
									DialogUtils.showAlert(activity, 0, R.string.tips_write_storage_permission, R.string.common_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 依次申请所缺权限
													if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
														ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.READ_PHONE_STATE }, 1111);
													}else if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
														ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1113);
													}else {
														ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1112);
													}
												}
											});
								}
							}
						}
					}
				});
				introVideoView.start();

			} catch (Exception e) {
				// If the video cannot be set up, both video layers are hidden and setup goes on to
				// the fragment.
				videoLayout.setVisibility(View.GONE);
				videoCoverLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		// Recorded here only. onConfigurationChanged exits the app when the system language
		// differs from it.
		language = Locale.getDefault().getLanguage();

		contentFragment = (GlobalTabContainerFragment) getSupportFragmentManager().findFragmentById(R.id.PageTab_contantLayout);
		// A paused start with no restored fragment adds none.
		if (contentFragment == null && !paused) {
			contentFragment = (GlobalTabContainerFragment) getSupportFragmentManager().findFragmentById(R.id.PageTab_contantLayout);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (contentFragment == null) {
				contentFragment = new GlobalTabContainerFragment();
				ft.add(R.id.PageTab_contantLayout, contentFragment);
				ft.commit();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The chain moves on whether the last request was granted or denied, and code 1112
		// (location) ends it.
		switch (requestCode) {
		case 1111:
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1113);
			break;
		case 1113:
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1112);
			break;
		default:
			break;
		}
	}

	/**
	 *  获取子fragment的Header
	 */
	public ItemHeaderView getHeaderView() {
		// Null until setupTabPage has set the fragment; on tablets, rooted devices and small
		// phones that never happens.
		if (contentFragment == null) {
			return null;
		}
		return contentFragment.getHeaderView();
	}

	/**
	 *  获取GlobalTabContainerFragment
	 */
	public GlobalTabContainerFragment getContentFragment() {
		return contentFragment;
	}

	/**
	 * Called when the home screen's login button has flipped in; nothing else waits for it.
	 */
	public void onHomeShown() {
	}

	/**
	 *  获取当前语言标记
	 */
	public String getLanguageTag() {
		// English gives "[EN]", Traditional Chinese "[TC]" and any other current language "[SC]".
		String languageTag = "[EN]";
		if (AppConfig.Language.currentLanguage == AppConfig.Language.English) {
			languageTag = "[EN]";
		} else if (AppConfig.Language.currentLanguage == AppConfig.Language.TranditionalChinese) {
			languageTag = "[TC]";
		} else {
			languageTag = "[SC]";
		}
		return languageTag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// 权限新获授予时重置主页面 #START
		if ((!storagePermissionGranted && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
				(!phoneStatePermissionGranted && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ||
				(!locationPermissionGranted && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			// reset主页面
			if (contentFragment != null) {
				// Any permission held now but not at the last check resets the home page.
				contentFragment.resetHomeState();
			}
			// All three flags are re-read, so the same grant does not reset the page again. For
			// example, location denied in onCreate and granted through request 1112 resets the
			// home page on the following onResume only.
			locationPermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			phoneStatePermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
			storagePermissionGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		// 权限新获授予时重置主页面 #END
		if (contentFragment != null) {
			contentFragment.isNetworkAvailable();
		}
		// On phones the version is checked on every resume, and onRestart checks it again, so a restart runs
		// two checks back to back; each call cancels the previous task.
		checkVersion();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The intro view is removed on any pause, and the child-count check skips this once
		// completion has already removed it.
		paused = true;
		if (videoLayout != null&&videoLayout.getChildCount()>0) {
			videoLayout.removeView(introVideoView);
			videoLayout.setClickable(false);
			videoLayout.setVisibility(View.GONE);
			videoCoverLayout.setVisibility(View.GONE);
			introVideoView = null;
		}

		// Only the references are dropped; neither dialog is dismissed here.
		exitDialog = null;
		rootWarningDialog = null;
	}

	@Override
	protected void onDestroy() {
		Log.i("TabActivity", "全局Fragment的onDestroy方法>>>>>>>>>>");
		super.onDestroy();
		// The listener is removed before cancelling because cancelling an animator also calls
		// onAnimationEnd, which would otherwise start a version check on a destroyed activity.
		if (logoAnim != null) {
			logoAnim.removeAllListeners();
			logoAnim.cancel();
			logoAnim = null;
		}
		rootWarningDialog = null;
	}

	@Override
	protected void onRestart() {
		paused = false;
		checkVersion();
		super.onRestart();
	}

	/**
	 * 拦截返回键，若当前Fragment未拦截，则拦截 </br>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true, so the system never handles it directly. The fragment gets Back
		// first, and if it doesn't consume it, an exit confirmation is shown, while a second Back
		// closes the dialog.
		KeyEventUtils.handleKey(this, keyCode, event);
		// A repeat count of 0 limits this to the first down event of a press, so holding Back
		// opens only one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
			} else if (contentFragment != null ? !contentFragment.onKeyDown(keyCode, event) : true) {
				exitDialog = new AlertDialog.Builder(this).setTitle(null).setMessage(R.string.tips_exit_tip)
						.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getCiticApplication().exitApp();
							}
						}).setNegativeButton(R.string.common_cancel, null).create();
				exitDialog.show();

				// 调整居中和间距
				Button okButton = exitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				// The confirm and cancel buttons are widened to 500 px and centred in the dialog's
				// button bar, a LinearLayout.
				LinearLayout linearlayout = (LinearLayout) okButton.getParent();
				linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
				ViewGroup.LayoutParams layoutParams = okButton.getLayoutParams();
				layoutParams.width = 500;
				okButton.setLayoutParams(layoutParams);
				// The same LayoutParams object goes to the cancel button, so both share the 500 px
				// width.
				exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("rowan", "fuck>???");
		// language is set only by setupTabPage, so on tablets and devices stopped early the check
		// never exits.
		if(language!=null && !language.equals(newConfig.locale.getLanguage())) {
			getCiticApplication().exitApp();
		}
		super.onConfigurationChanged(newConfig);
	}

	// 判断屏幕的宽高是否小于某个值
	public boolean isSmallScreen() {
		// For example, 720×1280 passes, while 480×782 counts as small because the height is under
		// 800.
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int screenWidth = display.widthPixels;
		int screenHeight = display.heightPixels;
		if (screenWidth < 480 || screenHeight < 800)
			return true;
		return false;
	}

	public boolean isWideScreen() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		// For example, 480 px wide gives true and exactly 320 px gives false.
		return display.widthPixels > 320 ? true : false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the shared Flags.touchBlocked is set, every touch is consumed before any view sees
		// it.
		if (Flags.touchBlocked) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Set only on phones in onCreate.
	 */
	private ScreenOrientationListener deviceHelper;

	@Override
	public void onOrientation(int orientation) {
		this.orientation = orientation;
		// A value of 2 requests landscape; any other value requests portrait.
		if (orientation == 2) {
			// 旋转到横向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 竖向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}
	int orientation;
}
