/*
 * Static helpers that read device identifiers, display size, app version and memory figures from
 * Android system services and /proc/meminfo. getDeviceID, getResolution and getAppVersion return
 * "" when a value can't be read, and getMacAddress returns null. Memory getters return cached
 * static fields that background threads refresh, so a caller gets the figure from an earlier
 * refresh, or 0 at first. A daemon Timer started by initTimer resets the call counters every 10
 * seconds, so the available and app memory figures are refreshed only on the first call in each
 * window.
 */
package com.obdavex.youli.android.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class DeviceInfo {
	private static final int MAX_SECOND = 10;
	private static long availMemory;
	private static String tatolMemory;
	private static long appMemory;
	private static Timer timer;
	private static int availMemoryCount;
	private static int appMemoryCount;
	private static DeviceUuidFactory deviceUuidFactory;
	/**
	 * Created on the first getDeviceID call that has permission, then reused.
	 */
	private static TelephonyManager tm;

	private static void telephonyManager(Context context) {
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getDeviceID(Context context) {
		try {
			// Without READ_PHONE_STATE, or if any Throwable occurs, the method returns "".
			if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				if (tm == null)
					telephonyManager(context);
				return tm.getDeviceId();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (FYData.getInstance().isLoggingEnabled()) {
				Log.i(FYData.TAG, "DeviceID cannot be determined");
			}
		}
		return "";
	}
	
	public static String getAndroidID(Context context)
    {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

	public static String getMacAddress(Context context) {
		String macAddress = null;
		// Matches exactly six two-digit upper-case hex groups joined by colons, e.g.
		// "AA:BB:CC:00:11:22"; input is upper-cased first so lower-case addresses match.
		Pattern macAddressPattern = Pattern.compile("^([0-9A-F]{2}:){5}([0-9A-F]{2})$");
        
		try {
			if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// With Wi-Fi off or without ACCESS_WIFI_STATE, the result stays null.
				if (wifiManager.isWifiEnabled()) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						macAddress = wifiInfo.getMacAddress();
                        
                        // 统一格式化成大写形式
                        if (macAddress != null) {
                            macAddress = macAddress.toUpperCase().trim();
                            
                            // 过滤非法格式
                            if ("00:00:00:00:00:00".equals(macAddress)
                            || !macAddressPattern.matcher(macAddress).matches()) {
                                macAddress = null;
                            }
                        }
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (FYData.getInstance().isLoggingEnabled()) {
				Log.i(FYData.TAG, "MAC Address cannot be determined");
			}
		}
		return macAddress;
	}

	public static String getDeviceUUID(Context context)
    {
        // The factory is built once with the first context passed; later contexts are ignored.
        if (deviceUuidFactory == null)
        {
            deviceUuidFactory = new DeviceUuidFactory(context);
        }

        return deviceUuidFactory.getDeviceUUID();
    }
	public static String getOSVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getDeviceModel()
	{
		return Build.MANUFACTURER+"-"+ Build.MODEL;
	}

	public static String getResolution(Context context) {
		String resolution = "";
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			
			// Format is width*height in pixels, e.g. "1080*1920".
			resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
		} catch (Throwable t) {
			t.printStackTrace();
			if (FYData.getInstance().isLoggingEnabled()) {
				Log.i(FYData.TAG, "Device resolution cannot be determined");
			}
		}
		return resolution;
	}

	public static String getAppVersion(Context context) {
		String result = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			result = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if (FYData.getInstance().isLoggingEnabled()) {
				Log.i(FYData.TAG, "No app version found");
			}
		}
		return result;
	}

	/**
	 * checkCallingOrSelfPermission accepts the permission if either the current IPC caller or this
	 * app holds it.
	 */
	public static boolean checkPermission(Context context, String permission) {
		int res = context.checkCallingOrSelfPermission(permission);
		return res == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The first call returns 0 and starts a reader thread; each further call while the cache is
	 * still null starts another thread. Later calls turn the cached kB figure into MB, e.g.
	 * "3882816" / 1024 = 3791.
	 */
	public static long getTolalMemory(Context context) {
        long total = 0;
        if (tatolMemory != null) {
            total = (Integer.valueOf(tatolMemory).intValue()) / 1024;
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        FileReader fileReader = new FileReader("/proc/meminfo");
                        BufferedReader reader = new BufferedReader(fileReader, 8192);
                        // The first line of /proc/meminfo reads "MemTotal: <n> kB", so splitting
                        // on whitespace puts n at index 1. An IOException leaves the cache null,
                        // so the next call tries again.
                        String[] fields = reader.readLine().split("\\s+");
                        if (fields[1] == null) {
                            tatolMemory = "";
                        } else {
                            tatolMemory = fields[1];
                        }
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }).start();
        }
        return total;
    }
	
	public static long getAvailMemory(final Context context) {
		initTimer();
		// Only the first call in each 10-second window starts a refresh, and it returns the old
		// value rather than waiting. availMem is in bytes, so 2147483648 becomes 2048 MB.
		if(availMemoryCount == 0) {
			new Thread(new Runnable() {
                public void run() {
                	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
                	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
                	am.getMemoryInfo(mi);  
                	availMemory = mi.availMem / (1024*1024);
                }			
            }).start();
				
		}
		availMemoryCount++;
		return availMemory;
	}
	
	/**
	 * Unlike the other memory getters, this query runs on the calling thread.
	 */
	public static boolean getIsLowMemoty(final Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
    	am.getMemoryInfo(mi);	
    	return mi.lowMemory;
	}
	
	public static long getAppMemory(final Context context) {
		initTimer();
		if(appMemoryCount == 0) {
		new Thread(new Runnable() {
			public void run() {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> procList;
				procList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
				procList = am.getRunningAppProcesses();
				String packageName = context.getPackageName();
				if (procList != null) {
					try {
						for (ActivityManager.RunningAppProcessInfo info : procList) {
							int pid = info.pid;
							int uid = info.uid;
							String processName = info.processName;
							// Picks the process whose name equals the package name.
							// dalvikPrivateDirty is in kB, so 20480 becomes 20 MB. If no process
							// matches, appMemory keeps its old value.
							if (packageName.equals(processName)){
								int[] myMempid = new int[] { pid };
								Debug.MemoryInfo[] memoryInfo = am
										.getProcessMemoryInfo(myMempid);
								appMemory = memoryInfo[0].dalvikPrivateDirty / 1024;
								break;
							}						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		}
		appMemoryCount++;
		return appMemory;
	}
	
	/**
	 * The true flag makes the Timer a daemon thread. The first reset runs at once, then every
	 * MAX_SECOND * 1000 = 10000 ms.
	 */
	public static void initTimer(){
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					availMemoryCount = 0;
					appMemoryCount = 0;
				}
			}, 0, 1000 * MAX_SECOND);
		}
	}
	
}
