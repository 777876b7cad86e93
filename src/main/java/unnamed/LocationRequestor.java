/*
 * Each REQUEST message asks LocationManager once for a network fix, delivered on the main looper
 * to onLocationChanged, which passes it to the listener; while running is set, the handler reposts
 * REQUEST a minute later, so one schedule starts a repeating chain.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gets the device's position from the network provider when scheduled (message 200), and again
 * each minute while it is running, and hands each fix to its listener.
 */
public final class LocationRequestor implements Handler.Callback, android.location.LocationListener {
	private static final int REQUEST = 200;

	public final Handler handler = new Handler(Looper.getMainLooper(), this);
	private final Context context;
	private final LocationListener listener;
	private boolean running;

	public LocationRequestor(Context context, LocationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void schedule() {
		// Nothing removes a pending REQUEST first, so each call adds its own message.
		handler.sendEmptyMessage(REQUEST);
	}

	@Override
	public boolean handleMessage(Message message) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no location permission or provider: no fix this time
		}
		// The repost follows the try, so a failed request still keeps the chain going; clearing
		// running stops it only when the next message finds it unset.
		if (running) {
			handler.sendEmptyMessageDelayed(REQUEST, 60000);
		}
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocation(location.getLongitude(), location.getLatitude());
	}
}
