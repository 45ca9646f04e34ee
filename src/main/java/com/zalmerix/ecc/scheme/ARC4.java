/*
 * Encrypts or decrypts bytes with the RC4 stream cipher, where both directions XOR the data with
 * the same keystream. init copies the key from initData[0], checks its bit length with
 * ExportLevel, and calls scheduleKey to permute sBox and zero indexI and indexJ. transform
 * advances the keystream generator one byte at a time. sBox, indexI and indexJ persist between
 * calls, so successive calls continue one stream until makeFinal reruns scheduleKey to restart it
 * with the same key.
 */
package com.zalmerix.ecc.scheme;

import java.util.Random;

/**
 * This implements the Stream Symmetric Cipher Algorithm, ARC4, as defined by
 * RC4.
 */
public final class ARC4 extends CryptoTransform {

	/** Index. */
	private int indexI;

	/** Second index. */
	private int indexJ;

	/** S-Box. */
	private int[] sBox = new int[ 256 ];

	/** The mask. */
	private int mask;

	/** The key. */
	private byte[] key;

	/** Constructor. */
	public ARC4() {
		// set algorithm name
		super("ARC4");
	}

	/**
	 * Initialise the transformer and set the mode of operation.
	 *
	 * @param mode      parameter indicating the mode of operation
	 *                  (ENCRYPT or DECRYPT).
	 * @param initData  The initialization Data.
	 * @param rand      The random number generator to be used by the algorithm.
	 *                  This may be null, if no random numbers are first needed
	 *                  to initialize the algorithm.
	 *
	 * @exception IllegalArgumentException If the given integer does not specify
	 *                                     a valid mode, or the key is too large.
	 */
	public void init(final int mode, final Object[] initData,
			final Random rand) throws IllegalArgumentException {
		byte tmp[];

		// An invalid mode is rejected before any state is cleared.
		if ((mode != ENCRYPT) && (mode != DECRYPT)) {
			throw new IllegalArgumentException("wrong mode");
		}

		this.reset();
		super.init(mode, initData, rand);

		// The key is copied, so later changes to the caller's array do not alter the schedule.
		tmp = (byte[]) initData[ 0 ];

		// Save the secret Key.
		key = new byte[ tmp.length ];
		System.arraycopy(tmp, 0, key, 0, key.length);

		// The key size is checked in bits, key.length * 8, and a rejected key leaves the instance
		// reset.
		if (!ExportLevel.isValid(this.getAlgorithm(), key.length * 8)) {
			this.reset();
			throw new IllegalArgumentException(
					"Export restriction: key too large.");
		}

		// Schedule the secret Key.
		scheduleKey();
	} // end public void init()

	/**
	 * Schedule the key. This consists of shuffling the sBox according to the key.
	 */
	private void scheduleKey() {
		// Unary minus binds first, so this is -287 / 32 = -8 (integer division truncates toward
		// zero). A shift of -8 uses its low five bits, 24, so mask = -1 >>> 24 = 255 and every
		// index stays within 0..255.
		mask = -1 >>> -(sBox.length + 31) / 32;

		for (int x = 0; x < sBox.length; x++) {
			sBox[ x ] = x;
		}

		// Set up indexes for the sBox and the key.
		int keyLen = key.length;
		indexJ = 0;
		indexI = 0;

		for (int x = 0; x < sBox.length; x++) {
			// During scheduling indexI is the key byte position, wrapped by % keyLen so short keys
			// repeat. The & 0xff reads the key byte as unsigned.
			indexJ = (indexJ + sBox[ x ] + (key[ indexI++ ] & 0xff)) & mask;
			int temp = sBox[ x ];
			sBox[ x ] = sBox[ indexJ ];
			sBox[ indexJ ] = temp;
			indexI = indexI % keyLen;
		}

		// Both indexes are zeroed so the keystream starts from its first position after every
		// schedule.
		indexI = 0;
		indexJ = 0;
	} // end private void scheduleKey()

	/**
	 * Return the calculated output size in bytes.
	 *
	 * @param inputLength the length of the total input in bytes.
	 * @param makeFinal   a boolean telling whether or not the operation goes
	 *                    to finalization.
	 *
	 * @return The calculated output length in bytes. This does not
	 *         include Padding Lengths.
	 */
	public int outputSize(final int inputLength, final boolean makeFinal) {
		// A stream cipher produces exactly one output byte per input byte.
		return inputLength;
	}

	/**
	 * This method can be called to reset the implementation to a state in
	 * which it can be initialized again by a call to init. It
	 * is permitted to call this method in any state of the algorithm.
	 */
	public void reset() {
		// Only the key reference is dropped; sBox and the indexes keep their values.
		super.reset();
		key = null;
	} // end public void reset()

	/**
	 * The stream transform operation is performed, to the given data.
	 *
	 * @param in      The I/P data to a Transform Operation.
	 * @param inOff   The Offset into the byte array where the data to be
	 *                Transformed begins.
	 * @param length  The length for which a Transform is to be performed.
	 * @param out     The output byte array.
	 * @param outOff  The offset into the byte array where the resulting
	 *                transformed output may be stored.
	 * @param makeFinal If true, then the key is scheduled again after the
	 *                    operation is complete.
	 *
	 * @return The Number of bytes produced (transformed) and stored
	 *         in the output array.
	 *
	 * @exception IllegalStateException to be thrown when this method is
	 *                                  called when an initialize method has
	 *                                  not yet been called.
	 */
	public int transform(final byte[] in, int inOff,
						final int length, final byte[] out, int outOff,
						final boolean makeFinal)
			throws IllegalArgumentException,
			IllegalStateException {

		if (mode == UNINIT) {
			throw new IllegalStateException("wrong mode.");
		}

		byte[] buffer = in;

		// When in and out are the same array, the input range is copied first so writes to out
		// cannot overwrite bytes not yet read. inOff becomes 0 because buffer starts at the copied
		// data.
		if (in == out) {
			buffer = new byte[ length ];
			System.arraycopy(in, inOff, buffer, 0, length);
			inOff = 0;
		}

		int offset = 0;

		while (offset < length) {
			// Each step increments i, adds sBox[i] to j, swaps the two entries, and XORs the data
			// byte with sBox[(sBox[i] + sBox[j]) & 255].
			indexI = (++indexI) & mask;
			indexJ = (sBox[ indexI ] + (indexJ)) & mask;
			int temp = sBox[ indexI ];
			sBox[ indexI ] = sBox[ indexJ ];
			sBox[ indexJ ] = temp;
			int tIndex = (sBox[ indexJ ] + sBox[ indexI ]) & mask;
			out[ outOff++ ] = (byte) (buffer[ inOff++ ] ^ sBox[ tIndex ]);
			offset++;
		}

		if (makeFinal) {
			// Rescheduling restarts the keystream from its beginning with the same key.
			scheduleKey();
		}

		// The returned count is always length, one output byte per input byte.
		return length;
	} // end public int transform()
} // end public final class ARC4 extends CryptoTransform
