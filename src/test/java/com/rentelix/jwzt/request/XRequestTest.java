/*
 * Checks XRequest's GET flow against a JDK HttpServer on a loopback ephemeral port, whose three
 * paths return the current body, a 500 with no body, or an empty 200 after a one-second delay.
 * Recorder logs each listener callback by name and value in arrival order, and its await idles the
 * main looper until the wanted event appears. The tests cover the cache lifecycle keyed by tag,
 * the error code reported for a closed port, a server error and a timeout, and a send made after
 * shutdown.
 */
package com.rentelix.jwzt.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rentelix.jwzt.request.base.Request;
import com.rentelix.jwzt.request.config.DataType;
import com.rentelix.jwzt.request.config.RequestCacheConfig;
import com.rentelix.jwzt.request.config.TimeController;
import com.rentelix.jwzt.request.ex.RequestParams;
import com.rentelix.jwzt.request.interfaces.OnRequestListener;
import com.rentelix.jwzt.request.network.HttpException;
import com.rentelix.jwzt.request.response.NetworkResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRequestTest {

	private HttpServer server;
	private String base;
	/**
	 * Volatile because the test thread changes it while the server's executor threads read it.
	 */
	private volatile String body = "v1";
	private final XRequest requests = XRequest.getInstance();

	@Before
	public void setUp() throws Exception {
		// Initializes XRequest with the Robolectric application before each test.
		XRequest.initXRequest(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port; base is built from the port it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/ok", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.createContext("/err", ex -> {
			// A length of -1 sends the headers with no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.createContext("/slow", ex -> {
			try {
				// The one-second sleep outlasts the 300 ms timeout used by the failure test.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** 记录回调顺序，结束（onDone网络数据或onRequestFailed）时加入"end" */
	private static class Recorder implements OnRequestListener<String> {
		/**
		 * Guarded by the Recorder's monitor, because callbacks may arrive on threads other than
		 * the one reading in await.
		 */
		final List<String> events = new ArrayList<String>();
		/**
		 * The cache key read in onRequestPrepare, so the first event shows what the cache held
		 * when the request began.
		 */
		final String key;

		Recorder(String key) {
			this.key = key;
		}

		synchronized void add(String e) {
			events.add(e);
		}

		public void onRequestPrepare(Request<?> request) {
			add("prepare:" + request.getCache(key));
		}

		public void onDone(Request<?> request, Map<String, String> header, String response, DataType type) {
			add("done:" + type);
		}

		public void onRequestDownloadProgress(Request<?> request, long d, long t) {
		}

		public void onRequestUploadProgress(Request<?> request, long u, long t, int i, File f) {
		}

		public void onRequestFinish(Request<?> request, Map<String, String> header, String parsed) {
			add("finish:" + parsed);
		}

		public void onRequestFailed(Request<?> request, HttpException e) {
			add("failed:" + e.getHttpErrorCode());
		}

		public void onCacheDataLoadFinish(Request<?> request, Map<String, String> header, String parsed) {
			add("cache:" + parsed);
		}

		public void onRequestRetry(Request<?> request, int retryIndex, HttpException e) {
			add("retry:" + e.getHttpErrorCode());
		}

		public void onParseNetworkResponse(Request<?> request, NetworkResponse response, String parsed) {
			add("parse:" + parsed);
		}

		List<String> await(String last) throws InterruptedException {
			// Polls for up to ten seconds, idling the main looper on each pass so callbacks posted
			// to it run, and returns a copy once the event is seen; otherwise it fails and lists
			// what arrived.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				synchronized (this) {
					if (events.contains(last)) {
						return new ArrayList<String>(events);
					}
				}
				Thread.sleep(10);
			}
			throw new AssertionError("no " + last + " in " + events);
		}
	}

	private RequestCacheConfig noCache(long timeout) {
		TimeController timeController = new TimeController();
		timeController.setTimeout(timeout);
		// A TimeController carries the timeout, and all seven flags are false; the first test
		// shows that a request sent with this config leaves the cache empty.
		return new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
	}

	@Test
	public void cachedBodyFirstThenNetworkBody_noCacheConfigWritesNothing() throws Exception {
		String tag = base + "/okget";
		Recorder r = new Recorder(tag);
		// The first request uses the flag-free config with the tag as its cache key.
		requests.sendGet(tag, base + "/ok", tag, new RequestParams(), noCache(5000), r);
		assertEquals(Arrays.asList("prepare:null", "parse:v1", "finish:v1", "done:NETWORK_DATA"),
				r.await("done:NETWORK_DATA"));

		// 缓存以tag为key：第一次没有缓存，网络数据写入缓存
		r = new Recorder(tag);
		// The short overload is used from here on; that it still finds no cache shows the first
		// request wrote none.
		requests.sendGet(tag, base + "/ok", r);
		assertEquals(Arrays.asList("prepare:null", "parse:v1", "finish:v1", "done:NETWORK_DATA"),
				r.await("done:NETWORK_DATA"));

		body = "v2";
		r = new Recorder(tag);
		requests.sendGet(tag, base + "/ok", r);
		// With v1 cached and the server now returning v2, the cached value is delivered first as
		// CACHE_DATA, followed by the network value.
		assertEquals(Arrays.asList("prepare:v1", "cache:v1", "done:CACHE_DATA", "parse:v2",
				"finish:v2", "done:NETWORK_DATA"), r.await("done:NETWORK_DATA"));
		// A new Request built with null arguments reads v2 under the tag, so the cache is shared
		// across requests and the network reply replaced v1.
		assertEquals("v2", new Request<String>(null, null, null, null, null).getCache(tag));
	}

	@Test
	public void failureCodeReachesListener() throws Exception {
		// Opening and closing a socket on port 0 yields a port where nothing listens.
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		String[][] cases = { { "http://127.0.0.1:" + closedPort + "/ok", "failed:2" },
				{ base + "/err", "failed:3" }, { base + "/slow", "failed:4" } };
		for (String[] c : cases) {
			Recorder r = new Recorder(c[0]);
			requests.sendGet(c[0], c[0], c[0], new RequestParams(), noCache(300), r);
			// Only prepare and the failure are expected, so no retry or done event may come before
			// the failure.
			assertEquals(Arrays.asList("prepare:null", c[1]), r.await(c[1]));
		}
	}

	@Test
	public void requestAfterShutdownStillRuns() throws Exception {
		// Shuts the shared XRequest down before sending.
		requests.shutdown();
		Recorder r = new Recorder("after");
		requests.sendGet("after", base + "/ok", "after", new RequestParams(), noCache(5000), r);
		// The request still reaches the listener with the parsed network body.
		assertTrue(r.await("finish:v1").contains("parse:v1"));
	}
}
