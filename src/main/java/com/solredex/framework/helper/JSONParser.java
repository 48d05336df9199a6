/*
 * Fetches a JSON text over HTTP with the client that BaseActivity uses. Parameters, if any, are
 * added to the query string; failures are printed and give an empty text, which the callers' JSON
 * parse rejects.
 */
package com.solredex.framework.helper;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JSONParser {

	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		if (!params.isEmpty())
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "utf-8");
		try {
			return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
