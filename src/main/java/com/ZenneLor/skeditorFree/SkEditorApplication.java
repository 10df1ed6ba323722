package com.ZenneLor.skeditorFree;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts ACRA. No form key, form URI or mail address is given, so reports stay on the device.
 */
@ReportsCrashes(formKey = "")
public class SkEditorApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}
}
