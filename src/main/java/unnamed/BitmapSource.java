/*
 * Holds a byte array plus the offset and length of the encoded image inside it. The array
 * reference is stored, not copied. decode passes exactly that slice and the options to
 * BitmapFactory, which returns null when it cannot decode the slice.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Encoded image bytes (a part of an array) to decode.
 */
public final class BitmapSource {
	private final byte[] data;
	private final int offset;
	private final int length;

	public BitmapSource(byte[] data, int offset, int length, byte unused) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	public static Bitmap decode(BitmapSource source, BitmapFactory.Options options) {
		return BitmapFactory.decodeByteArray(source.data, source.offset, source.length, options);
	}
}
