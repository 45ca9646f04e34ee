package com.zalmerix.ecc.scheme;

/**
 * Implements {@link SHA64} to provide SHA-384 hashing.
 */
public final class SHA384 extends SHA64
{
	/**
	 * Constructor
	 */
	public SHA384()
	{
		super("SHA-384");
	}

	/**
	 * Resets the digest to its initial state.
	 */
	public void reset()
	{
		// Reset the SHA base class
		super.reset();

		// Set the SHA initial values
		state[0] = 0xCBBB9D5DC1059ED8L;  state[1] = 0x629A292A367CD507L;
		// SHA-384 has its own starting words; reusing SHA-512's would give truncated SHA-512
		// output instead.
		state[2] = 0x9159015A3070DD17L;  state[3] = 0x152FECD8F70E5939L;
		state[4] = 0x67332667FFC00B31L;  state[5] = 0x8EB44A8768581511L;
		state[6] = 0xDB0C2E0D64F98FA7L;  state[7] = 0x47B5481DBEFA4FA4L;
	}

	/**
	 * Encodes the output of the digest
	 * @param out The output array
	 * @param offset The offset where the output starts
	 */
	protected void writeDigest(byte[] out, int offset)
	{
		// Only the first six words are written, 48 bytes big-endian, so out needs offset + 48
		// slots; state[6] and state[7] are left out.
		for (int i = 0; i < 6; ++i) {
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
