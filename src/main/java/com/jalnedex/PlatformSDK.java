/*
 * Moves login and payment requests onto a Handler by packing them into Messages, which SDKHandler
 * handles on the looper of the thread that constructed PlatformSDK. The constructor must run
 * before payPlatform, because it sets the shared static context and handler; until then, login
 * does nothing. A login command only signals platform readiness to PlatformLoginUtil. A pay
 * command formats the price and shows a toast.
 */
package com.jalnedex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.text.DecimalFormat;

public class PlatformSDK {
	private static Context mContext = null;
	private static Handler mHandler = null;
	private static final int COMMAND_PAY = 1001;
	private static final int COMMAND_LOGIN = 1002;
	
	/**
	 * Each construction replaces the static context and handler, so the newest instance receives
	 * all later commands.
	 */
	public PlatformSDK (Context context){
		mContext = context;
		mHandler = new SDKHandler();
	}
	

	
	public static void login(){
		if (mHandler != null)
		{
			Message msg = new Message();
			msg.what = COMMAND_LOGIN;
			mHandler.sendMessage(msg);
		}	
	}
	
	public static void payPlatform(String orderID, String pName,String goodsParams,int money,int flag){
		
		// goodsParams is read as "payCode&paySign". Example: "A1&xyz" gives payCode A1 and paySign
		// xyz, while "A1" or three pieces leave both empty.
		String[] params=goodsParams.split("&");
		Log.e("pay", "goodsParams = "+goodsParams);
		Log.e("pay", "orderID = "+orderID);
		Log.e("pay", "money = "+money);
		Log.e("pay", "flag = "+flag);
		String payCode ="";
		String paySign = "";
		if(params.length ==2)
		{
			payCode = params[0];
			paySign= params[1];
		}
		Log.e("pay", "goodsName = "+pName);
		Log.e("pay", "payCode = "+payCode);
		Log.e("pay", "paySign = "+paySign);
		Message msg = new Message();
		Bundle data = new Bundle();
		// The callback is always sent empty.
		data.putString("callback", "");
		data.putString("goodsName", pName);
		data.putString("goodsDes", pName);
		data.putString("payCode", payCode);
		data.putString("paySign", paySign);
		data.putInt("goodsPrice", money);
		data.putString("orderID", orderID);
		data.putInt("flag", flag);
		msg.setData(data);
		msg.what = COMMAND_PAY;
		mHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	private class SDKHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMAND_PAY:
				Bundle oppoPayEx = msg.getData();
				pay(oppoPayEx.getString("orderID"), oppoPayEx.getString("goodsName"), 
					oppoPayEx.getString("goodsDes"), oppoPayEx.getString("payCode"), 
					oppoPayEx.getString("paySign"), oppoPayEx.getInt("goodsPrice"),oppoPayEx.getInt("flag"),oppoPayEx.getString("callback"));
				break;
			case COMMAND_LOGIN:
				// Sends only the platform readiness signal (source 1); the server result comes
				// from PlatformLoginUtil's own request.
				PlatformLoginUtil.getInstance().setLoginData(null,1);
				break;
			}
		}
	}
	

	
	private void pay(String orderID,String goodsName,String goodsDes,String payCode,String paySign,int money,int nPayFlag,String callbackUrl)
	{		
		// money is in hundredths and the pattern keeps two decimals, so 650 becomes "6.50" and 5
		// becomes "0.05".
		DecimalFormat df = new DecimalFormat("##0.00");	
		double price = money /100.0;
		String priceStr = df.format(price);
		Log.e("pay", "start toaston pay price:"+priceStr+",orderId:"+orderID+",goodName:"+goodsName);
		Toast.makeText(mContext, "支付功能还未开放...", Toast.LENGTH_SHORT).show();
	}

	
}
