/*
 * The start command's runner (README), not a test: it starts the stand-in servers from stubs/ on
 * 127.0.0.1, installs the app under Robolectric with the permissions its manifest asks for, launches
 * the manifest's launcher activity and then each activity a screen starts, as Android would, and lets
 * the clock run until the welcome screen (HelloActivity) shows. Each screen shown is written as a PNG
 * to target/screens/.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.zennerio.newbingdiankong.activity.HelloActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		HotelServer.start();
		launch(HelloActivity.class, new File("target/screens"));
	}

	/**
	 * Launches the app and follows the screens it starts until one of class {@code until} shows,
	 * within 30 s of the app's clock; writes each screen to {@code screens} when it is not null.
	 */
	public static Activity launch(Class<? extends Activity> until, File screens) throws Exception {
		Application app = install();
		PackageManager packages = app.getPackageManager();
		ActivityController<? extends Activity> screen = show(packages.getLaunchIntentForPackage(app.getPackageName()));
		int shown = 1;
		long end = SystemClock.uptimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			if (screens != null) {
				shoot(screen.get(), new File(screens, shown + "-" + screen.get().getClass().getSimpleName() + ".png"));
			}
			if (until.isInstance(screen.get())) {
				return screen.get();
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				ActivityController<? extends Activity> previous = screen.pause();
				screen = show(next);
				previous.stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
				shown++;
			} else if (SystemClock.uptimeMillis() > end) {
				throw new AssertionError(until.getSimpleName() + " did not show; the app stays on "
						+ screen.get().getClass().getName());
			}
		}
	}

	/**
	 * The app as on a device: installed with the permissions its manifest asks for, on a Wi-Fi
	 * network that has a name (Robolectric's default network has none).
	 */
	public static Application install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Every requested permission is granted at once here; on a device the dangerous ones are
		// granted only when the user allows them at run time.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		return app;
	}

	private static ActivityController<? extends Activity> show(Intent intent) throws Exception {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	private static void shoot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
