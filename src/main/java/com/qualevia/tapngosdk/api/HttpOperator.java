/*
 * Runs each GET, POST or PUT as one HttpURLConnection call on a pooled background thread and hands
 * the outcome back through a main-thread Handler. The three public verbs all go through send. It
 * encodes the request's body map on the caller's thread, then on the worker builds the URL or
 * writes the body, reads the status and routes it to deliverSuccess or deliverFail. Every branch
 * in send, including an invalid request and a caught exception, ends in a single delivery call.
 */
package com.qualevia.tapngosdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualevia.tapngosdk.api.request.IHttpRequest;
import com.qualevia.tapngosdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's API requests: the request's body map form-encoded (application/x-www-form-urlencoded)
 * to the request's URL, on a background thread, with a timeout. The listener is called on the main thread
 * with the response body (HTTP 2xx) or with onFail (any other status, network error or timeout).
 */
public class HttpOperator {

	/**
	 * Used for both the connect timeout and the read timeout, and each limit applies on its own,
	 * so a slow server can hold a call longer than 30 s in total before it reports onFail.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Created lazily on the first getInstance() call; the synchronized accessor keeps two threads
	 * from each building one.
	 */
	private static HttpOperator instance;

	/**
	 * A cached pool reuses an idle thread or starts a new one, so concurrent requests are neither
	 * queued nor capped.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever worker
	 * finished the request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpOperator() {
	}

	public static synchronized HttpOperator getInstance() {
		if (instance == null) {
			instance = new HttpOperator();
		}
		return instance;
	}

	/**
	 * Same operator as getInstance(): plain HttpURLConnection needs no context.
	 */
	public static HttpOperator getInstance(Context context) {
		// The context argument is ignored; both overloads return the same shared instance.
		return getInstance();
	}

	public void get(IHttpRequest request, IHttpResponseListener responseListener) {
		send("GET", request, responseListener);
	}

	public void post(IHttpRequest request, IHttpResponseListener responseListener) {
		send("POST", request, responseListener);
	}

	public void put(IHttpRequest request, IHttpResponseListener responseListener) {
		send("PUT", request, responseListener);
	}

	private void send(final String method, final IHttpRequest request, final IHttpResponseListener responseListener) {
		// A null request or URL never reaches the network, but the failure is still posted, so the
		// listener sees it asynchronously like any other result.
		if (request == null || request.getUrl() == null) {
			deliverFail(responseListener);
			return;
		}

		// the body map is built (and signed) on the caller's thread
		final String url = request.getUrl();
		// Turns the map into an immutable string before the hand-off, so changes to the map after
		// send returns cannot alter what the worker sends.
		final String body = encodeForm(request.getBodyMap());

		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					String target = url;
					// GET carries the form in the query string: url "/p?a=1" with body "b=2"
					// becomes "/p?a=1&b=2", and "/p" becomes "/p?b=2". An empty body leaves the
					// URL unchanged.
					if (method.equals("GET") && body.length() > 0) {
						target = url + (url.contains("?") ? "&" : "?") + body;
					}

					connection = (HttpURLConnection) new URL(target).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(TIMEOUT_MILLIS);
					connection.setReadTimeout(TIMEOUT_MILLIS);
					connection.setUseCaches(false);
					connection.setRequestProperty("Accept-Charset", "UTF-8");

					// POST and PUT send the encoded form as the body. Fixed-length streaming
					// declares the byte count up front, so it must equal bytes.length. An empty
					// map still sends a zero-length body.
					if (!method.equals("GET")) {
						byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						connection.setFixedLengthStreamingMode(bytes.length);
						OutputStream out = connection.getOutputStream();
						try {
							out.write(bytes);
						} finally {
							out.close();
						}
					}

					// Reading the status completes the exchange; for a status outside 200 to 299
					// the response body is never read.
					int status = connection.getResponseCode();
					if (status >= 200 && status < 300) {
						final String response = read(connection.getInputStream());
						Logger.d("HttpOperator " + method + " " + url + " -> " + status);
						deliverSuccess(responseListener, response);
					} else {
						Logger.d("HttpOperator " + method + " " + url + " -> " + status);
						deliverFail(responseListener);
					}
				} catch (Exception e) {
					Logger.d("HttpOperator " + method + " " + url + " failed: " + e.getMessage());
					deliverFail(responseListener);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	private void deliverSuccess(final IHttpResponseListener responseListener, final String response) {
		// Without a listener the result is dropped silently; deliverFail does the same.
		if (responseListener == null)
			return;

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onSuccess(response);
			}
		});
	}

	private void deliverFail(final IHttpResponseListener responseListener) {
		if (responseListener == null)
			return;

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onFail();
			}
		});
	}

	/**
	 * Builds key=value pairs joined by '&', URL-encoding both sides as UTF-8, e.g. {"a b": "x&y"}
	 * gives "a+b=x%26y". Pairs follow HashMap iteration order, not insertion order. Null keys are
	 * skipped and null values become empty, so {"k": null} gives "k=". A null map gives "".
	 */
	private static String encodeForm(HashMap<String, String> map) {
		StringBuilder builder = new StringBuilder();
		if (map == null)
			return "";

		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getKey() == null)
					continue;
				if (builder.length() > 0)
					builder.append('&');
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				builder.append('=');
				builder.append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported
		}
		return builder.toString();
	}

	/**
	 * Copies the stream in 4096-byte chunks and decodes once at the end, so a UTF-8 character
	 * split across two reads still decodes correctly. The stream is closed even if a read throws.
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
