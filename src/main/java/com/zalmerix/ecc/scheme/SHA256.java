package com.zalmerix.ecc.scheme;

/**
 * Implements {@link SHA} to provide SHA-256 hashing.
 */
public final class SHA256 extends SHA
{
	/**
	 * The SHA-256 round constants K(t)
	 */
	private static final int[] K =
	{
		 1116352408,  1899447441, -1245643825,  -373957723,   961987163,
		 1508970993, -1841331548, -1424204075,  -670586216,   310598401,
		  607225278,  1426881987,  1925078388, -2132889090, -1680079193,
		-1046744716,  -459576895,  -272742522,   264347078,   604807628,
		  770255983,  1249150122,  1555081692,  1996064986, -1740746414,
		-1473132947, -1341970488, -1084653625,  -958395405,  -710438585,
		  113926993,   338241895,   666307205,   773529912,  1294757372,
		 1396182291,  1695183700,  1986661051, -2117940946, -1838011259,
		-1564481375, -1474664885, -1035236496,  -949202525,  -778901479,
		 -694614492,  -200395387,   275423344,   430227734,   506948616,
		  659060556,   883997877,   958139571,  1322822218,  1537002063,
		 1747873779,  1955562222,  2024104815, -2067236844, -1933114872,
		-1866530822, -1538233109, -1090935817,  -965641998
	};

	/**
	 * The SHA-256 state
	 */
	private int[] state = new int[8];

	/**
	 * Constructor
	 */
	public SHA256()
	{
		super("SHA-256");
	}

	/**
	 * Circularly shifts the given integer <code>x</code> to the right
	 * <code>n</code> places.
	 *
	 * @param  x The integer to shift
	 * @param  n The number of positions to shift
	 * @return The rotated integer
	 */
	private int rotr(int x, int n)
	{
		// Java uses only the low five bits of a shift count, so n = 0 would still return x;
		// callers here pass 2 to 25.
		return x << (32-n) | x >>> n;
	}

	/**
	 * Performs the SHA-256 digest transform on the given data block.
	 *
	 * @param block The data to digest, must be 64 bytes long.
	 */
	protected void processBlock(byte[] block)
	{
		// Reads block[0..63] only, so a shorter array throws ArrayIndexOutOfBoundsException in the
		// first loop.
		int a = state[0], b = state[1], c = state[2], d = state[3];
		int e = state[4], f = state[5], g = state[6], h = state[7];
		// m holds just 16 words; the second loop overwrites them in place, indexed mod 16.
		int t1, t2, m[] = new int[16];

		// Compute the first 16 words
		for (int t = 0; t < 16; t++) {
			// Concatenate the t-th 4 bytes of the block array into the array
			// of words m[t] as a big endian.
			m[t] = ((block[4*t  ] & 0xff) << 24) | ((block[4*t+1] & 0xff) << 16) |
					((block[4*t+2] & 0xff) <<  8) | ( block[4*t+3] & 0xff       );

			// Perform the t-th round function on the eight words.
			t1 = h + (rotr(e,6) ^ rotr(e,11) ^ rotr(e,25)) + ((e & f) ^ (~e & g)) + K[t] + m[t];
			t2 = (rotr(a,2) ^ rotr(a,13) ^ rotr(a,22)) + ((a & b) ^ (a & c) ^ (b & c));
			// Each register is read before it is overwritten; assigning from b up to h instead
			// would copy a into all of them.
			h = g; g = f; f = e; e = d + t1; d = c; c = b; b = a;
			// a is set last so that b takes the old a first.
			a = t1 + t2;
		}

		// Compute the rest of the message schedule words.
		for (int t = 16; t < 64; t++) {
			// Compute each schedule word from the previous sixteen, kept in a
			// circular buffer.
			m[t&0xf]  = (rotr(m[(t-2)&0xf],17) ^ rotr(m[(t-2)&0xf],19) ^ (m[(t-2)&0xf] >>> 10)) + m[(t-7)&0xf]
					+ (rotr(m[(t-15)&0xf],7) ^ rotr(m[(t-15)&0xf],18) ^ (m[(t-15)&0xf] >>> 3)) + m[(t-16)&0xf];

			// Perform the t-th round function on the eight words.
			t1 = h + (rotr(e,6) ^ rotr(e,11) ^ rotr(e,25)) + ((e & f) ^ (~e & g)) + K[t] + m[t&0xf];
			t2 = (rotr(a,2) ^ rotr(a,13) ^ rotr(a,22)) + ((a & b) ^ (a & c) ^ (b & c));
			h = g; g = f; f = e; e = d + t1; d = c; c = b; b = a;
			a = t1 + t2;
		}

		// Update the state.
		state[0] += a; state[1] += b; state[2] += c; state[3] += d;
		// int addition wraps modulo 2^32, which is the addition the hash needs.
		state[4] += e; state[5] += f; state[6] += g; state[7] += h;
	}

	/**
	 * Writes the message length in bits into the last eight bytes of the
	 * final block.
	 *
	 * @param carry The byte count of the final partial block
	 */
	protected void writeLength(int carry)
	{
		// SHA-X stores the length as a 64-bit big-endian value
		// at the end of the last block.
		buffer[56] = (byte)(blockCount >>> 47 & 0xff);
		// Each byte takes the next eight bits of blockCount, so bit n of blockCount lands at bit
		// n + 9 of the length; bits above 54 are dropped.
		buffer[57] = (byte)(blockCount >>> 39 & 0xff);
		buffer[58] = (byte)(blockCount >>> 31 & 0xff);
		buffer[59] = (byte)(blockCount >>> 23 & 0xff);
		buffer[60] = (byte)(blockCount >>> 15 & 0xff);
		buffer[61] = (byte)(blockCount >>>  7 & 0xff);
		// For blockCount = 2 and carry = 40, bytes 62 and 63 become 0x05 and 0x40, that is
		// 2*512 + 40*8 = 1344 bits; carry must stay below 64 or its bits overlap those of blockCount.
		buffer[62] = (byte)((blockCount << 1) & 0xff | carry >>> 5);
		buffer[63] = (byte)(carry << 3 & 0xff);
	}

	/**
	 * Resets the digest to its initial state.
	 */
	public void reset()
	{
		// Reset the SHA base class
		super.reset();

		// Set the SHA initial values
		state[0] = 0x6a09e667;  state[1] = 0xbb67ae85;
		state[2] = 0x3c6ef372;  state[3] = 0xa54ff53a;
		state[4] = 0x510e527f;  state[5] = 0x9b05688c;
		state[6] = 0x1f83d9ab;  state[7] = 0x5be0cd19;
	}

	/**
	 * Encodes the output of the digest
	 * @param out The output array
	 * @param offset The offset where the output starts
	 */
	protected void writeDigest(byte[] out, int offset)
	{
		// Writes 32 bytes big-endian, so out needs offset + 32 slots.
		for (int i = 0; i < 8; ++i) {
			int w = state[i];
			out[offset++] = (byte)((w & 0xff000000) >>> 24);
			out[offset++] = (byte)((w & 0x00ff0000) >>> 16);
			out[offset++] = (byte)((w & 0x0000ff00) >>> 8);
			out[offset++] = (byte)(w & 0x000000ff);
		}
	}
}
