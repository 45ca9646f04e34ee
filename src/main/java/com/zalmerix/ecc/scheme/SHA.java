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
	protected byte[] r = new byte[64];

	/**
	 * w[0] counts the whole blocks digested so far.
	 */
	protected long[] w = new long[1];

	/**
	 * The count of message bytes in r.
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
	 * @param block The block, r.length bytes
	 */
	protected abstract void if_(byte[] block);

	/**
	 * Writes the message length at the end of the last block.
	 *
	 * @param carry The byte count of the final partial block
	 */
	protected abstract void a(int carry);

	/**
	 * Encodes the output of the digest
	 * @param out The output array
	 * @param offset The offset where the output starts
	 */
	protected abstract void if__2(byte[] out, int offset);

	/**
	 * Starts a new message.
	 */
	public void init(int mode, Object[] params, Random rnd)
	{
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
		Arrays.fill(r, (byte)0);
		w[0] = 0;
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
			r[count++] = input[ioffset + i];
			if (count == r.length) {
				if_(r);
				w[0]++;
				count = 0;
			}
		}

		if (!last) {
			return 0;
		}

		int carry = count;
		int lengthAt = r.length - r.length / 8;
		r[count++] = (byte)0x80;
		// With no room left for the length, it goes in one more block.
		if (count > lengthAt) {
			Arrays.fill(r, count, r.length, (byte)0);
			if_(r);
			count = 0;
		}
		Arrays.fill(r, count, lengthAt, (byte)0);
		a(carry);
		if_(r);
		if__2(output, ooffset);

		reset();
		return outputSize(ilength, true);
	}
}
