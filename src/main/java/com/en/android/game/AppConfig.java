package com.en.android.game;

public class AppConfig {
	// The integrator's Crasheye key; crash reporting starts only when it is set before launch.
	public static String CRASHEYE_APP_KEY = "";
}
