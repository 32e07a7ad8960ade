/*
 * Sets up app-wide services and holds the logged-in company's state for every screen. onCreate
 * points the image loader's disk cache at external storage and turns on push delivery. The static
 * fields carry the company id and account type across all activities. requestLocationInfo never
 * returns a value; it always answers through a "LocationOk" broadcast. That broadcast comes either
 * from a cached fix, from the first live update, or as "0","0" when nothing is available, so
 * callers must register a receiver for it.
 */
package com.torvovo.cloudresumeenterprise;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvovo.cloudresumeenterprise.util.MyPushIntentService;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 全局变量、图片加载、推送和定位
 * 
 */
public class MyApplication extends Application {

	/**
	 * Static, so it is shared across the whole process and goes back to 0 when the process
	 * restarts; CompanyNewsFragment turns it into text to match it against a stored recipient.
	 */
	private static int comId; // 企业id，0为未登录
	private static int accountType; // 账号类型
	private static int comType;

	@Override
	public void onCreate() {
		super.onCreate();

		// 图片缓存目录与设置界面统计的目录一致
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory(),
						"CloudResumeEnterprise/imagesCache")))
				.build();
		// ImageLoader must be initialised before any screen asks it to display an image, and
		// onCreate runs once per process, so this is the one place that happens.
		ImageLoader.getInstance().init(config);

		// 开启推送，由MyPushIntentService处理推送消息
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.enable();
		// Incoming push messages are handed to MyPushIntentService for handling.
		pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
	}

	/**
	 * 获取位置，结果以"LocationOk"广播发出（extras latitude/longitude，失败时均为"0"）
	 */
	public void requestLocationInfo() {
		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// A cached GPS fix is preferred; the network fix is only looked up when GPS has none.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				sendLocationLater(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
				return;
			}
			// With no cached fix, a live update is requested, checking network before GPS, which
			// is the reverse of the cached lookup order.
			String provider = null;
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			}
			if (provider != null) {
				// minTime 0 and minDistance 0 take the very first update; the listener removes
				// itself before broadcasting, so each request sends exactly one result, delivered
				// on the main looper.
				locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						locationManager.removeUpdates(this);
						sendLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
				return;
			}
		} catch (SecurityException e) {
			// A missing location permission ends up here and falls through to the "0","0"
			// broadcast below.
			e.printStackTrace();
		}
		// Reached when neither provider is enabled or a SecurityException was thrown; receivers
		// must read "0" for both values as no location.
		sendLocationLater("0", "0");
	}

	/**
	 * 界面在请求定位之后才注册接收器，所以延后发送
	 */
	private void sendLocationLater(final String latitude, final String longitude) {
		// post queues the broadcast behind the current main-thread task, so a receiver registered
		// later in that same task still gets it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sendLocation(latitude, longitude);
			}
		});
	}

	/**
	 * Sends at once; it is called from the live listener, which runs on the main looper and so
	 * cannot fire before the current main-thread task ends.
	 */
	private void sendLocation(String latitude, String longitude) {
		Intent intent = new Intent("LocationOk");
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		sendBroadcast(intent);
	}

	public static int getComId() {
		return comId;
	}

	public static void setComId(int comId) {
		MyApplication.comId = comId;
	}

	public static int getAccountType() {
		return accountType;
	}

	public static void setAccountType(int accountType) {
		MyApplication.accountType = accountType;
	}

	public static int getComType() {
		return comType;
	}
}
