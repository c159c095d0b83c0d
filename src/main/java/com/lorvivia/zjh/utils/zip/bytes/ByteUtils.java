/*
 * Static helpers that turn raw bytes into Java primitives and back, holding no state. Most readers
 * decode little-endian values (low byte first), either from an array at a given offset or from a
 * DataInput; readShort is the exception and reads high byte first. Stream read failures are
 * rethrown as ZipException.
 */
package com.lorvivia.zjh.utils.zip.bytes;

import com.lorvivia.zjh.utils.zip.zip4j.exception.ZipException;

import java.io.DataInput;
import java.io.IOException;

/**
 * Utilities to convert between bytes and primitives
 */

public class ByteUtils {

	public static byte[] charsToBytes(char[] values) {

		// A null array raises NullPointerException here instead of returning an empty result.
		if (values == null) {
			throw null;
		}

		byte[] bytes = new byte[values.length];

		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}

		return bytes;
	}

	// Writes value little-endian into the first four bytes and clears the rest of the 16-byte block
	public static void writeIntLittleEndian(byte[] outBuffer, int value, int length) {
		outBuffer[0] = (byte) value;
		outBuffer[1] = (byte) (value >> 8);
		outBuffer[2] = (byte) (value >> 16);
		outBuffer[3] = (byte) (value >> 24);
		outBuffer[4] = 0;
		outBuffer[5] = 0;
		outBuffer[6] = 0;
		outBuffer[7] = 0;
		outBuffer[8] = 0;
		outBuffer[9] = 0;
		outBuffer[10] = 0;
		outBuffer[11] = 0;
		outBuffer[12] = 0;
		outBuffer[13] = 0;
		outBuffer[14] = 0;
		outBuffer[15] = 0;
	}

	/**
	 * Big-endian: {0x12, 0x34} gives 0x1234, and {0xFF, 0xFF} gives -1 after the cast to short.
	 */
	public static final short readShort(byte[] b, int pos) {

		return (short) ((0x0000 | ((0x00FF & b[pos]) << 8)) | (0x00FF & b[pos + 1]));
	}

	/**
	 * Little-endian and unsigned: {0x34, 0x12} gives 0x1234 (4660), and the masks keep the result
	 * in 0..65535.
	 */
	public static int readUnsignedShort(byte[] b, int pos) {
		return ((0x0000 | (0x00FF & b[pos])) | (0x00FF & b[pos + 1]) << 8);
	}

	/**
	 * Masking each byte with 0xFF stops sign extension from leaking into higher bits; {0x01, 0, 0,
	 * 0} gives 1, and a top byte of 0x80 or more makes the int negative.
	 */
	public static int readInt(byte[] b, int pos) {
		return (0x0000 | (0x000FF & b[pos])) | (0x000FF & b[pos + 1]) << 8 | (0x000FF & b[pos + 2]) << 16
				| (0x000FF & b[pos + 3]) << 24;
	}

	/**
	 * The buffer b must hold at least four bytes; end of stream or any read error surfaces as
	 * ZipException.
	 */
	public static int readIntFromStream(DataInput inputStream, byte[] b) throws ZipException {
		try {
			inputStream.readFully(b, 0, 4);
			return (0x0000 | (0x000FF & b[0])) | (0x000FF & b[1]) << 8 | (0x000FF & b[2]) << 16 | (0x000FF & b[3]) << 24;
		} catch (IOException e) {
			throw new ZipException(e);
		}
	}

	/**
	 * Each byte is cast to long before shifting, so shifts up to 56 keep all 64 bits instead of
	 * wrapping as int shifts would.
	 */
	public static long readLong(byte[] b, int pos) {
		long l = 0x0L;
		int shift = 0;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos++] & 0xFF) << shift);
		shift += 8;
		l |= ((long) (b[pos] & 0xFF) << shift);
		return l;
	}
}
