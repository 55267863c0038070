/*
 * Fetches JSON from a URL by HTTP GET with a device Authorization header built from three
 * caller-supplied strings. Both public methods run the same steps and differ only in parsing the
 * body as a JSON object or as a JSON array. Each call creates its own client and shuts it down
 * before returning, so calls share no connection state. A null result means the status was not 200
 * or something threw along the way.
 */
package com.valbebex.tiresenso.HttpCalls;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPCalls {

	Context context;

	public HTTPCalls(Context c) {
		this.context = c;
	}


	/**
	 * Returns null on a non-200 status, on a body that is not a JSON object, or on any network or
	 * I/O failure.
	 */
	public JSONObject jo(String urlString, String IMEI, String clcd, String appn) {
		StringBuilder builder = new StringBuilder();
		JSONObject obj =null;
		HttpClient httpclient = new DefaultHttpClient();

		try {

			HttpGet get = new HttpGet(urlString);

			Log.e("Url", urlString);

			get.addHeader("Content-Type", "application/json");

			get.setHeader("Accept", "application/json");

			// The header value is "Device " plus Base64 of the three values joined by colons, e.g.
			// "a", "b", "c" gives "a:b:c" and then "Device YTpiOmM="; NO_WRAP keeps line breaks
			// out of the encoded text so it stays a single header line.
			String auth =IMEI+":"+clcd+":"+appn;
			String base64 = android.util.Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
			base64="Device "+base64;
			get.setHeader("Authorization", base64);

			HttpResponse response = httpclient.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream instream = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			String line;
			// readLine drops line terminators, so a multi-line body is joined into one string
			// before parsing.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			String result = builder.toString().trim();
			instream.close();

			Log.d("Result:", result);

			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				obj = new JSONObject(result);
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			// Runs whether or not the request succeeded, releasing the client's connections since
			// the client is never reused.
			httpclient.getConnectionManager().shutdown();
		}

		return obj;
	}



	/**
	 * Same steps as jo, except that the body of a 200 response must parse as a JSON array.
	 */
	public JSONArray getJSONfromURL(String url, String IMEI, String clcd, String appn) {
		StringBuilder builder = new StringBuilder();
		JSONArray jArray = null;
		String result;
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpGet get = new HttpGet(url);

			Log.e("Url", url);

			get.addHeader("Content-Type", "application/json");

			get.setHeader("Accept", "application/json");

			String auth =IMEI+":"+clcd+":"+appn;
			String base64 = android.util.Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
			base64="Device "+base64;
			get.setHeader("Authorization", base64);

			HttpResponse response = httpclient.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream instream = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			result = builder.toString().trim();
			instream.close();

			Log.e("Result:", result);
			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == 200) {

				jArray = new JSONArray(result);
			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return jArray;

	}


}
