/*
 * Keeps app-wide state in static fields and in the single instance: the screen size, a last known
 * location, and the login flag and user id. onCreate stores the instance, loads Configs from the
 * resources, and reads the size and location once. getInstance returns null until onCreate has
 * run.
 */
package base.os;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

/**
 * The application: keeps the screen size, the device's last known location and the login state.
 */
public class XApplication extends Application {
	private static XApplication instance;
	public static int Width;
	public static int Height;
	public static String city;
	public static double sLatitude;
	public static double sLongitude;
	/** The home screen, told again when the city changes. */
	public static LoadWeather loadWeather;

	/**
	 * Held in memory only. The login flag and the user id are set together at login and cleared
	 * together at logout by the member screens.
	 */
	private boolean logined;
	private String userId;

	public interface LoadWeather {
		void loadWeather(String city);
	}

	public static XApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Configs.init(getResources());
		Width = getResources().getDisplayMetrics().widthPixels;
		Height = getResources().getDisplayMetrics().heightPixels;
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried first and the network provider second. If neither has a fix, the
			// coordinates keep their default of 0.0.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				sLatitude = location.getLatitude();
				sLongitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId_2(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns 0 when the package info cannot be read.
	 */
	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Returns an empty string when the package info cannot be read.
	 */
	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
