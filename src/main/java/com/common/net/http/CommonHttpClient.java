/*
 * Sends one HTTP GET or POST to a URL fixed at construction and returns the body as a bitmap,
 * bytes, a string or a file on disk. Callers first queue form pairs with addParam; executeGet or
 * executePost then fills in defaultParams for missing keys, builds the request with the shared
 * headers and timeout params, and runs it on a freshly created DefaultHttpClient. The readers
 * record lastStatusCode, turn any non-200 status or unexpected failure into HttpStatusException
 * carrying 404, and call release in finally, which shuts down that client and aborts the request.
 * downloadFileBlocking runs downloadFile on a worker thread and polls the shared finished flag.
 */
package com.common.net.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class CommonHttpClient
{

	/**
	 * Applied only in executeGet, and only when non-null; POST requests keep the client's default
	 * redirect handling.
	 */
	private RedirectHandler redirectHandler;
	// //请求参数
	protected List<BasicNameValuePair> formParams;
	/**
	 * File values passed to addParam are kept here by parameter name and never become form pairs.
	 */
	protected Map<String, File> files;
	/**
	 * Merged into formParams just before each request, and only for keys the caller has not
	 * already added.
	 */
	protected Map<String, String> defaultParams;
	/**
	 * Copied as an array onto every GET and POST request.
	 */
	protected List<Header> headers;
	protected HttpParams httpParams;
	/**
	 * Copied into the new client's cookie store before each GET; POST requests do not receive
	 * them.
	 */
	protected List<Cookie> cookies;
	// //连接管理
	protected DefaultHttpClient httpClient;
	/**
	 * The latest client and request are kept so release can shut down and abort them, even from
	 * another thread.
	 */
	protected HttpRequestBase request;
	protected String url;
	protected Context context;
	/**
	 * Set from the real response code before the 200 check, so it can hold e.g. 500 while the
	 * thrown HttpStatusException reports 404.
	 */
	protected int lastStatusCode;

	/**
	 * Written by downloadFile and release and polled by downloadFileBlocking on the calling
	 * thread.
	 */
	private boolean finished;
	/**
	 * Counts 500 ms polls in downloadFileBlocking.
	 */
	private int pollCount;
	/**
	 * Holds the worker thread's failure or the timeout, for downloadFileBlocking to rethrow.
	 */
	private Exception error;

	public CommonHttpClient(String u, Context ctx)
	{
		formParams = new ArrayList<BasicNameValuePair>();
		files = new HashMap<String, File>();
		defaultParams = new HashMap<String, String>();
		headers = new ArrayList<Header>();
		httpParams = new BasicHttpParams();
		cookies = new ArrayList<Cookie>();

		url = u;
		context = ctx;
		finished = false;
		error = null;
		pollCount = 0;
	}

	/**
	 * Values are not URL-encoded here: GET appends them raw to the query, and POST encodes them
	 * through UrlEncodedFormEntity.
	 */
	public void addParam(String key, Object value)
	{
		addValue(key, value, false);
	}

	/**
	 * A null key or value is ignored and a File goes to files. A Collection is joined with commas,
	 * e.g. [1, 2, 3] becomes "1,2,3", and an empty one adds nothing. Anything else uses toString.
	 * Adding the same key twice yields two pairs.
	 */
	private void addValue(String key, Object value, boolean encode)
	{
		if (key == null || value == null)
		{
			return;
		}

		String v = null;

		if (value instanceof File)
		{
			File f = (File) value;
			files.put(key, f);
			return;
		}
		else if (value instanceof Collection)
		{
			Collection col = (Collection) value;
			if (col.size() > 0)
			{
				StringBuffer sb = new StringBuffer();
				for (Object obj : col)
				{
					// The comma test looks at the text built so far, so an empty first element is
					// skipped silently: ["", "a"] gives "a", not ",a".
					if (!sb.toString().equals(""))
					{
						sb.append(",");
					}

					sb.append(obj);
				}
				v = sb.toString();
			}
		}
		else
		{
			v = value.toString();
		}

		if (v != null)
		{
			if (encode)
			{
				try
				{
					// Runs only when encode is true; a failure keeps the unencoded value.
					v = URLEncoder.encode(v, "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			formParams.add(new BasicNameValuePair(key, v));
		}
	}

	/**
	 * Because added defaults then count as present, calling this again before the next request
	 * adds no duplicate pairs.
	 */
	private void addDefaultParams()
	{
		List<String> cuurentKeys = new ArrayList<String>();
		for (NameValuePair pair : formParams)
		{
			cuurentKeys.add(pair.getName());
		}

		for (String key : defaultParams.keySet())
		{
			if (!cuurentKeys.contains(key))
			{
				addParam(key, defaultParams.get(key));
			}
		}
	}

	protected void applyTimeouts()
	{
		// Both timeouts are 30 s. They are set on httpParams, which executeGet and executePost
		// attach to the request.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		// The buffer size is 8 KB, and redirects are followed automatically.
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
	}

	/**
	 * Connectivity is checked before any client is built, so NoNetworkException comes before any
	 * other failure. SSL exceptions are logged and null is returned. Any other exception becomes
	 * HttpStatusException(url, 404).
	 */
	protected HttpResponse executeGet() throws HttpStatusException, NoNetworkException
	{
		HttpResponse response = null;
		if (!isNetworkAvailable(context))
		{
			throw new NoNetworkException();
		}

		try
		{
			httpClient = new DefaultHttpClient();
			if (this.redirectHandler != null)
			{
				httpClient.setRedirectHandler(this.redirectHandler);
			}
			addDefaultParams();

			// add cookies
			if (cookies != null)
			{
				for (Cookie cookie : cookies)
				{
					httpClient.getCookieStore().addCookie(cookie);
				}
			}

			StringBuffer u = new StringBuffer(url);
			for (BasicNameValuePair pair : formParams)
			{
				// 判断url是否有'?'
				if (u.toString().indexOf("?") >= 0)
				{
					u.append("&");
				}
				else
				{
					u.append("?");
				}
				u.append(pair.getName() + "=" + pair.getValue());
				Log.i("CommonHttpClient",
					"\ufffd\ufffdLOG:GET \ufffd\u1f7b\ufffd\u0132\ufffd\ufffd\ufffd" + pair.getName() + " = " + pair.getValue());
			}
			if (u.toString().indexOf("?") >= 0)
			{
				u.append("&");
			}
			else
			{
				u.append("?");
			}
			u.append("t=" + System.currentTimeMillis());

			request = new HttpGet();

			//特殊处理部分链接含有空格符地址
			if(u.indexOf("Sugar/CITICmobile") != -1){
				URL url = new URL(u.toString().trim());
				URI uri = new URI(url.getProtocol(),
			            url.getUserInfo(), url.getHost(),url.getPort(), url.getPath(),
			            url.getQuery(), url.getRef());
				request.setURI(uri);
			}else{
				request.setURI(new URI(u.toString().trim()));
			}

			request.setHeaders(this.headers.toArray(new Header[this.headers.size()]));
			// The timeouts are written into httpParams before it is attached, so this request uses
			// them.
			applyTimeouts();
			// timeout
			request.setParams(httpParams);

			// response
			response = httpClient.execute(request);
		}
		catch (SSLPeerUnverifiedException e)
		{
			e.printStackTrace();
		}
		catch (SSLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new HttpStatusException(url, 404);
		}
		return response;
	}

	/**
	 * Returns null without an exception when BitmapFactory cannot decode the body or the entity
	 * has no content stream. The client is released afterwards, so each call makes a new
	 * connection.
	 */
	public Bitmap getBitmap() throws HttpStatusException, NoNetworkException
	{
		Bitmap bitmap = null;
		InputStream instream = null;
		try
		{
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7<getBitmap>\ufffd\ufffdurl:" + url);
			HttpResponse response = executeGet();
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Get \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u0132\ufffd\ufffd\ufffd<getBitmap>\ufffd\ufffdstatus:"
				+ response.getStatusLine().getStatusCode());
			lastStatusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				// Every non-200 status is reported as 404. The actual code is left in
				// lastStatusCode.
				throw new HttpStatusException(url, 404);
			}
			final HttpEntity entity = response.getEntity();
			instream = entity.getContent();

			if (instream != null)
			{
				bitmap = BitmapFactory.decodeStream(instream);
				Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Get \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u013d\ufffd\ufffd<getBitmap>\ufffd\ufffdbitmap:" + bitmap);
			}
		}
		catch (HttpStatusException hse)
		{

			hse.printStackTrace();
			throw hse;
		}
		catch (NoNetworkException nne)
		{
			throw nne;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new HttpStatusException(url, 404);
		}
		finally
		{
			if (instream != null)
			{
				try
				{
					instream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Runs on success and on failure, shutting down this call's connection manager after
			// the stream is closed.
			release();
		}
		return bitmap;

	}

	/**
	 * Reads the whole entity into memory in 4 KB chunks. It returns null when the entity gives no
	 * content stream.
	 */
	public byte[] getBytes() throws HttpStatusException, NoNetworkException
	{
		InputStream instream = null;
		byte[] autoBuffer = null;
		try
		{
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7<getByte>\ufffd\ufffdurl:" + url);
			HttpResponse response = executeGet();
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Get \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u0132\ufffd\ufffd\ufffd<getByte>\ufffd\ufffdstatus:"
				+ response.getStatusLine().getStatusCode());
			lastStatusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				throw new HttpStatusException(url, 404);
			}
			final HttpEntity entity = response.getEntity();
			instream = entity.getContent();

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int readByte;
			byte[] buffer = new byte[4096];
			if (instream != null)
			{
				while ((readByte = instream.read(buffer)) != -1)
				{
					output.write(buffer, 0, readByte);
				}
				autoBuffer = output.toByteArray();
				Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Get \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u013d\ufffd\ufffd<getBitmap>\ufffd\ufffdbyteArray:" + autoBuffer);
			}
		}
		catch (HttpStatusException hse)
		{
			hse.printStackTrace();
			throw hse;
		}
		catch (NoNetworkException nne)
		{
			throw nne;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new HttpStatusException(url, 404);
		}
		finally
		{
			if (instream != null)
			{
				try
				{
					instream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			release();
		}
		return autoBuffer;

	}

	/**
	 * Decodes with the platform default charset, not one taken from the response headers.
	 */
	public String getString() throws HttpStatusException, NoNetworkException
	{
		byte[] bt = getBytes();
		return new String(bt);
	}

	/**
	 * Waits for the worker thread, then checks error; a failure or timeout is thrown to the caller
	 * wrapped in a RuntimeException.
	 */
	public void downloadFileBlocking(final String path)
	{
		// The worker reports failure only through error, and downloadFile sets finished on every
		// outcome, which ends the loop below.
		Thread worker = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						downloadFile(path);
					}
					catch (HttpStatusException e)
					{
						error = e;
						e.printStackTrace();
					}
					catch (NoNetworkException e)
					{
						error = e;
						e.printStackTrace();
					}
				}
			});
		worker.start();
		{
			// wait for the download thread, giving up after one minute
			while (finished == false)
			{
				{
					try
					{
						pollCount++;
						// 500 ms polls; the exact equality fires at the 120th poll, which is 60 s.
						// The HttpStatusException is kept in error and thrown after the wait.
						if (pollCount * 500 == 1000 * 60)
						{
							finished = true;
							release();
							error = new HttpStatusException(url, 404);
						}
						Thread.sleep(500);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
		}
		try
		{
			// Joining after the loop makes the worker's write to error visible here before it is
			// checked.
			worker.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Checked exceptions from the worker or the timeout reach the caller only as the cause of
		// this unchecked exception.
		if (error != null)
		{
			throw new RuntimeException(error);
		}
	}

	/**
	 * Writes the body to path, replacing any existing file. It requires a 200 status, as the other
	 * readers do.
	 */
	public void downloadFile(String path) throws HttpStatusException, NoNetworkException
	{
		InputStream instream = null;
		FileOutputStream fos = null;
		try
		{
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7<get>\ufffd\ufffdurl:" + url);
			HttpResponse response = executeGet();
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Get \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u0132\ufffd\ufffd\ufffd<get>\ufffd\ufffdstatus:"
				+ response.getStatusLine().getStatusCode());
			lastStatusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				throw new HttpStatusException(url, 404);
			}
			final HttpEntity entity = response.getEntity();
			instream = entity.getContent();

			fos = new FileOutputStream(path);
			int readByte;
			byte[] buffer = new byte[4096];
			if (instream != null)
			{
				while ((readByte = instream.read(buffer)) != -1)
				{
					byte[] temp = new byte[readByte];
					System.arraycopy(buffer, 0, temp, 0, readByte);
					fos.write(temp, 0, readByte);
				}
			}
			// Marks a completed download; the finally block sets the flag again for the failure
			// paths.
			finished = true;
		}
		catch (HttpStatusException hse)
		{
			hse.printStackTrace();
			throw hse;
		}
		catch (NoNetworkException nne)
		{
			throw nne;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new HttpStatusException(url, 404);
		}
		finally
		{
			// Set before the streams are closed, so the polling thread stops waiting whether the
			// download succeeded or failed.
			finished = true;
			if (instream != null)
			{
				try
				{
					instream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			release();
		}
	}

	/**
	 * Pairs go URL-encoded in UTF-8 in the request body. Unlike executeGet, no t parameter,
	 * cookies or redirect handler are added. Exceptions map the same way: SSL exceptions give
	 * null, and others give a 404 HttpStatusException.
	 */
	protected HttpResponse executePost() throws HttpStatusException, NoNetworkException
	{
		HttpResponse response = null;

		if (!isNetworkAvailable(context))
		{
			throw new NoNetworkException();
		}

		try
		{
			httpClient = new DefaultHttpClient();
			addDefaultParams();

			for (BasicNameValuePair pair : formParams)
			{
				Log.i("CommonHttpClient", "\ufffd\ufffdLOG:POST \ufffd\u1f7b\ufffd\u0132\ufffd\ufffd\ufffd:" + pair.getName() + " = "
					+ pair.getValue());
			}

			request = new HttpPost(url);

			((HttpPost) request).setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

			request.setHeaders(this.headers.toArray(new Header[this.headers.size()]));
			applyTimeouts();
			request.setParams(httpParams);

			// 提交
			response = httpClient.execute(request);
		}
		catch (SSLPeerUnverifiedException e)
		{
			e.printStackTrace();
		}
		catch (SSLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new HttpStatusException(url, 404);
		}
		return response;
	}

	/**
	 * Same read, status and release handling as getBytes, but over executePost.
	 */
	public byte[] postBytes() throws HttpStatusException, NoNetworkException
	{
		InputStream instream = null;
		byte[] autoBuffer = null;
		try
		{
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7<post>\ufffd\ufffdurl:" + url);
			HttpResponse response = executePost();
			Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Post \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u0132\ufffd\ufffd\ufffd<postByte>\ufffd\ufffdstatus:"
				+ response.getStatusLine().getStatusCode());
			lastStatusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				throw new HttpStatusException(url, 404);
			}
			final HttpEntity entity = response.getEntity();
			instream = entity.getContent();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int readByte;
			byte[] buffer = new byte[4096];
			if (instream != null)
			{
				while ((readByte = instream.read(buffer)) != -1)
				{
					output.write(buffer, 0, readByte);
				}
				autoBuffer = output.toByteArray();
				Log.i("CommonHttpClient", "\ufffd\ufffdLOG:Post \ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u013d\ufffd\ufffd<postByte>\ufffd\ufffdbyteArray:" + autoBuffer);
			}
		}
		catch (HttpStatusException hse)
		{
			hse.printStackTrace();
			throw hse;
		}
		catch (NoNetworkException nne)
		{
			throw nne;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new HttpStatusException(url, 404);
		}
		finally
		{
			if (instream != null)
			{
				try
				{
					instream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			release();
		}
		return autoBuffer;

	}

	/**
	 * Decodes with the platform default charset.
	 */
	public String postString() throws HttpStatusException, NoNetworkException
	{
		byte[] bt = postBytes();
		return new String(bt);
	}

	/**
	 * Can be called from another thread to cut off a running request. It also sets finished, which
	 * ends any wait in downloadFileBlocking.
	 */
	public void release()
	{
		// 关闭连接 释放资源
		if (httpClient != null)
		{
			httpClient.getConnectionManager().shutdown();
		}
		if (request != null)
		{
			request.abort();
		}
		finished = true;
	}

	/**
	 * Returns true only when the active network's state is CONNECTED. A missing connectivity
	 * service or no active network gives false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null)
			{
				if (info.getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}
		return false;
	}

}
