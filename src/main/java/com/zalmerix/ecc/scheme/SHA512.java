package com.zalmerix.ecc.scheme;

/**
 * Implements {@link SHA64} to provide SHA-512 hashing.
 */
public final class SHA512 extends SHA64
{
	/**
	 * Constructor
	 */
	public SHA512()
	{
		super("SHA-512");
	}

	/**
	 * Resets the digest to its initial state.
	 */
	public void reset()
	{
		// Reset the SHA base class
		super.reset();

		// Set the SHA initial values
		state[0] = 0x6a09e667f3bcc908L;  state[1] = 0xbb67ae8584caa73bL;
		// The high 32 bits of each word equal SHA-256's starting words.
		state[2] = 0x3c6ef372fe94f82bL;  state[3] = 0xa54ff53a5f1d36f1L;
		state[4] = 0x510e527fade682d1L;  state[5] = 0x9b05688c2b3e6c1fL;
		state[6] = 0x1f83d9abfb41bd6bL;  state[7] = 0x5be0cd19137e2179L;
	}

	/**
	 * Encodes the output of the digest
	 * @param out The output array
	 * @param offset The offset where the output starts
	 */
	protected void writeDigest(byte[] out, int offset)
	{
		// Writes all eight words, 64 bytes big-endian, so out needs offset + 64 slots; masking
		// before the unsigned shift keeps each byte to its own eight bits.
		for (int i = 0; i < 8; ++i) {
			long w = state[i];
			out[offset++] = (byte)((w & 0xff00000000000000L) >>> 56);
			out[offset++] = (byte)((w & 0x00ff000000000000L) >>> 48);
			out[offset++] = (byte)((w & 0x0000ff0000000000L) >>> 40);
			out[offset++] = (byte)((w & 0x000000ff00000000L) >>> 32);
			out[offset++] = (byte)((w & 0x00000000ff000000L) >>> 24);
			out[offset++] = (byte)((w & 0x0000000000ff0000L) >>> 16);
			out[offset++] = (byte)((w & 0x000000000000ff00L) >>> 8);
			out[offset++] = (byte)(w & 0x00000000000000ffL);
		}
	}
}
