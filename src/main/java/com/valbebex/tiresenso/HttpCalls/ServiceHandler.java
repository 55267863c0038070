package com.valbebex.tiresenso.HttpCalls;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Plain HTTP calls that return the response body as a String, or null when the call fails or the
 * status is not 200.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	/** Calls url with the given method (GET or POST, no body). */
	public String makeServiceCall(String url, int method) {
		return call(method == POST ? new HttpPost(url) : new HttpGet(url));
	}

	/** GETs url, sending authorization as the Authorization header. */
	public String callService(String url, String authorization) {
		HttpGet get = new HttpGet(url);
		get.setHeader("Accept", "application/json");
		get.setHeader("Authorization", authorization);
		return call(get);
	}

	private String call(HttpUriRequest request) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(request);
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			if (response.getStatusLine().getStatusCode() == 200) {
				return builder.toString().trim();
			}
			Log.e("ServiceHandler", response.getStatusLine().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
