/*
 * Streams a 4-byte length prefix, then the envelope, then the picture file, and counts down what
 * is left. Each read serves only one part: the in-memory head until it is exhausted, then the
 * file. For example, a 10-byte envelope and a 1000-byte picture start with 1014 bytes left.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An upload's body: the envelope's length (4 bytes, big-endian), the envelope, then the picture file
 * as it is. available() is all that is left of the three, the length the body is sent with.
 */
public final class CachedFileStream extends InputStream {
	private final InputStream head;
	private final FileInputStream picture;
	private long left;

	public CachedFileStream(byte[] envelope, File picture) throws FileNotFoundException {
		this.picture = new FileInputStream(picture);
		head = new ByteArrayInputStream(ByteBuffer.allocate(4 + envelope.length).putInt(envelope.length).put(envelope).array());
		left = 4 + envelope.length + picture.length();
	}

	@Override
	public int available() throws IOException {
		// The count is capped at Integer.MAX_VALUE, so files larger than 2 GB report that cap
		// until enough has been read.
		return (int) Math.min(left, Integer.MAX_VALUE);
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// The single byte is returned as 0..255, so a data byte of -1 is not mistaken for end of
		// stream.
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = head.read(buffer, offset, length);
		// Only a head at end of stream (-1) moves reading on to the file. A read that spans the
		// boundary returns just the head's remainder, and the next read starts on the file.
		if (n < 0) {
			n = picture.read(buffer, offset, length);
		}
		if (n > 0) {
			left -= n;
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		// Only the file needs closing, because closing a ByteArrayInputStream has no effect.
		picture.close();
	}
}
