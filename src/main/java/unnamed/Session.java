/*
 * Builds, at construction, what one SDK process shares: the secret loaded from the app's files,
 * device details taken from Build, the time zone and ANDROID_ID, and the HTTP, download and
 * location helpers, each handed this session.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.meldetro.uploadSdk.MkxBackUpload;
import cn.telvirix.ctrl.modulehttp.RqSys;
import cn.telvirix.ctrl.modulexml.XmlSecret;

import java.util.TimeZone;

/**
 * The SDK's state in the process: the kept secret, the device that every request names, the server
 * calls, the picture downloads, the queue of card positions and the host's upload listener.
 */
public final class Session {
	public final Context context;
	public final XmlSecret secret;
	public final RqSys device = new RqSys();
	public final ApiClient http = new ApiClient(this);
	public final RequestDispatcher dispatcher = new RequestDispatcher();
	public final LocationUploader locationController;
	public MkxBackUpload listener;

	public Session(Application app) {
		context = app;
		secret = Utils.loadSecret(app);
		// Raw offset in whole hours, cut toward zero and without daylight saving: UTC+5:30,
		// 19800000 ms, gives 5.
		device.zone = TimeZone.getDefault().getRawOffset() / 3600000;
		device.os = "Android";
		device.osno = Build.VERSION.RELEASE;
		device.model = Build.MODEL;
		device.brand = Build.BRAND;
		device.mid = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Created last, once context, secret and device are filled in.
		locationController = new LocationUploader(this);
	}
}
