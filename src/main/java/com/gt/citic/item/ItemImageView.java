package com.gt.citic.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.cache.CacheUtil;
import com.gt.citic.support.ImageDownloader;

/**
 * Image view that loads its bitmap through an image downloader.
 */
public class ItemImageView extends ImageView {

	/** The placeholder. */
	private Bitmap placeholder;
	
	/** The complete listener. */
	private OnDownloadCompleteListener completeListener;
	
	/** The fail listener. */
	private OnDownloadFailListener failListener;
	
	/** The user object. */
	private Object userObject;

	/**
	 * Gets the user object.
	 *
	 * @return the user object
	 */
	public Object getUserObject() {
		return userObject;
	}

	/**
	 * Sets the user object.
	 *
	 * @param userObject the new user object
	 */
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * Instantiates a new item image view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public ItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new item image view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new item image view.
	 *
	 * @param context the context
	 */
	public ItemImageView(Context context) {
		super(context);
	}

	/**
	 * Load image.
	 *
	 * @param url the url
	 * @param fileName the file name
	 * @param downloader the downloader
	 */
	public void loadImage(final String url, final String fileName, ImageDownloader downloader) {
		this.loadImagePlaceholder(url, fileName, downloader, null);
	}

	/**
	 * Load image delayed.
	 *
	 * @param url the url
	 * @param fileName the file name
	 * @param downloader the downloader
	 * @param delay the delay
	 */
	public void loadImageDelayed(final String url, final String fileName, ImageDownloader downloader, final long delay) {
		this.loadImagePlaceholderDelayed(url, fileName, downloader, null, delay);
	}

	/**
	 * Load image placeholder.
	 *
	 * @param url the url
	 * @param fileName the file name
	 * @param downloader the downloader
	 * @param placeholder the placeholder
	 */
	public void loadImagePlaceholder(final String url, final String fileName, ImageDownloader downloader, Bitmap placeholder) {
		// The placeholder is shown only if the download or decode fails; it is not set while
		// loading.
		this.placeholder = placeholder;
		// The download callback may arrive off the UI thread, so the result is posted to the
		// handler, which runs on the thread that created this view. what 0 means success, 1
		// failure.
		downloader.loadImage(this.getContext(), url, fileName, new ImageDownloader.DownloadCallback() {
			@Override
			public void onResult(boolean success, final String fileName, Exception ex) {
				if (success) {
					Message msg = downloadHandler.obtainMessage(0, fileName);
					downloadHandler.sendMessage(msg);
				} else {
					Message msg = downloadHandler.obtainMessage(1, fileName);
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}
	
	

	/**
	 * Load image placeholder.
	 *
	 * @param url the url
	 * @param fileName the file name
	 * @param downloader the downloader
	 * @param placeholder the placeholder
	 * @param delay the delay
	 */
	public void loadImagePlaceholderDelayed(final String url, final String fileName, ImageDownloader downloader, Bitmap placeholder, final long delay) {
		this.placeholder = placeholder;
		downloader.loadImage(this.getContext(), url, fileName, new ImageDownloader.DownloadCallback() {
			@Override
			public void onResult(boolean success, final String fileName, Exception ex) {
				if (success) {
					// Busy-waits delay ms on the callback's thread before posting success;
					// failures are posted at once.
					long start = SystemClock.uptimeMillis();
					long end = start + delay;
					long uptime = SystemClock.uptimeMillis();
					while (uptime < end) {
						uptime = SystemClock.uptimeMillis();
					}
					Message msg = downloadHandler.obtainMessage(0, fileName);
					downloadHandler.sendMessage(msg);
				} else {
					Message msg = downloadHandler.obtainMessage(1, fileName);
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/** The download handler. */
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String fileName = (String) msg.obj;
				// A successful download can still fail to decode; that is reported as a failure,
				// with the placeholder if set.
				Bitmap fileBmp = CacheUtil.loadScreenBitmap(getContext(), fileName);
				if (fileBmp == null) {
					if (placeholder != null) {
						ItemImageView.this.setImageBitmap(placeholder);
					}
					if (failListener != null) {
						failListener.onDownloadFailed();
					}
				} else {
					ItemImageView.this.setImageBitmap(fileBmp);
					if (completeListener != null) {
						completeListener.onDownloadCompleted(ItemImageView.this);
					}
				}
			} else {
				if (placeholder != null) {
					ItemImageView.this.setImageBitmap(placeholder);
				}
				if (failListener != null) {
					failListener.onDownloadFailed();
				}
			}
		}

	};

	/**
	 * Sets the on image download complet listener.
	 *
	 * @param listener the new on image download complet listener
	 */
	public void setOnImageDownloadCompletListener(OnDownloadCompleteListener listener) {
		this.completeListener = listener;
	}

	/**
	 * Sets the on image download fail listener.
	 *
	 * @param listener the new on image download fail listener
	 */
	public void setOnImageDownloadFailListener(OnDownloadFailListener listener) {
		this.failListener = listener;
	}

	/**
	 * Listener notified when an image was downloaded and shown.
	 */
	public interface OnDownloadCompleteListener {
		
		/**
		 * On download completed.
		 *
		 * @param view the view
		 */
		public void onDownloadCompleted(ItemImageView view);
	}

	/**
	 * Listener notified when an image could not be downloaded or decoded.
	 */
	public interface OnDownloadFailListener {
		
		/**
		 * On download failed.
		 */
		public void onDownloadFailed();
	}
}
