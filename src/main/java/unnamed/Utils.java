/*
 * Pairs a fixed byte buffer with its used length, the form Appencrypt results are read in, with
 * static helpers: the secret is written to and read from a JSON file under FileAdmin's remember
 * path, and photos are saved as JPEG or uploaded under card uuids, the upload result going to a
 * ResultForwarder for that uuid.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import cn.telvirix.ctrl.atom.FileAdmin;
import cn.telvirix.ctrl.modulexml.XmlSecret;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A block of bytes of which the first size hold data (what Appencrypt gives), and the SDK's helpers
 * for the kept secret and the photos.
 */
public final class Utils {
	private static final String SECRET_FILE = "secret.json";

	public final byte[] bytes;
	public int size;

	public Utils(int capacity) {
		bytes = new byte[capacity];
	}

	/** Keeps the secret in the app's own files, for the next Session. */
	public static void saveSecret(Context context, XmlSecret secret) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(FileAdmin.getPathFile(context, FileAdmin.PATH_REMEMBER, SECRET_FILE));
			// IO and encoding failures are swallowed, so callers never learn whether the secret
			// was written.
			out.write(DisplayUtil.toJson(secret, null, Codec.fieldFilter).toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JsonEncodeException e) {
			// not kept: the next Session starts from the last one kept
		} finally {
			DisplayUtil.closeOutput(out);
		}
	}

	/** The secret saveSecret kept, or a new one. */
	static XmlSecret loadSecret(Context context) {
		File file = FileAdmin.getPathFile(context, FileAdmin.PATH_REMEMBER, SECRET_FILE);
		XmlSecret secret = null;
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				secret = (XmlSecret) Codec.decode(XmlSecret.class, new String(DisplayUtil.readFully(in), StandardCharsets.UTF_8));
			} catch (IOException e) {
				// none kept
			} finally {
				DisplayUtil.closeInput(in);
			}
		}
		// Falls back to a new XmlSecret when there is no file, reading fails or decoding yields
		// null.
		return secret != null ? secret : new XmlSecret();
	}

	/**
	 * Uploads a photo, given as a file path (it gets a new card uuid) or as the uuid saveBitmap gave;
	 * the upload listener hears of it under that uuid.
	 */
	public static void uploadImage(Session session, String photo, long ptime) {
		File file = new File(photo);
		String uuid = photo;
		// An existing file keeps its path and gets a fresh uuid; anything else is read as a uuid
		// from saveBitmap, so /tmp/c.jpg gets a new uuid while a bare uuid maps to its file under
		// PATH_PIC.
		if (file.isFile()) {
			uuid = UUID.randomUUID().toString();
		} else {
			file = FileAdmin.getPathFile(session.context, FileAdmin.PATH_PIC, uuid);
		}
		session.http.uploadPicture(uuid, ptime, file, new ResultForwarder(session, uuid));
	}

	/** 1 (photos up to 1280 px) unless the device is short of memory, then 0 (1024 px). */
	public static int getPictureQuality(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice() ? 0 : 1;
	}

	/** Saves a photo as JPEG under a new card uuid, which it returns; null when it cannot be saved. */
	public static String saveBitmap(Session session, Bitmap bitmap) {
		String uuid = UUID.randomUUID().toString();
		OutputStream out = null;
		try {
			out = new FileOutputStream(FileAdmin.getPathFile(session.context, FileAdmin.PATH_PIC, uuid));
			// Quality 90; finally closes the stream after compress returns, whether or not it
			// succeeded.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? uuid : null;
		} catch (IOException e) {
			return null;
		} finally {
			DisplayUtil.closeOutput(out);
		}
	}
}
