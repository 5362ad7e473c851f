package com.gt.citic.api;

import android.content.Context;

import com.app.xml.XmlBinder;
import com.common.net.http.CommonHttpClient;
import com.common.net.http.HttpStatusException;
import com.common.net.http.NoNetworkException;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.pojo.api.VersionVO;

/**
 * One request to the app's servers. When the system property "citic.server" is set (for example
 * "http://127.0.0.1:54321"), it replaces the scheme, host and port of every request URL (path and
 * query kept), so all calls reach that server; unset, the URLs go out as given.
 */
public class ApiRequest extends CommonHttpClient {

	private static final String SERVER_PROPERTY = "citic.server";

	public ApiRequest(String url, Context context) {
		super(toServer(url), context);
	}

	static String toServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		// With no path, query or fragment, the result is the server alone.
		int pathStart = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			// The search starts after "://", so the scheme's slashes are not taken as the path.
			int i = url.indexOf(c, hostStart + 3);
			if (i >= 0 && i < pathStart) {
				pathStart = i;
			}
		}
		return server + url.substring(pathStart);
	}

	public void addParameter(String key, String value) {
		addParam(key, value);
	}

	public String post() throws HttpStatusException, NoNetworkException {
		return postString();
	}

	/**
	 * Saves the response body to the file; any failure (no network, error status) is an
	 * ApiException2.
	 */
	public void downloadToFile(String path) throws ApiException2 {
		// Both failures become the same exception, with no cause attached.
		try {
			downloadFile(path);
		} catch (HttpStatusException e) {
			e.printStackTrace();
			throw new ApiException2();
		} catch (NoNetworkException e) {
			e.printStackTrace();
			throw new ApiException2();
		}
	}

	/**
	 * Fills the version from the XML document the URL serves; requestSuccess tells whether it was
	 * fetched and read.
	 */
	public void fetchVersion(VersionVO vo) {
		try {
			XmlBinder.bind(vo, getBytes());
			// The body is bound before the status is checked. A parseable error page can still
			// fill fields while requestSuccess is false.
			vo.setRequestSuccess(lastStatusCode == 200);
		} catch (Exception e) {
			e.printStackTrace();
			vo.setRequestSuccess(false);
		}
	}

	public int getStatusCode() {
		return lastStatusCode;
	}

}
