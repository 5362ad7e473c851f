/*
 * Wraps AsyncTask so subclasses write only runInBackground and onResult. doInBackground returns
 * either the result or the exception it caught. onPostExecute then either shows an error dialog
 * for the exception type or calls onDone and onResult. A progress dialog opens in onPreExecute
 * when enabled, and the finally block closes it on every outcome. A static flag allows only one
 * error dialog at a time across all tasks.
 */
package com.gt.citic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.exception.NetworkException;

/**
 * AsyncTask's result type is Object so an exception can be returned in place of Result. A Result
 * that is itself an Exception would therefore be handled as an error.
 */
public abstract class CommonAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Object> {

	/**
	 * Static, so it is shared by every task. It is cleared only by the OK button or the back key.
	 */
	private static boolean errorDialogShowing;
	private Activity activity;
	private ProgressDialog progressDialog;
	private AlertDialog errorDialog;
	private boolean showProgress = true;
	private boolean cancellable = false;
	private Params params;

	public CommonAsyncTask(Activity activity, boolean showProgress) {
		super();
		// A null activity fails here with NullPointerException rather than later when a dialog is
		// built.
		this.activity = java.util.Objects.requireNonNull(activity);
		this.showProgress = showProgress;
	}

	public CommonAsyncTask(Activity activity) {
		this(activity, true);
	}

	@Override
	protected void onCancelled() {
		// The progress dialog is closed on cancel only when it was not created as cancellable.
		if (showProgress) {
			if (!cancellable) {
				hideProgressDialog();
			}
		}
		super.onCancelled();
	}

	/**
	 * For NetworkException, ApiException and ApiException2, true shows the standard message. For
	 * any other exception, the dialog with the exception's own message appears only when this
	 * returns false.
	 */
	protected boolean isErrorHandled(Exception e) {
		return true;
	}

	/**
	 * Runs after the error dialog's OK button, after onDone. The action passed in is null for
	 * every dialog opened through showError.
	 */
	protected void onErrorDismissed(String action) {

	}

	protected abstract Result runInBackground(Params param) throws ApiException, NetworkException, ApiException2;

	protected abstract void onResult(Result result);

	protected void onDone() {

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			try {
				showProgressDialog(cancellable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object doInBackground(Params... params) {
		// Only the first parameter is kept; any extra ones are ignored.
		this.params = null;
		if (params != null && params.length > 0) {
			this.params = params[0];
		}

		Object obj = null;
		try {
			// The cast is unchecked, so nothing is tested here. Every exception, including runtime
			// ones, is returned as the result instead of propagating.
			obj = (Result) runInBackground(this.params);
		} catch (Exception e) {
			obj = e;
		}
		return obj;
	}

	@Override
	protected void onPostExecute(Object r) {
		Log.i("CommonAsyncTask", "result  >>>>   " + r);
		try {
			super.onPostExecute(r);
			if (r != null) {
				if (r instanceof NetworkException) {
					if (isErrorHandled((NetworkException) r)) {
						showError(activity.getString(R.string.common_network_failure));
					}
					Log.e("CommonAsyncTask", "", (NetworkException) r);
				} else if (r instanceof ApiException) {
					if (isErrorHandled((ApiException) r)) {
						// A true AppConfig.verbose suppresses one server-busy dialog and is then
						// reset, so only the next error of this kind is silent.
						if (!AppConfig.verbose) {
							showError(activity.getString(R.string.common_server_busy));
						}
						AppConfig.verbose = false;
					}
					Log.e("CommonAsyncTask", "", (ApiException) r);
				} else if (r instanceof ApiException2) {
					if (isErrorHandled((ApiException2) r)) {
						if (!AppConfig.verbose) {
							showError(activity.getString(R.string.common_server_busy));
						}
						AppConfig.verbose = false;
					}
					Log.e("CommonAsyncTask", "", (ApiException2) r);
				} else if (r instanceof Exception) {
					if (!isErrorHandled((Exception) r)) {
						showError(((Exception) r).getMessage());
					}
					Log.e("CommonAsyncTask", "", (Exception) r);
				} else {
					// Success path: onDone runs before onResult, and the progress dialog closes
					// after onResult returns.
					onDone();
					onResult((Result) r);
					hideProgressDialog();
				}
			} else {
				// A null result counts as success, which is the path for tasks whose Result is
				// Void.
				onDone();
				onResult((Result) r);
				hideProgressDialog();
			}
		} catch (Exception e) {
			// Exceptions thrown by onResult or by the error handling are logged here and not
			// rethrown.
			Log.e("CommonAsyncTask", "", e);
		} finally {
			// On error paths the progress dialog was never hidden, so it is closed here. On
			// success hideProgressDialog has already nulled the field.
			if (progressDialog != null) {
				try {
					if (progressDialog.isShowing()) {
						progressDialog.hide();
						progressDialog.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	// Show a loading dialog
	private void showProgressDialog(boolean cancellable) {
		// An existing dialog is reused and shown again instead of creating a second one.
		if (progressDialog == null) {
			ProgressDialog pro = new ProgressDialog(activity);
			pro.setMessage(activity.getString(R.string.common_loading));
			pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pro.setCanceledOnTouchOutside(false);
			pro.setCanceledOnTouchOutside(false);

			if (!cancellable) {
				pro.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consumes the first back press, so the user cannot dismiss the spinner
						// while the task runs.
						return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
					}
				});
			}
			pro.show();
			progressDialog = pro;
		} else {
			progressDialog.show();
		}
	}

	protected void hideProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.hide();
				progressDialog.cancel();
				// Clearing the field makes the next showProgressDialog build a new dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	// Show an error dialog
	private void showError(String message) {
		showErrorDialog(message, null);
	}

	// Show an error dialog
	private void showErrorDialog(String message, final String action) {
		// A second error that arrives while a dialog is showing is dropped, not queued.
		if (!errorDialogShowing) {
			errorDialogShowing = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message);
			builder.setNeutralButton(R.string.common_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Order on OK: onDone, close the dialog, onErrorDismissed, then clear the
					// shared flag.
					onDone();
					dialog.cancel();
					onErrorDismissed(action);
					errorDialogShowing = false;
				}

			});
			errorDialog = builder.create();
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						// Back clears the shared flag and consumes the key without closing the
						// dialog. onDone and onErrorDismissed run only from the OK button.
						errorDialogShowing = false;
						return true;
					}
	
					return false;
				}
			});
			errorDialog.show();
		}
	}

	protected Activity getActivity() {
		return activity;
	}

}
