/*
 * Coordinates a login that needs two signals before the game starts: a background HTTP POST of
 * device and app fields to the login address, and a platform readiness signal. loginCheck runs the
 * request on a new thread and posts the outcome to LoginHandler on the main looper, which feeds
 * setLoginData with source 0. PlatformSDK feeds setLoginData with source 1. setLoginData keeps a
 * shared static state and the last server response, so whichever signal arrives second triggers
 * startGame or a failed enterGameActivity. startGame parses the response, initGameData pushes the
 * decoded fields into native code, and JNIHelper.onLoginCallBack reports the outcome.
 */
package com.jalnedex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jalnedex.util.AppData;
import com.jalnedex.util.JNIHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginUtil {
	/**
	 * Applied in milliseconds to both the connect and the read timeout, so each phase of the
	 * request can block for about three seconds.
	 */
	private static final int SOCKET_CONNECTION_TIMEOUT = 3000;
	private static int loginState = 0;//0 未开始  1 loging 2 loging failed 3 loging success  4 loginViewLoaded  5 startLoadGame
	/**
	 * Keeps the server response when it arrives before the platform signal (state 3), so
	 * setLoginData can start the game with it later.
	 */
	private static String loginResult = "";
	private static final PlatformLoginUtil instance = new PlatformLoginUtil();
	/**
	 * Created on the first login() call and reused by every later call.
	 */
	private Handler mHandler = null;
	
	private PlatformLoginUtil()
	{	
	}
	
	public static PlatformLoginUtil getInstance()
	{
		return instance;
	}
	
	public void login()
	{
		Log.d("login","start login");
		if (mHandler == null)
		{
			mHandler = new LoginHandler();
		}
		// Token and ssoid are sent empty from this entry point.
		loginCheck("", "",mHandler); 
	}
	
	/**
	 * Any loginSDK other than 1 means a server result. Example: success arrives first and moves
	 * state 1 to 3 with the response stored, then the platform signal moves 3 to 5 and starts the
	 * game. In the reverse order the state goes 1 to 4, then 4 to 5. A platform signal in state 0
	 * or 5 changes nothing.
	 */
	public synchronized void setLoginData(String data,int loginSDK){
		if (loginSDK == 1){
			// 平台登录
			if (loginState == 1){
				loginState = 4;  // 登录界面初始化提示等待
			}else if (loginState == 2){
				// The server already failed, so failure is reported without parsing anything.
				enterGameActivity(false,"");
				loginState = 5;
			}else if (loginState == 3){
				startGame(loginResult);
				loginState = 5;
			}
		}else{
			// 登录服务器返回结果
			if (data != null && data.length() > 0){
				// Stored in every non-empty case, so a platform signal that comes later can replay
				// it.
				loginResult = data;
				if (loginState == 4){
					startGame(data);
					loginState = 5;
				}else{
					// The platform is not ready yet, so the game waits for its signal.
					loginState = 3;
				}
			}else{
				if (loginState == 4){
					enterGameActivity(false,"");
					loginState = 5;
				}else{
					loginState = 2;
				}
			}	
		}
	}
	/**
	 * Success is true only on the verify path when initGameData reads every key. Every other path
	 * resets the native user info and reports false.
	 */
	private void enterGameActivity(boolean isVerifyLogin,String loginData)
	{
		boolean success = false;
		if (isVerifyLogin)
		{
			 try {
				success = initGameData(new JSONObject(loginData));
			} catch (JSONException e) {				
				// The string was not valid JSON, so the native user info is cleared before false
				// is reported.
				initGameData(null);
				e.printStackTrace();
			}
			
		}else{
			initGameData(null);
		}

		JNIHelper.onLoginCallBack(success);
		
	}
	private void startGame(String data)
	{
	
		if (data != null && data.length() > 0)
		{
			try{
				Log.i("login", "login data = "+data);
				JSONObject jsonObject = new JSONObject(data);
				// Only result code 1001 takes the verify path. resultMsg is turned back into a
				// string, which enterGameActivity parses again.
				if (jsonObject.getInt("resultCode")==1001)
				{ 
					enterGameActivity(true,jsonObject.getJSONObject("resultMsg").toString());
					Log.e("login", "goToGame success ...");
				}else{
					enterGameActivity(false,"");
					Log.e("login", "goToGame failed ...json result code = "+jsonObject.getInt("resultCode"));
				}			
				
			}catch (Exception e) {
				// Catches a malformed body or a missing resultCode or resultMsg key, and reports
				// each as a failure.
				Log.e("login", "goToGame exception ...");
				enterGameActivity(false,"");
				e.printStackTrace();			
			}							
		}else{
			enterGameActivity(false,"");	
			Log.e("login", "login data is null");
		}		
	}
	
	/**
	 * A null object, or any missing or mistyped key, resets the native user info to zeros and an
	 * empty name and returns false.
	 */
	public boolean initGameData(JSONObject obj) {
		if (obj == null)
		{
			JNIHelper.setUserInfo(0, "", 0, 0, 0, 0,0);
			
		}else
		{
			try {
				Log.i("login obj", ""+obj);
				long id = obj.getLong("id");
				String name = obj.getString("n");
				int b = obj.getInt("b");
				int port = obj.getInt("p");
				String ip = obj.getString("i");
				// Port and ip reach native code before the remaining keys are read, so a later
				// missing key leaves them set while the user info is reset.
				JNIHelper.setEntries(port, ip);
				String sexStr = obj.getString("s");
				int sex;
				// "m" maps to 1 and "f" maps to 2. Any other string maps to 3, and 0 appears only
				// in the reset.
				if (sexStr.equals("m")) {
					sex = 1;
				} else if (sexStr.equals("f")) {
					sex = 2;
				} else {
					sex = 3;
				}
				
				int ac = obj.getInt("ac");
				int wp = obj.getInt("wp");
				int dp = obj.getInt("dp");
				//获取广告标志
				int ad = obj.getInt("ad");
				//获取模板编号
				int md = obj.getInt("md");
				// A zero or negative ad or md value leaves the existing Common flag unchanged.
				if (ad > 0)
				{
					Common.AD_FLAG = ad;
				}
				if (md > 0)
				{
					Common.MODULE_FLAG = md;
				}
				
				// Called only after every key has been read, so native code never gets partial
				// user info from here.
				JNIHelper.setUserInfo(id, name, sex, b,ac,wp,dp);
				return true;
			} catch (JSONException e) {
				JNIHelper.setUserInfo(0, "", 0, 0, 0, 0,0);
				e.printStackTrace();
			}
		}	
		return false;
	}
	
	private DefaultHttpClient createHttpClient()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
		return httpClient;
	}
	
	/**
	 * Sets state 1 on the caller's thread before the worker starts. The result comes back as what
	 * 0 with a "data" string, or as what -1. The mHandler parameter shadows the field.
	 */
	public void loginCheck(final String token, final String ssoid, final Handler mHandler){
		loginState = 1;
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient httpClient = createHttpClient();
				HttpPost httpReq = new HttpPost();
				try{
					Log.e("login", "login request params: tn=***, sd="+ssoid+", ver="+AppData.getInstance().getVer()+", did="+ AppData.getInstance().getDid());
					httpReq.setURI(new URI(Common.getLoginAddr()));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("tn", token));	
					params.add(new BasicNameValuePair("sd", ssoid));	
					params.add(new BasicNameValuePair("did", AppData.getInstance().getDid()));
					params.add(new BasicNameValuePair("ver",  AppData.getInstance().getVer()+""));
					params.add(new BasicNameValuePair("ch", AppData.getInstance().getCh()+""));
					params.add(new BasicNameValuePair("aid",  AppData.getInstance().getAid()+""));
					params.add(new BasicNameValuePair("md", AppData.getInstance().getModel()));
					params.add(new BasicNameValuePair("mc",  AppData.getInstance().getMac()));
					params.add(new BasicNameValuePair("ii", AppData.getInstance().getImsi()));
					params.add(new BasicNameValuePair("bd", AppData.getInstance().getBrand()));
					params.add(new BasicNameValuePair("avc",  AppData.getInstance().getAver()+""));
					params.add(new BasicNameValuePair("avn", AppData.getInstance().getAvername()));
					httpReq.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse response = httpClient.execute(httpReq);
					int status = response.getStatusLine().getStatusCode();
					Log.e("login", "login status = "+status);
					// Only 2xx statuses deliver the body. An empty body still goes out as what 0,
					// and setLoginData then treats it as a failure.
					if (status >= 200 && status < 300) {
						HttpEntity e = response.getEntity();
						String result = EntityUtils.toString(e);
						Bundle b = new Bundle();
						b.putString("data", result);
						Message msg = new Message();
						msg.setData(b);
						msg.what = 0;   // success
						mHandler.sendMessage(msg);
						Log.e("login", "login resp success: "+result);
					} else {
						Message msg = new Message();
						msg.what = -1;
						mHandler.sendMessage(msg);
						Log.e("login", "login  resp failed");
					}
				}catch(Exception e){  // failed
					Message msg = new Message();
					msg.what = -1;
					if (mHandler != null)
					{
						mHandler.sendMessage(msg);
					}else
					{
						Log.e("debug", "mhandler is null ..");
					}
					
					Log.e("login", "login  resp failed 2"+e.toString());
				} finally {
					// Closes the client's connections after success or failure alike.
					httpClient.getConnectionManager().shutdown();
				}
				
			}
		});
		th.start();
	}
	
	/**
	 * Bound to the main looper, so setLoginData runs on the main thread even though the request
	 * ran on a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private class LoginHandler extends Handler 
	{
		public LoginHandler()
		{
			super(Looper.getMainLooper());
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			// Message codes other than -1 and 0 are ignored.
			switch (msg.what) {
			case -1:   // resp failed
				setLoginData(null,0);
				Log.e("login", "Login  failed ...");
				break;
			case 0:  // resp success
				Bundle b = msg.getData();
				if (b != null)
				{
					String data = b.getString("data");
					setLoginData(data,0);
					Log.e("login", "Login  success ...");
				}else
				{
					// A message without a bundle counts as a failed response.
					setLoginData(null,0);
				}
				break;
			}
		}
	};

}
