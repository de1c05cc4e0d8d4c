/*
 * Lazily created singleton that caches app ids, version and device details. initData fills the
 * fields from the Context and Build, and the getters only return the cached values. Before
 * initData the ints are 0 and the strings are empty, and a failed version-name lookup leaves
 * verName unchanged.
 */
package com.jalnedex.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 应用及设备信息, 在 GameApplication 启动时读取一次
 */
public class AppData {
	private static AppData instance = null;

	private int aid;
	private int ch;
	private int ver;
	private String verName = "";
	private String did = "";
	private String model = "";
	private String brand = "";
	private String mac = "";
	private String imsi = "";
	private int aver;
	private String avername = "";

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	/**
	 * Has no guard against repeat calls; each call overwrites every field with fresh values.
	 */
	public void initData(int appId, int platformId, Context context) {
		aid = appId;
		ch = platformId;
		ver = AppUtil.getVersionCode(context);
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e("AppData", "version name: " + e.toString());
		}
		// getImei and getImsi return an empty string instead of throwing when an id is absent or
		// reading it fails.
		did = AppUtil.getImei(context);
		model = Build.MODEL;
		brand = Build.BRAND;
		mac = AppUtil.getMAC(context);
		imsi = AppUtil.getImsi(context);
		aver = Build.VERSION.SDK_INT;
		avername = Build.VERSION.RELEASE;
	}

	public int getAid() {
		return aid;
	}

	public int getCh() {
		return ch;
	}

	public int getVer() {
		return ver;
	}

	public String getVerName() {
		return verName;
	}

	public String getDid() {
		return did;
	}

	public String getModel() {
		return model;
	}

	public String getBrand() {
		return brand;
	}

	public String getMac() {
		return mac;
	}

	public String getImsi() {
		return imsi;
	}

	public int getAver() {
		return aver;
	}

	public String getAvername() {
		return avername;
	}
}
