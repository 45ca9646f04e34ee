/*
 * Feeds input bytes into a fixed block buffer, compresses each full block through the subclass,
 * and on the last call pads: a 0x80 byte, zeros, then the message length in the buffer's last
 * eighth. Subclasses set the buffer size, the start state, the compression and the output. This
 * class keeps the byte count and the whole-block count that the length is built from.
 */
package com.zalmerix.ecc.scheme;

import java.util.Arrays;
import java.util.Random;

/**
 * The base of the SHA digests: it buffers the message into blocks and pads
 * the last one, and leaves the compression, the length and the output to
 * the subclass.
 */
public abstract class SHA extends CryptoTransform
{
	/**
	 * The block buffer; its last eighth takes the message length.
	 */
	protected byte[] buffer = new byte[64];

	/**
	 * The count of whole blocks digested so far.
	 */
	protected long blockCount;

	/**
	 * The count of message bytes in buffer.
	 */
	private int count;

	/**
	 * Constructor
	 *
	 * @param alg The digest name, "SHA-" and its length in bits
	 */
	protected SHA(String alg)
	{
		super(alg);
	}

	/**
	 * Digests one block.
	 *
	 * @param block The block, buffer.length bytes
	 */
	protected abstract void processBlock(byte[] block);

	/**
	 * Writes the message length at the end of the last block.
	 *
	 * @param carry The byte count of the final partial block
	 */
	protected abstract void writeLength(int carry);

	/**
	 * Encodes the output of the digest
	 * @param out The output array
	 * @param offset The offset where the output starts
	 */
	protected abstract void writeDigest(byte[] out, int offset);

	/**
	 * Starts a new message.
	 */
	public void init(int mode, Object[] params, Random rnd)
	{
		// Any message in progress is dropped before the new mode is set.
		reset();
		super.init(mode, params, rnd);
	}

	/**
	 * Returns the digest length in bytes when last, else 0.
	 */
	public int outputSize(int inputLength, boolean last)
	{
		// The length in bits follows "SHA-" in the name.
		return last ? Integer.parseInt(alg.substring(4)) / 8 : 0;
	}

	/**
	 * Resets the digest; the subclass then sets its start state.
	 */
	public void reset()
	{
		super.reset();
		Arrays.fill(buffer, (byte)0);
		blockCount = 0;
		count = 0;
	}

	/**
	 * Digests the input. With last, pads the message, writes the digest to
	 * output and resets the transform.
	 *
	 * @return The digest length when last, else 0
	 */
	public int transform(byte[] input, int ioffset, int ilength,
		byte[] output, int ooffset, boolean last)
		throws IllegalArgumentException, IllegalStateException
	{
		if (mode == UNINIT) {
			throw new IllegalStateException("not initialized.");
		}

		for (int i = 0; i < ilength; i++) {
			// Each full buffer is compressed at once, so between calls count stays below
			// buffer.length.
			buffer[count++] = input[ioffset + i];
			if (count == buffer.length) {
				processBlock(buffer);
				blockCount++;
				count = 0;
			}
		}

		if (!last) {
			return 0;
		}

		int carry = count;
		// This is 56 for a 64-byte buffer. Carry 55 leaves count at 56, so the length fits; carry
		// 56 makes count 57 and needs an extra block.
		int lengthAt = buffer.length - buffer.length / 8;
		buffer[count++] = (byte)0x80;
		// With no room left for the length, it goes in one more block.
		if (count > lengthAt) {
			Arrays.fill(buffer, count, buffer.length, (byte)0);
			// blockCount is not raised here, because this block holds only padding and the length
			// must count message bytes alone.
			processBlock(buffer);
			count = 0;
		}
		// Zeroing stops at lengthAt; writeLength must fill the rest of the buffer.
		Arrays.fill(buffer, count, lengthAt, (byte)0);
		writeLength(carry);
		processBlock(buffer);
		writeDigest(output, ooffset);

		// The buffer and both counts are cleared, so the next call starts a new message.
		reset();
		return outputSize(ilength, true);
	}
}
