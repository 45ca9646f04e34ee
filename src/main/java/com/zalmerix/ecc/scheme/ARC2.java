/*
 * Encrypts and decrypts byte data in 8-byte blocks with the RC2 block cipher, in ECB, CBC, CFB or
 * OFB chaining. init must run first. It parses the mode name, effective key bits, key and IV from
 * an Object array, loads the IV into chainState, and calls expandKey to fill the 64-word
 * expandedKey. transform checks sizes and hands off to encryptBlocks or decryptBlocks. Those
 * methods turn each block into four little-endian 16-bit words with readWord, run encryptBlock or
 * decryptBlock, apply the chaining, and write the result back with writeWord. chainState persists
 * across transform calls, so successive calls continue one chained stream until makeFinal or reset
 * clears it.
 */
package com.zalmerix.ecc.scheme;

import java.util.Random;

/**
 * This implements the Block Symmetric Cipher Algorithm, ARC2, as defined by
 * RC2 (RFC 2268).
 */
public final class ARC2 extends CryptoTransform {

	/** Mode Electronic Codebook. */
	private static final int ECB_MODE = 1;

	/** Mode Cipher Block Chaining. */
	private static final int CBC_MODE = 2;

	/** Mode Output Feed Back. */
	private static final int OFB_MODE = 4;

	/** Mode Cipher Feed Back. */
	private static final int CFB_MODE = 8;

	/** Maximum key size in bytes. */
	private static final int MAX_KEY_BYTES = 128;

	/** Number of words in input block. */
	private static final int WORD_COUNT = 4;

	/** Number of mixing rounds. */
	private static final int ROUNDS = 16;

	/** Key length after expansion (16 bit words). */
	private static final int EXPANDED_KEY_LENGTH = 64;

	/** Maximum key length in bits. */
	private static final int MAX_EFFECTIVE_KEY_BITS = 1024;

	/** S-Box. */
	private static final byte[] SBOX = { (byte) 0xd9, (byte) 0x78, (byte) 0xf9,
			(byte) 0xc4, (byte) 0x19, (byte) 0xdd, (byte) 0xb5, (byte) 0xed,
			(byte) 0x28, (byte) 0xe9, (byte) 0xfd, (byte) 0x79, (byte) 0x4a,
			(byte) 0xa0, (byte) 0xd8, (byte) 0x9d, (byte) 0xc6, (byte) 0x7e,
			(byte) 0x37, (byte) 0x83, (byte) 0x2b, (byte) 0x76, (byte) 0x53,
			(byte) 0x8e, (byte) 0x62, (byte) 0x4c, (byte) 0x64, (byte) 0x88,
			(byte) 0x44, (byte) 0x8b, (byte) 0xfb, (byte) 0xa2,

			(byte) 0x17, (byte) 0x9a, (byte) 0x59, (byte) 0xf5, (byte) 0x87,
			(byte) 0xb3, (byte) 0x4f, (byte) 0x13, (byte) 0x61, (byte) 0x45,
			(byte) 0x6d, (byte) 0x8d, (byte) 0x9,  (byte) 0x81, (byte) 0x7d,
			(byte) 0x32, (byte) 0xbd, (byte) 0x8f, (byte) 0x40, (byte) 0xeb,
			(byte) 0x86, (byte) 0xb7, (byte) 0x7b, (byte) 0xb,  (byte) 0xf0,
			(byte) 0x95, (byte) 0x21, (byte) 0x22, (byte) 0x5c, (byte) 0x6b,
			(byte) 0x4e, (byte) 0x82,

			(byte) 0x54, (byte) 0xd6, (byte) 0x65, (byte) 0x93, (byte) 0xce,
			(byte) 0x60, (byte) 0xb2, (byte) 0x1c, (byte) 0x73, (byte) 0x56,
			(byte) 0xc0, (byte) 0x14, (byte) 0xa7, (byte) 0x8c, (byte) 0xf1,
			(byte) 0xdc, (byte) 0x12, (byte) 0x75, (byte) 0xca, (byte) 0x1f,
			(byte) 0x3b, (byte) 0xbe, (byte) 0xe4, (byte) 0xd1, (byte) 0x42,
			(byte) 0x3d, (byte) 0xd4, (byte) 0x30, (byte) 0xa3, (byte) 0x3c,
			(byte) 0xb6, (byte) 0x26,

			(byte) 0x6f, (byte) 0xbf, (byte) 0x0e, (byte) 0xda, (byte) 0x46,
			(byte) 0x69, (byte) 0x7,  (byte) 0x57, (byte) 0x27, (byte) 0xf2,
			(byte) 0x1d, (byte) 0x9b, (byte) 0xbc, (byte) 0x94, (byte) 0x43,
			(byte) 0x3,  (byte) 0xf8, (byte) 0x11, (byte) 0xc7, (byte) 0xf6,
			(byte) 0x90, (byte) 0xef, (byte) 0x3e, (byte) 0xe7, (byte) 0x6,
			(byte) 0xc3, (byte) 0xd5, (byte) 0x2f, (byte) 0xc8, (byte) 0x66,
			(byte) 0x1e, (byte) 0xd7,

			(byte) 0x8,  (byte) 0xe8, (byte) 0xea, (byte) 0xde, (byte) 0x80,
			(byte) 0x52, (byte) 0xee, (byte) 0xf7, (byte) 0x84, (byte) 0xaa,
			(byte) 0x72, (byte) 0xac, (byte) 0x35, (byte) 0x4d, (byte) 0x6a,
			(byte) 0x2a, (byte) 0x96, (byte) 0x1a, (byte) 0xd2, (byte) 0x71,
			(byte) 0x5a, (byte) 0x15, (byte) 0x49, (byte) 0x74, (byte) 0x4b,
			(byte) 0x9f, (byte) 0xd0, (byte) 0x5e, (byte) 0x4,  (byte) 0x18,
			(byte) 0xa4, (byte) 0xec,

			(byte) 0xc2, (byte) 0xe0, (byte) 0x41, (byte) 0x6e, (byte) 0xf,
			(byte) 0x51, (byte) 0xcb, (byte) 0xcc, (byte) 0x24, (byte) 0x91,
			(byte) 0xaf, (byte) 0x50, (byte) 0xa1, (byte) 0xf4, (byte) 0x70,
			(byte) 0x39, (byte) 0x99, (byte) 0x7c, (byte) 0x3a, (byte) 0x85,
			(byte) 0x23, (byte) 0xb8, (byte) 0xb4, (byte) 0x7a, (byte) 0xfc,
			(byte) 0x2,  (byte) 0x36, (byte) 0x5b, (byte) 0x25, (byte) 0x55,
			(byte) 0x97, (byte) 0x31,

			(byte) 0x2d, (byte) 0x5d, (byte) 0xfa, (byte) 0x98, (byte) 0xe3,
			(byte) 0x8a, (byte) 0x92, (byte) 0xae, (byte) 0x5,  (byte) 0xdf,
			(byte) 0x29, (byte) 0x10, (byte) 0x67, (byte) 0x6c, (byte) 0xba,
			(byte) 0xc9, (byte) 0xd3, (byte) 0,    (byte) 0xe6, (byte) 0xcf,
			(byte) 0xe1, (byte) 0x9e, (byte) 0xa8, (byte) 0x2c, (byte) 0x63,
			(byte) 0x16, (byte) 0x1,  (byte) 0x3f, (byte) 0x58, (byte) 0xe2,
			(byte) 0x89, (byte) 0xa9,

			(byte) 0xd,  (byte) 0x38, (byte) 0x34, (byte) 0x1b, (byte) 0xab,
			(byte) 0x33, (byte) 0xff, (byte) 0xb0, (byte) 0xbb, (byte) 0x48,
			(byte) 0xc,  (byte) 0x5f, (byte) 0xb9, (byte) 0xb1, (byte) 0xcd,
			(byte) 0x2e, (byte) 0xc5, (byte) 0xf3, (byte) 0xdb, (byte) 0x47,
			(byte) 0xe5, (byte) 0xa5, (byte) 0x9c, (byte) 0x77, (byte) 0xa,
			(byte) 0xa6, (byte) 0x20, (byte) 0x68, (byte) 0xfe, (byte) 0x7f,
			(byte) 0xc1, (byte) 0xad };

	/** Chain state. */
	private char[] chainState = new char[ 4 ];

	/** Expanded key. */
	private char[] expandedKey = new char[ EXPANDED_KEY_LENGTH ];

	/** Mode. */
	private int chainMode;

	/** Number of useful bits in expanded key. */
	private int effectiveKeyBits;

	/** Constructor. */
	public ARC2() {
		// Set algorithm name.
		super("ARC2");
	}

	/**
	 * Decrypt a block.
	 *
	 * @param block The block to decrypt.
	 */
	private void decryptBlock(final char[] block) {
		// Each encryption step is undone in reverse order. idx starts at 63 and walks expandedKey
		// backwards four words per round, so round 15 consumes words 63..60 and round 0 consumes
		// words 3..0.
		int idx;
		char w0;
		char w1;
		char w2;
		char w3;

		w0 = block[ 0 ];
		w1 = block[ 1 ];
		w2 = block[ 2 ];
		w3 = block[ 3 ];
		idx = EXPANDED_KEY_LENGTH - 1;

		for (int round = ROUNDS - 1; round >= 0; round--) {
			// The mash that followed encryption rounds 4 and 10 is removed before that round's mix
			// is undone. w3 goes first because encryption changed it last. w0 goes last because
			// its key index came from the old w3, which is already restored by then.
			if ((round == 4) || (round == 10)) {
				w3 = (char) (w3 - expandedKey[ w2 & (EXPANDED_KEY_LENGTH - 1) ]);
				w2 = (char) (w2 - expandedKey[ w1 & (EXPANDED_KEY_LENGTH - 1) ]);
				w1 = (char) (w1 - expandedKey[ w0 & (EXPANDED_KEY_LENGTH - 1) ]);
				w0 = (char) (w0 - expandedKey[ w3 & (EXPANDED_KEY_LENGTH - 1) ]);
			}

			// Each unmix rotates right by 5, 3, 2 or 1 bits and then subtracts the same key word
			// and select term that encryption added. The char casts keep the rotation and the
			// wrapping subtraction within 16 bits.
			w3 = (char) (((char) (w3 >>> 5) | (char) (w3 << 11)) - (expandedKey[ idx-- ]
					+ (w2 & w1) + ((~w2) & w0)));

			w2 = (char) (((char) (w2 >>> 3) | (char) (w2 << 13)) - (expandedKey[ idx-- ]
					+ (w1 & w0) + ((~w1) & w3)));

			w1 = (char) (((char) (w1 >>> 2) | (char) (w1 << 14)) - (expandedKey[ idx-- ]
					+ (w0 & w3) + ((~w0) & w2)));

			w0 = (char) (((char) (w0 >>> 1) | (char) (w0 << 15)) - (expandedKey[ idx-- ]
					+ (w3 & w2) + ((~w3) & w1)));
		}

		// The plaintext words replace the ciphertext in the caller's array.
		block[ 0 ] = w0;
		block[ 1 ] = w1;
		block[ 2 ] = w2;
		block[ 3 ] = w3;

	} // end private void decryptBlock()

	/**
	 * Encrypt a block.
	 *
	 * @param block The block to encrypt.
	 */
	private void encryptBlock(final char[] block) {
		int idx;
		char w0;
		char w1;
		char w2;
		char w3;

		w0 = block[ 0 ];
		w1 = block[ 1 ];
		w2 = block[ 2 ];
		w3 = block[ 3 ];
		// idx counts up by four key words per round, so the 16 rounds consume all 64 expanded key
		// words exactly once.
		idx = 0;

		for (int round = 0; round < ROUNDS; round++) {
			// The mix adds a key word plus a bitwise select: bits of w2 where w3 has a 1 and bits
			// of w1 where w3 has a 0. The char cast wraps the sum modulo 65536.
			w0 = (char) (w0 + (expandedKey[ idx++ ] + (w3 & w2) + ((~w3) & w1)));
			// This rotates left by one within 16 bits: w0 >>> 15 brings the top bit down, and the
			// cast drops the bit shifted past bit 15.
			w0 = (char) ((w0 >>> 15) | (w0 << 1));

			w1 = (char) (w1 + (expandedKey[ idx++ ] + (w0 & w3) + ((~w0) & w2)));
			w1 = (char) ((w1 >>> 14) | (w1 << 2));

			w2 = (char) (w2 + (expandedKey[ idx++ ] + (w1 & w0) + ((~w1) & w3)));
			w2 = (char) ((w2 >>> 13) | (w2 << 3));

			w3 = (char) (w3 + (expandedKey[ idx++ ] + (w2 & w1) + ((~w2) & w0)));
			w3 = (char) ((w3 >>> 11) | (w3 << 5));

			// After the fifth and eleventh rounds, a mash adds to each word the key word indexed
			// by the low six bits of the preceding word. For example, w3 = 0x1234 selects
			// expandedKey[0x34 & 63], which is expandedKey[52].
			if ((round == 4) || (round == 10)) {
				w0 = (char) (w0 + expandedKey[ w3 & (EXPANDED_KEY_LENGTH - 1) ]);
				w1 = (char) (w1 + expandedKey[ w0 & (EXPANDED_KEY_LENGTH - 1) ]);
				w2 = (char) (w2 + expandedKey[ w1 & (EXPANDED_KEY_LENGTH - 1) ]);
				w3 = (char) (w3 + expandedKey[ w2 & (EXPANDED_KEY_LENGTH - 1) ]);
			}
		}

		block[ 0 ] = w0;
		block[ 1 ] = w1;
		block[ 2 ] = w2;
		block[ 3 ] = w3;

	} // end private void encryptBlock()

	/**
	 * Read one 16 bit word in input.
	 *
	 * @param input  The input buffer.
	 * @param offset The offset at which to start reading.
	 *
	 * @return The 16 bit word.
	 */
	private char readWord(final byte[] input, final int offset) {
		char word;
		// Words are little-endian, with the low byte at offset. The high byte is sign-extended
		// before the shift, but the compound assignment narrows to char, so bytes 0x34 and 0xFF
		// give 0xFF34.
		word = (char) (input[ offset ] & 0xff);
		word |= (input[ offset + 1 ]) << 8;

		return word;
	} // end private char readWord()

	/**
	 * DecryptBlocks.
	 *
	 * @param input     The input to decrypt.
	 * @param inOff     The offset if input.
	 * @param length    Length of data to decrypt.
	 * @param output    Output buffer.
	 * @param outOffset The offset in output buffer.
	 */
	private void decryptBlocks(final byte[] input, int inOff,
			final int length, final byte[] output, int outOffset) {
		// blocks is length / 8. The do-while always runs at least once, and transform calls this
		// only with a positive multiple of 8.
		int blocks;
		int inputBlockSize;
		byte[] blockBytes;

		char[] block = new char[ WORD_COUNT ];
		// savedBlock keeps the CBC ciphertext because decryptBlock overwrites block in place, and
		// that ciphertext becomes the next chaining value.
		char[] savedBlock = new char[ WORD_COUNT ];

		inputBlockSize = inputSize();
		blockBytes = new byte[ inputBlockSize ];
		blocks = length / inputBlockSize;

		do {
			// In CFB and OFB the cipher runs forward even when decrypting. The keystream block is
			// the encryption of chainState, and the input never goes through decryptBlock.
			if ((chainMode & (CFB_MODE | OFB_MODE)) != 0) { // OFB or CFB
				block[ 0 ] = chainState[ 0 ];
				block[ 1 ] = chainState[ 1 ];
				block[ 2 ] = chainState[ 2 ];
				block[ 3 ] = chainState[ 3 ];

				encryptBlock(block);
			} else {
				block[ 0 ] = readWord(input, inOff + 0);
				block[ 1 ] = readWord(input, inOff + 2);
				block[ 2 ] = readWord(input, inOff + 4);
				block[ 3 ] = readWord(input, inOff + 6);

				// The copy is taken before decryptBlock so the original ciphertext words survive.
				if (chainMode == CBC_MODE) {
					savedBlock[ 0 ] = block[ 0 ];
					savedBlock[ 1 ] = block[ 1 ];
					savedBlock[ 2 ] = block[ 2 ];
					savedBlock[ 3 ] = block[ 3 ];
				}

				decryptBlock(block);
			}

			// In OFB the next state is the keystream block itself, independent of the data. The
			// input is then XORed with it byte by byte.
			if (chainMode == OFB_MODE) {
				chainState[ 0 ] = block[ 0 ];
				chainState[ 1 ] = block[ 1 ];
				chainState[ 2 ] = block[ 2 ];
				chainState[ 3 ] = block[ 3 ];
				writeWord(block[ 0 ], blockBytes, 0);
				writeWord(block[ 1 ], blockBytes, 2);
				writeWord(block[ 2 ], blockBytes, 4);
				writeWord(block[ 3 ], blockBytes, 6);

				for (int x = 0, ix = inOff, ox = outOffset;
						 x < blockBytes.length; x++) {
					output[ ox++ ] = (byte) (input[ ix++ ] ^ blockBytes[ x ]);
				}
			} else {
				if (chainMode != ECB_MODE) {
					// In CFB the ciphertext just read becomes the new chainState before the XOR
					// below, so the XOR yields that ciphertext XOR the encryption of the previous
					// state, which is the plaintext. The input block is read before any output
					// byte is written.
					if (chainMode == CFB_MODE) {
						chainState[ 0 ] = readWord(input, inOff + 0);
						chainState[ 1 ] = readWord(input, inOff + 2);
						chainState[ 2 ] = readWord(input, inOff + 4);
						chainState[ 3 ] = readWord(input, inOff + 6);
					}

					// In CBC this XOR still uses the previous ciphertext (initially the IV),
					// because chainState is replaced only after it.
					block[ 0 ] ^= chainState[ 0 ];
					block[ 1 ] ^= chainState[ 1 ];
					block[ 2 ] ^= chainState[ 2 ];
					block[ 3 ] ^= chainState[ 3 ];

					if (chainMode == CBC_MODE) {
						chainState[ 0 ] = savedBlock[ 0 ];
						chainState[ 1 ] = savedBlock[ 1 ];
						chainState[ 2 ] = savedBlock[ 2 ];
						chainState[ 3 ] = savedBlock[ 3 ];
					}
				}

				writeWord(block[ 0 ], output, outOffset + 0);
				writeWord(block[ 1 ], output, outOffset + 2);
				writeWord(block[ 2 ], output, outOffset + 4);
				writeWord(block[ 3 ], output, outOffset + 6);
			}

			// Both offsets advance by 8 bytes per block, for example three blocks when length is
			// 24.
			outOffset += inputBlockSize;
			inOff += inputBlockSize;

		} while (--blocks > 0);

	} // end private void decryptBlocks()

	/**
	 * Encrypt blocks.
	 *
	 * @param input     The input to encrypt.
	 * @param inOff     The offset in input.
	 * @param length    The length of the input to encrypt.
	 * @param output    Output buffer.
	 * @param outOffset The offset in output buffer.
	 */
	private void encryptBlocks(final byte[] input, int inOff,
			final int length, final byte[] output, int outOffset) {

		byte[] blockBytes;
		char[] block = new char[ WORD_COUNT ];

		int blocks;
		int inputBlockSize = inputSize();
		blockBytes = new byte[ inputBlockSize ];
		// This follows the same block loop as decryptBlocks: one pass per 8 bytes, and at least
		// one pass.
		blocks = length / inputBlockSize;

		do {
			// CFB and OFB feed chainState into the cipher instead of the input block.
			if ((chainMode & (CFB_MODE | OFB_MODE)) != 0) { // OFB or CFB
				block[ 0 ] = chainState[ 0 ];
				block[ 1 ] = chainState[ 1 ];
				block[ 2 ] = chainState[ 2 ];
				block[ 3 ] = chainState[ 3 ];
			} else {
				block[ 0 ] = readWord(input, inOff + 0);
				block[ 1 ] = readWord(input, inOff + 2);
				block[ 2 ] = readWord(input, inOff + 4);
				block[ 3 ] = readWord(input, inOff + 6);

				// CBC XORs the plaintext with the previous ciphertext, or the IV for the first
				// block, before encrypting.
				if (chainMode == CBC_MODE) {
					block[ 0 ] ^= chainState[ 0 ];
					block[ 1 ] ^= chainState[ 1 ];
					block[ 2 ] ^= chainState[ 2 ];
					block[ 3 ] ^= chainState[ 3 ];
				}
			}

			encryptBlock(block);

			// CFB and OFB both store the cipher output as the next state. OFB then XORs the input
			// with it. CFB XORs the plaintext into chainState, so the ciphertext it writes is also
			// the state for the next block.
			if ((chainMode & (CFB_MODE | OFB_MODE)) != 0) {
				chainState[ 0 ] = block[ 0 ];
				chainState[ 1 ] = block[ 1 ];
				chainState[ 2 ] = block[ 2 ];
				chainState[ 3 ] = block[ 3 ];

				if (chainMode != CFB_MODE) {
					writeWord(block[ 0 ], blockBytes, 0);
					writeWord(block[ 1 ], blockBytes, 2);
					writeWord(block[ 2 ], blockBytes, 4);
					writeWord(block[ 3 ], blockBytes, 6);

					for (int x = 0, ix = inOff, ox = outOffset;
							 x < inputBlockSize; x++) {
						output[ ox++ ] = (byte) (input[ ix++ ] ^ blockBytes[ x ]);
					}
				} else {
					block[ 0 ] = readWord(input, inOff + 0);
					block[ 1 ] = readWord(input, inOff + 2);
					block[ 2 ] = readWord(input, inOff + 4);
					block[ 3 ] = readWord(input, inOff + 6);
					chainState[ 0 ] ^= block[ 0 ];
					chainState[ 1 ] ^= block[ 1 ];
					chainState[ 2 ] ^= block[ 2 ];
					chainState[ 3 ] ^= block[ 3 ];

					writeWord(chainState[ 0 ], output, outOffset + 0);
					writeWord(chainState[ 1 ], output, outOffset + 2);
					writeWord(chainState[ 2 ], output, outOffset + 4);
					writeWord(chainState[ 3 ], output, outOffset + 6);
				}
			} else {
				if (chainMode == CBC_MODE) {
					// In CBC the ciphertext just produced becomes the chaining value for the next
					// block.
					chainState[ 0 ] = block[ 0 ];
					chainState[ 1 ] = block[ 1 ];
					chainState[ 2 ] = block[ 2 ];
					chainState[ 3 ] = block[ 3 ];
				}

				writeWord(block[ 0 ], output, outOffset + 0);
				writeWord(block[ 1 ], output, outOffset + 2);
				writeWord(block[ 2 ], output, outOffset + 4);
				writeWord(block[ 3 ], output, outOffset + 6);
			}

			outOffset += inputBlockSize;
			inOff += inputBlockSize;
		} while (--blocks > 0);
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
	 *                                     a valid mode, or the initialization
	 *                                     data is invalid.
	 */
	public void init(final int mode, final Object[] initData,
					final Random rand) throws IllegalArgumentException {
		byte[] iv;
		String cipherMode;
		byte[] key = null;

		// An invalid mode is rejected before any state is cleared.
		if ((mode != ENCRYPT) && (mode != DECRYPT)) {
			throw new IllegalArgumentException("wrong mode");
		}

		// The reset discards any key, chain state and mode left from an earlier init before the
		// new parameters are parsed.
		this.reset();

		super.init(mode, initData, rand);

		// initData layout: [0] is the mode name String, [1] an Integer number of effective key
		// bits in 1..1024, [2] the key bytes with length 1..128, and [3] an optional 8-byte IV
		// that is required unless the mode is ECB.
		try {
			// Save and check the mode of operation.
			cipherMode = (String) initData[ 0 ];

			// Names are matched case-sensitively, and "CFB64"/"CFB" and "OFB64"/"OFB" select the
			// same modes.
			if (cipherMode.equals("ECB")) {
				chainMode = ECB_MODE;
			} else if (cipherMode.equals("CBC")) {
				chainMode = CBC_MODE;
			} else if (cipherMode.equals("CFB64")
					|| cipherMode.equals("CFB")) {
				chainMode = CFB_MODE;
			} else if (cipherMode.equals("OFB64")
					|| cipherMode.equals("OFB")) {
				chainMode = OFB_MODE;
			} else {
				this.reset();
				throw new IllegalArgumentException(
						"Wrong cipher mode.");
			}

			// Save and check the number of effective bits in the expanded key.
			effectiveKeyBits = (Integer) initData[ 1 ];

			// A null initData[1] throws NullPointerException when unboxed, and the catch below
			// turns that into IllegalArgumentException.
			if ((effectiveKeyBits > MAX_EFFECTIVE_KEY_BITS)
					|| (effectiveKeyBits <= 0)) {
				this.reset();
				throw new IllegalArgumentException(
						"Wrong effective Key Size.");
			}

			// Check if IV present.
			iv = null;

			// A three-element initData leaves iv null, which only ECB accepts.
			if ((initData.length >= 4) && (initData[ 3 ] != null)) {
				iv = (byte[]) initData[ 3 ];
			}

			if ((iv == null) && (chainMode != ECB_MODE)) {
				this.reset();
				throw new IllegalArgumentException("need IV");
			}

			// ECB never uses the IV, but a supplied IV must still be exactly 8 bytes.
			if ((iv != null) && (iv.length != 8)) {

				this.reset();
				throw new IllegalArgumentException("bad IV length");
			}

			// Save IV as block chain mode.

			if (chainMode != ECB_MODE) {
				// The IV is loaded as four little-endian words, the same layout readWord uses for
				// data blocks.
				chainState[ 0 ] = readWord(iv, 0);
				chainState[ 1 ] = readWord(iv, 2);
				chainState[ 2 ] = readWord(iv, 4);
				chainState[ 3 ] = readWord(iv, 6);
			}

			// Save and retrieve the key.
			key = (byte[]) initData[ 2 ];

			// A null key throws NullPointerException here and is reported as
			// IllegalArgumentException.
			if ((key.length <= 0) || (key.length > MAX_KEY_BYTES)) {
				throw new IllegalArgumentException("Bad key length.");
			}

			// expandKey receives this private copy rather than the caller's array.
			byte[] tmp = new byte[ key.length ];
			System.arraycopy(key, 0, tmp, 0, tmp.length);
			key = tmp;
		} catch (IllegalArgumentException e) {
			// Every failure path resets the instance so no partly set mode, effective bits or
			// chainState remains.
			reset();

			throw e;
		} catch (NullPointerException e) {
			// A missing or mistyped initData element raises NullPointerException,
			// ClassCastException or ArrayIndexOutOfBoundsException. All three are reported
			// uniformly as IllegalArgumentException.
			reset();
			throw new IllegalArgumentException("Invalid Parameters.");
		} catch (ClassCastException e) {
			reset();
			throw new IllegalArgumentException("Invalid Parameters.");
		} catch (ArrayIndexOutOfBoundsException e) {
			reset();
			throw new IllegalArgumentException("Invalid Parameters.");
		}

		// This must run after effectiveKeyBits is stored, because the expansion reads it.
		expandKey(key);
	} // end public void init()

	/**
	 * Get the input size.
	 *
	 * @exception IllegalStateException If the cipher is not in an ENCRYPT
	 *                                  or DECRYPT mode.
	 *
	 * @return The number of bytes that must be given as input to the
	 *         transform method, in order to process full blocks.
	 */
	public int inputSize() throws IllegalStateException {
		// Once a mode is set, the block size is always 8 bytes.
		if ((mode != ENCRYPT) && (mode != DECRYPT)) {
			throw new IllegalStateException();
		}

		return 8;
	}

	/**
	 * Expand the given key according to the RC2 key expansion.
	 *
	 * @param key The key to expand.
	 */
	private void expandKey(final byte[] key) {
		// The table always has 128 bytes, whatever the effective key size.
		int eKeyBytes = (MAX_EFFECTIVE_KEY_BITS + 7) / 8;

		byte[] tmp = new byte[ eKeyBytes ];
		System.arraycopy(key, 0, tmp, 0, key.length);

		// Each added byte is SBOX of the previous byte plus the byte key.length positions back,
		// taken modulo 256. With a 5-byte key, tmp[5] comes from tmp[4] and tmp[0].
		for (int x = key.length; x < tmp.length; x++) {
			tmp[ x ] = SBOX[ (tmp[ x - 1 ] + tmp[ x - key.length ]) & 0xff ];
		}

		// keyLen is the number of bytes that hold the effective bits, and mask keeps only the bits
		// used in the topmost of them. For 63 bits, keyLen is 8, mask is 255 >> 1 = 127 and idx is
		// 120; for 64 bits, mask is 255.
		int keyLen = (effectiveKeyBits + 7) >> 3;

		int mask = 255 >> ((-effectiveKeyBits) & 7);
		int idx = eKeyBytes - keyLen;
		tmp[ idx ] = SBOX[ tmp[ idx ] & mask ];

		// Bytes below idx are rebuilt downward from the next byte and the byte keyLen positions
		// ahead. The whole table therefore depends only on tmp[idx..127], with tmp[idx] limited by
		// mask.
		for (int x = idx - 1; x >= 0; x--) {
			tmp[ x ] = SBOX[ (tmp[ x + 1 ] & 0xff) ^ (tmp[ x + keyLen ])
					& 0xff ];
		}

		// Bytes are paired little-endian into 64 words, and the char cast drops the sign extension
		// of the high byte.
		for (int x = 0; x < EXPANDED_KEY_LENGTH; x++) {
			expandedKey[ x ] = (char) (((tmp[ x * 2 + 1 ]) << 8)
					| (tmp[ x * 2 ] & 0xff));
		}
	} // end private void expandKey()

	/**
	 * Return the calculated output size in bytes.This must only be called
	 * after a call to the init method.
	 *
	 * @param inputLength the length of the total input in bytes.
	 * @param makeFinal   a boolean telling whether or not the operation goes
	 *                    to finalization.
	 *
	 * @return The calculated output length in bytes. This does not
	 *         include padding lengths.
	 */
	public int outputSize(int inputLength, boolean makeFinal) {
		// An input length of 16 returns 16 and 20 returns 0. inputSize throws
		// IllegalStateException before init.
		if ((inputLength % inputSize()) == 0) {
			return inputLength;
		} else {
			return 0;
		}
	} // end public int outputSize()

	/**
	 * This method can be called to reset the implementation to a state in
	 * which it can be initialized again by a call to init. It
	 * is permitted to call this method in any state of the algorithm.
	 */
	public void reset() {
		// The arrays are zeroed in place and reused, so the next init fills the same chainState
		// and expandedKey.
		super.reset();
		chainMode = 0;
		effectiveKeyBits = 0;
		chainState[ 0 ] = 0;
		chainState[ 1 ] = 0;
		chainState[ 2 ] = 0;
		chainState[ 3 ] = 0;
		int x = 0;

		while (x < expandedKey.length) {
			expandedKey[ x++ ] = 0;
		}
	} // end public void reset()

	/**
	 * Write one char in output buffer.
	 *
	 * @param word   The 16 bit value to write.
	 * @param output The output buffer.
	 * @param offset The offset at which to write 16 bits.
	 */
	private void writeWord(final char word, final byte[] output,
			int offset) {
		// The low byte is written first, the inverse of readWord.
		output[ offset++ ] = (byte) (word);
		output[ offset++ ] = (byte) (word >>> 8);

	} // end private void writeWord()

	/**
	 * The Block transform operation is performed, to the given data.
	 * Any input, modes or output sizes that do not comply with the
	 * specification for the algorithm results in an
	 * IllegalArgumentException to be thrown.
	 *
	 * @param in      The Input data to a block transform operation.
	 * @param inOff   The offset into the byte array where the data to be
	 *                block transformed begins.
	 * @param length  The length for which a block transform is to be performed.
	 * @param out     The Output byte array.
	 * @param outOff  The offset into the byte array where the resulting
	 *                block transformed output may be stored.
	 * @param makeFinal If true, then a finalization is performed after the
	 *                    operation is complete (the algorithm is reset).
	 *
	 * @return The Number of bytes produced (block transformed) and stored
	 *         in the output array.
	 *
	 * @exception IllegalStateException to be thrown when this method is
	 *                                  called when an initialize method has
	 *                                  not yet been called, or when a
	 *                                  finalization has occurred after a
	 *                                  previous init call.
	 * @exception IllegalArgumentException to be thrown when the method is
	 *                                     called with incorrect arguments.
	 */
	public int transform(final byte[] in, int inOff,
			final int length, final byte[] out, int outOff,
			final boolean makeFinal) throws IllegalArgumentException,
			IllegalStateException {

		// Without a mode there is no expanded key, so no data is processed.
		if ((mode != ENCRYPT) && (mode != DECRYPT)) {
			throw new IllegalStateException("not initialized.");
		}

		// A negative multiple of 8 passes this test and is rejected by the next one.
		if ((length % inputSize()) != 0) {
			throw new IllegalArgumentException("wrong block size");
		}

		if (length < 0) {
			throw new IllegalArgumentException("Invalid Length");
		}

		// A zero length writes nothing and skips the buffer checks, but makeFinal still applies.
		if (length > 0) {
			if ((in == null) || ((length + inOff) > in.length)
					|| (inOff < 0)) {
				throw new IllegalArgumentException("Invalid Argument");
			}

			if ((out == null) || ((length + outOff) > out.length)
					|| (outOff < 0)) {
				throw new IllegalArgumentException("Invalid Argument");
			}

			if (mode == ENCRYPT) {
				encryptBlocks(in, inOff, length, out, outOff);
			} else {
				decryptBlocks(in, inOff, length, out, outOff);
			}
		}

		// makeFinal clears the key and chain state through reset, so init is needed before further
		// data.
		if (makeFinal) {
			reset();
		}

		// The returned count equals length, which is also the number of bytes written.
		return length;
	} // end public int transform()
} // end public final class ARC2 extends CryptoTransform
