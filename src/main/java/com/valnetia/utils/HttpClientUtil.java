package com.valnetia.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientUtil {

	/**
	 * Posts the pairs as a form with the API key in the "Authorization" header, plus any extra
	 * headers given. Returns null when the request fails.
	 */
	public static HttpResponse post(String url, List<NameValuePair> nameValuePairs,
			String authorization, Header[] headers) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Authorization", authorization);
		if (headers != null) {
			for (Header header : headers) {
				httpPost.addHeader(header);
			}
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			return httpClient.execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
