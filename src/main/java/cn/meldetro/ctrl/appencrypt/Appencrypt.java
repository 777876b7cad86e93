/*
 * Wraps two native routines from the appmain library, sizing a Utils output buffer up front and
 * storing the byte count each native call returns in its size field.
 */
package cn.meldetro.ctrl.appencrypt;

import unnamed.Utils;

public class Appencrypt {
	static {
		System.loadLibrary("appmain");
	}

	public static Utils encryptBytes(byte[] data, byte[] key) {
		// Capacity is 128 plus four bytes per input byte, e.g. 10 input bytes give 168.
		int outsize = (128 + 4 * data.length);
		Utils block = new Utils(outsize);
		byte[] ctx = new byte[64];
		block.size = encrypt(data, block.bytes, ctx);
		return block;
	}

	public static Utils decryptBytes(byte[] data, int start, int end, byte[] key) {
		// Capacity is a quarter of the whole array's length, whatever start and end are, e.g. 400
		// bytes give 100.
		int size = data.length / 4;
		Utils block = new Utils(size);
		byte[] ctx = new byte[64];
		// the native call reads the bytes from start up to end
		block.size = decrypt(data, block.bytes, start, end - start, ctx);
		return block;
	}

	private static native int encrypt(byte[] in, byte[] out, byte[] context);

	private static native int decrypt(byte[] in, byte[] out, int pos, int count, byte[] context);
}
