/*
 * Checks that ApiRequest sends its request to the host named by the server system property while
 * keeping the path and query of the address it was given, and that a missing active network fails
 * with NoNetworkException. A local HttpServer records each request URI and answers with the path;
 * the plain Application config keeps the app's own application class out of these tests.
 */
package com.gt.citic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.common.net.http.NoNetworkException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Requests go to the server named by the "citic.server" setting, keeping the code's path and query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

	private HttpServer server;
	private String lastRequest;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the server setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				lastRequest = exchange.getRequestURI().toString();
				// Echoing the path lets the test see which path reached the server.
				byte[] body = ("hello " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("citic.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("citic.server");
		server.stop(0);
	}

	@Test
	public void requestReachesServerOfSettingAndReturnsBody() throws Exception {
		ApiRequest request = new ApiRequest("https://apps.finance-portal.example/mbapp/api/x.do?currCd=FAX",
				RuntimeEnvironment.getApplication());
		assertEquals("hello /mbapp/api/x.do", request.getString());
		// The request adds a t parameter after the given query, so only the start of the URI is
		// fixed.
		assertTrue(lastRequest, lastRequest.startsWith("/mbapp/api/x.do?currCd=FAX&t="));
		assertEquals(200, request.getStatusCode());
	}

	@Test(expected = NoNetworkException.class)
	public void networkDownIsNoNetworkException() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network stands for no connection; the expected exception is the outcome.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new ApiRequest("https://apps.finance-portal.example/mbapp/api/x.do", context).getString();
	}
}
