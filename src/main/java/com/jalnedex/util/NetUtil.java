/*
 * Network helpers: a blocking form POST through Apache HttpClient that returns the body only on a
 * 2xx status, checks on the active network, and a SIM operator classifier. Each POST builds its
 * own client and shuts down its connection manager before returning, so calls share no connection.
 * The checks read the active NetworkInfo fresh on each call and treat a missing
 * ConnectivityManager or no active network as not connected.
 */
package com.jalnedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetUtil {
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int SOCKET_CONNECTION_TIMEOUT = 3000;

	/**
	 * 以表单方式(UTF-8) POST, 返回 2xx 的响应内容, 其他情况返回 null
	 */
	public static String getHttpRespByPost(String url, List<NameValuePair> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
		try {
			HttpPost httpReq = new HttpPost(url);
			// Parameters go out form-urlencoded in UTF-8; an empty list, as UpdateManager passes,
			// gives an empty body.
			httpReq.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpReq);
			int status = response.getStatusLine().getStatusCode();
			if (status >= 200 && status < 300) {
				// The whole body is decoded as UTF-8 before the finally block shuts the connection
				// manager down.
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
			Log.e("NetUtil", "post " + url + " status = " + status);
		} catch (Exception e) {
			Log.e("NetUtil", "post " + url + " failed: " + e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// null stands for either a non-2xx status or any exception; both cases are logged above.
		return null;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// True only when an active network exists and reports itself connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Wi-Fi means connected and of TYPE_WIFI; mobile data or any other type returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * SIM卡运营商: 1 中国移动, 2 中国联通, 3 中国电信, 0 其他
	 */
	public static int getProviderKey(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		// No telephony service or no operator string gives 0.
		if (op == null) {
			return 0;
		}
		// Exact string matches against three fixed lists, checked in order; for example 46001
		// misses the first list and returns 2, while 31026 or an empty string matches nothing and
		// falls through to 0.
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
