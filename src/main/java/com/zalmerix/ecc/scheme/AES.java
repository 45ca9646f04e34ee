package com.zalmerix.ecc.scheme;

import java.util.Random;

/**
 * Encryption and decryption using the Advanced Encryption Standard
 * (AES 128, 192, and 256) in ECB, CBC, CFB and OFB modes.
 *
 */
public final class AES extends CryptoTransform {

    /**
     * ECB.
     */
    private final int MODE_ECB = 0x01;

    /**
     * CBC.
     */
    private final int MODE_CBC = 0x02;

    /**
     * CFB.
     */
    private final int MODE_CFB = 0x03;

    /**
     * OFB.
     */
    private final int MODE_OFB = 0x04;


    // PRIVATE FIELDS
    // ************************************************************************

    /**
     * CipherMode.
     */
    private int cipherMode;

    /**
     * Key size in bits.
     */
    private int keyBits;

    /**
     * The number of rounds.
     */
    private int rounds;

    /**
     * The 4 * (rounds+1) round key words.
     */
    private int[] roundKeys;

    /**
     * 4 word feedback chain value, initialised from the IV.
     */
    private int[] chain;


    // STATIC FIELDS
    // ************************************************************************

    /**
     * AES Round Constants.
     */
    static final int[] ROUND_CONSTANTS =
        {0x01000000, 0x02000000, 0x04000000, 0x08000000, 0x10000000,
         0x20000000, 0x40000000, 0x80000000, 0x1b000000, 0x36000000};

    /**
     * Construct a AES crypto transformation.
     *
     */
    public AES() {
        super("AES");
    }

    /**
     * Read 4 bytes from arr into an Integer.
     * @param array  Byte array to read from.
     * @param offset Offset to start reading at.
     * @return Integer read from the byte array.
     */
    private int readWord(final byte[] array, final int offset) {
        int off = offset;
        // Big-endian: bytes 01 02 03 04 give 0x01020304. The & 0xFF stops negative bytes from
        // sign-extending over the higher lanes.
        return (array[off++] & 0xFF) << 24 | (array[off++] & 0xFF) << 16 |
               (array[off++] & 0xFF) << 8 | array[off] & 0xFF;
    }

    /**
     * Decrypt a block of 16 bytes in place using the inverted key schedule.
     * @param block The block to be decrypted.
     */
    private void decryptBlock(final int[] block) {

        // Each pass of the loop does two rounds, so the round count must be even (10, 12 or 14).
        // For 10 rounds there are 5 passes and 9 table rounds, and the closing step is keyed by
        // words 40 to 43 of the 44.
        int rnds = rounds >> 1;
        int idx = 0;

        int t1 = block[0] ^ roundKeys[0];
        int t2 = block[1] ^ roundKeys[1];
        int t3 = block[2] ^ roundKeys[2];
        int t4 = block[3] ^ roundKeys[3];

        int k1 = 0, k2 = 0, k3 = 0, k4 = 0;

        while (true) {
            // Compared with encryptBlock, the second and fourth byte sources trade places (t4
            // before t2), so bytes are gathered from the words in the opposite rotation. Round
            // keys are read in the order left by invertKeySchedule.
            k1 = AESUtil.INV0[t1 >>> 24] ^
                AESUtil.INV1[t4 >>> 16 & 0xFF] ^
                AESUtil.INV2[t3 >>> 8 & 0xFF] ^
                AESUtil.INV3[t2 & 0xFF] ^
                roundKeys[idx+4];

            k2 = AESUtil.INV0[t2 >>> 24] ^
                AESUtil.INV1[t1 >>> 16 & 0xFF] ^
                AESUtil.INV2[t4 >>> 8 & 0xFF] ^
                AESUtil.INV3[t3 & 0xFF] ^
                roundKeys[idx+5];

            k3 = AESUtil.INV0[t3 >>> 24] ^
                AESUtil.INV1[t2 >>> 16 & 0xFF] ^
                AESUtil.INV2[t1 >>> 8 & 0xFF] ^
                AESUtil.INV3[t4 & 0xFF] ^
                roundKeys[idx+6];

            k4 = AESUtil.INV0[t4 >>> 24] ^
                AESUtil.INV1[t3 >>> 16 & 0xFF] ^
                AESUtil.INV2[t2 >>> 8 & 0xFF] ^
                AESUtil.INV3[t1 & 0xFF] ^
                roundKeys[idx+7];

            idx += 8;
            // Leaving here after the k step leaves idx at the last round-key group, which the
            // closing step below needs.
            if (--rnds == 0) {
                break;
            }

            t1 = AESUtil.INV0[k1 >>> 24] ^
                AESUtil.INV1[k4 >>> 16 & 0xFF] ^
                AESUtil.INV2[k3 >>> 8 & 0xFF] ^
                AESUtil.INV3[k2 & 0xFF] ^
                roundKeys[idx];

            t2 = AESUtil.INV0[k2 >>> 24] ^
                AESUtil.INV1[k1 >>> 16 & 0xFF] ^
                AESUtil.INV2[k4 >>> 8 & 0xFF] ^
                AESUtil.INV3[k3 & 0xFF] ^
                roundKeys[idx+1];

            t3 = AESUtil.INV0[k3 >>> 24] ^
                AESUtil.INV1[k2 >>> 16 & 0xFF] ^
                AESUtil.INV2[k1 >>> 8 & 0xFF] ^
                AESUtil.INV3[k4 & 0xFF] ^
                roundKeys[idx+2];

            t4 = AESUtil.INV0[k4 >>> 24] ^
                AESUtil.INV1[k3 >>> 16 & 0xFF] ^
                AESUtil.INV2[k2 >>> 8 & 0xFF] ^
                AESUtil.INV3[k1 & 0xFF] ^
                roundKeys[idx+3];

        }
        // Same closing step as in encryptBlock, with the byte sources walking the words in the
        // reverse rotation.
        t1 = (AESUtil.INV_SBOX[k1 >>> 24] & 0xFF000000) ^
            (AESUtil.INV_SBOX[k4 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.INV_SBOX[k3 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.INV_SBOX[k2 & 0xFF] & 0x000000FF) ^
            roundKeys[idx];

        t2 = (AESUtil.INV_SBOX[k2 >>> 24] & 0xFF000000) ^
            (AESUtil.INV_SBOX[k1 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.INV_SBOX[k4 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.INV_SBOX[k3 & 0xFF] & 0x000000FF) ^
            roundKeys[idx+1];

        t3 = (AESUtil.INV_SBOX[k3 >>> 24] & 0xFF000000) ^
            (AESUtil.INV_SBOX[k2 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.INV_SBOX[k1 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.INV_SBOX[k4 & 0xFF] & 0x000000FF) ^
            roundKeys[idx+2];

        t4 = (AESUtil.INV_SBOX[k4 >>> 24] & 0xFF000000) ^
            (AESUtil.INV_SBOX[k3 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.INV_SBOX[k2 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.INV_SBOX[k1 & 0xFF] & 0x000000FF) ^
            roundKeys[idx+3];

        block[0] = t1;
        block[1] = t2;
        block[2] = t3;
        block[3] = t4;

    }

    /**
     * Encrypt a block of 16 bytes in place.
     * @param block The block of bytes to be encrypted.
     */
    private void encryptBlock(final int[] block) {

        // Same pass count as decryptBlock. For 14 rounds there are 7 passes, and the closing step
        // uses words 56 to 59 of the 60.
        int rnds = rounds >> 1;
        int idx = 0;

        int t1 = block[0] ^ roundKeys[0];
        int t2 = block[1] ^ roundKeys[1];
        int t3 = block[2] ^ roundKeys[2];
        int t4 = block[3] ^ roundKeys[3];

        int k1 = 0, k2 = 0, k3 = 0, k4 = 0;

        while (true) {
            k1 = AESUtil.FWD0[t1 >>> 24] ^
                AESUtil.FWD1[t2 >>> 16 & 0xFF] ^
                AESUtil.FWD2[t3 >>> 8 & 0xFF] ^
                AESUtil.FWD3[t4 & 0xFF] ^
                roundKeys[idx+4];

            k2 = AESUtil.FWD0[t2 >>> 24] ^
                AESUtil.FWD1[t3 >>> 16 & 0xFF] ^
                AESUtil.FWD2[t4 >>> 8 & 0xFF] ^
                AESUtil.FWD3[t1 & 0xFF] ^
                roundKeys[idx+5];

            k3 = AESUtil.FWD0[t3 >>> 24] ^
                AESUtil.FWD1[t4 >>> 16 & 0xFF] ^
                AESUtil.FWD2[t1 >>> 8 & 0xFF] ^
                AESUtil.FWD3[t2 & 0xFF] ^
                roundKeys[idx+6];

            k4 = AESUtil.FWD0[t4 >>> 24] ^
                AESUtil.FWD1[t1 >>> 16 & 0xFF] ^
                AESUtil.FWD2[t2 >>> 8 & 0xFF] ^
                AESUtil.FWD3[t3 & 0xFF] ^
                roundKeys[idx+7];

            idx += 8;
            if (--rnds == 0) {
                break;
            }

            t1 = AESUtil.FWD0[k1 >>> 24] ^
                AESUtil.FWD1[k2 >>> 16 & 0xFF] ^
                AESUtil.FWD2[k3 >>> 8 & 0xFF] ^
                AESUtil.FWD3[k4 & 0xFF] ^
                roundKeys[idx];

            t2 = AESUtil.FWD0[k2 >>> 24] ^
                AESUtil.FWD1[k3 >>> 16 & 0xFF] ^
                AESUtil.FWD2[k4 >>> 8 & 0xFF] ^
                AESUtil.FWD3[k1 & 0xFF] ^
                roundKeys[idx+1];

            t3 = AESUtil.FWD0[k3 >>> 24] ^
                AESUtil.FWD1[k4 >>> 16 & 0xFF] ^
                AESUtil.FWD2[k1 >>> 8 & 0xFF] ^
                AESUtil.FWD3[k2 & 0xFF] ^
                roundKeys[idx+2];

            t4 = AESUtil.FWD0[k4 >>> 24] ^
                AESUtil.FWD1[k1 >>> 16 & 0xFF] ^
                AESUtil.FWD2[k2 >>> 8 & 0xFF] ^
                AESUtil.FWD3[k3 & 0xFF] ^
                roundKeys[idx+3];

        }
        // The closing round takes each byte from SBOX, keeps only that byte's own lane, then adds
        // the last four round-key words. The loop tables are not used here.
        t1 = (AESUtil.SBOX[k1 >>> 24] & 0xFF000000) ^
            (AESUtil.SBOX[k2 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.SBOX[k3 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.SBOX[k4 & 0xFF] & 0x000000FF) ^
            roundKeys[idx];

        t2 = (AESUtil.SBOX[k2 >>> 24] & 0xFF000000) ^
            (AESUtil.SBOX[k3 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.SBOX[k4 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.SBOX[k1 & 0xFF] & 0x000000FF) ^
            roundKeys[idx+1];

        t3 = (AESUtil.SBOX[k3 >>> 24] & 0xFF000000) ^
            (AESUtil.SBOX[k4 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.SBOX[k1 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.SBOX[k2 & 0xFF] & 0x000000FF) ^
            roundKeys[idx+2];

        t4 = (AESUtil.SBOX[k4 >>> 24] & 0xFF000000) ^
            (AESUtil.SBOX[k1 >>> 16 & 0xFF] & 0x00FF0000) ^
            (AESUtil.SBOX[k2 >>> 8 & 0xFF] & 0x0000FF00) ^
            (AESUtil.SBOX[k3 & 0xFF] & 0x000000FF) ^
            roundKeys[idx+3];

        block[0] = t1;
        block[1] = t2;
        block[2] = t3;
        block[3] = t4;
    }

    /**
     * Decrypt blocks using the AES algorithm. CFB and OFB use the forward
     * cipher on the chain value.
     * @param input The bytes to be decrypted.
     * @param iOff The input offset.
     * @param iLen The number of bytes to be decrypted.
     * @param out The location to put the output.
     * @param oOff The output offset.
     */
    private void decryptBlocks(final byte[] input, final int iOff,
                               final int iLen, final byte[] out,
                               final int oOff) {

        int[] block = new int[4];
        int[] cv = null;

        int iOffset = iOff;
        int oOffset = oOff;

        // Bytes past the last whole 16-byte block are ignored. transform only passes multiples of
        // 16.
        int numBlocks = iLen / 16;
        while (numBlocks-- != 0) {

            if (cipherMode == MODE_OFB || cipherMode == MODE_CFB) {
                block[0] = chain[0];
                block[1] = chain[1];
                block[2] = chain[2];
                block[3] = chain[3];
                // CFB and OFB decryption run the forward cipher on chain, which is why init builds
                // the forward schedule for them.
                encryptBlock(block);
            } else {
                block[0] = readWord(input, iOffset);
                block[1] = readWord(input, iOffset + 4);
                block[2] = readWord(input, iOffset + 8);
                block[3] = readWord(input, iOffset + 12);

                // decryptBlock works in place, so the ciphertext is saved first. It becomes the
                // next chain only after this block has been XORed with the old one.
                if (cipherMode == MODE_CBC) {
                    cv = new int[4];
                    cv[0] = block[0];
                    cv[1] = block[1];
                    cv[2] = block[2];
                    cv[3] = block[3];
                }
                decryptBlock(block);
            }

            if (cipherMode == MODE_OFB) {
                // In OFB the chain is the raw cipher output and does not depend on the input, so
                // the next keystream block comes from it alone.
                byte[] keystream = new byte[16];
                // Update the Chain.
                chain[0] = block[0];
                chain[1] = block[1];
                chain[2] = block[2];
                chain[3] = block[3];
                writeWord(block[0], keystream, 0);
                writeWord(block[1], keystream, 4);
                writeWord(block[2], keystream, 8);
                writeWord(block[3], keystream, 12);

                // Each input byte is read before the output byte at the same position is written,
                // so in and out may cover the same region.
                for (int i = 0; i < 16; i++) {
                    out[oOffset + i] = (byte) (input[iOffset + i] ^ keystream[i]);
                }
            } else {
                if (cipherMode != MODE_ECB) {
                    if (cipherMode == MODE_CFB) {
                        // In CFB the next chain is this block's ciphertext. It is loaded before
                        // the XOR below, which then uses it as the ciphertext operand.
                        chain[0] = readWord(input, iOffset);
                        chain[1] = readWord(input, iOffset + 4);
                        chain[2] = readWord(input, iOffset + 8);
                        chain[3] = readWord(input, iOffset + 12);
                    }
                    block[0] = block[0] ^ chain[0];
                    block[1] = block[1] ^ chain[1];
                    block[2] = block[2] ^ chain[2];
                    block[3] = block[3] ^ chain[3];

                    // Store the next chain.
                    if (cipherMode == MODE_CBC) {
                        // Order matters: the old chain has already been XORed in above before cv
                        // replaces it.
                        chain[0] = cv[0];
                        chain[1] = cv[1];
                        chain[2] = cv[2];
                        chain[3] = cv[3];
                    }

                }
                writeWord(block[0], out, oOffset);
                writeWord(block[1], out, oOffset + 4);
                writeWord(block[2], out, oOffset + 8);
                writeWord(block[3], out, oOffset + 12);
            }

            iOffset += 16;
            oOffset += 16;
        }
    }

    /**
     * Encrypt blocks using the AES algorithm.
     * @param input The bytes to be encrypted.
     * @param iOff The input offset.
     * @param iLen The number of bytes to be encrypted.
     * @param out The location to put the output.
     * @param oOff The output offset.
     */
    private void encryptBlocks(final byte[] input, final int iOff,
                               final int iLen, final byte[] out,
                               final int oOff) {

        int[] block = new int[4];

        int iOffset = iOff;
        int oOffset = oOff;

        // Only whole 16-byte blocks are processed.
        int numBlocks = iLen / 16;
        while (numBlocks-- != 0) {

            if (cipherMode == MODE_OFB || cipherMode == MODE_CFB) {
                block[0] = chain[0];
                block[1] = chain[1];
                block[2] = chain[2];
                block[3] = chain[3];
            } else {

                block[0] = readWord(input, iOffset);
                block[1] = readWord(input, iOffset + 4);
                block[2] = readWord(input, iOffset + 8);
                block[3] = readWord(input, iOffset + 12);
                // CBC mixes the previous ciphertext (the IV for the first block) into the
                // plaintext before encrypting.
                if (cipherMode == MODE_CBC) {
                    block[0] = block[0] ^ chain[0];
                    block[1] = block[1] ^ chain[1];
                    block[2] = block[2] ^ chain[2];
                    block[3] = block[3] ^ chain[3];
                }
            }
            encryptBlock(block);


            if (cipherMode == MODE_OFB || cipherMode == MODE_CFB) {
               chain[0] = block[0];
                chain[1] = block[1];
                chain[2] = block[2];
                chain[3] = block[3];
                // In CFB the ciphertext, cipher(chain) XOR plaintext, is both the output and the
                // next chain.
                if (cipherMode == MODE_CFB) {
                    block[0] = readWord(input, iOffset);
                    block[1] = readWord(input, iOffset + 4);
                    block[2] = readWord(input, iOffset + 8);
                    block[3] = readWord(input, iOffset + 12);
                    chain[0] = chain[0] ^ block[0];
                    chain[1] = chain[1] ^ block[1];
                    chain[2] = chain[2] ^ block[2];
                    chain[3] = chain[3] ^ block[3];
                     writeWord(chain[0], out, oOffset);
                    writeWord(chain[1], out, oOffset + 4);
                    writeWord(chain[2], out, oOffset + 8);
                    writeWord(chain[3], out, oOffset + 12);
                } else {

                    // OFB keeps the raw cipher output as the chain. The output is the input XORed
                    // with it byte by byte.
                    byte[] keystream = new byte[16];
                    writeWord(block[0], keystream, 0);
                    writeWord(block[1], keystream, 4);
                    writeWord(block[2], keystream, 8);
                    writeWord(block[3], keystream, 12);

                    for (int i = 0; i < 16; i++) {
                        out[oOffset + i] = (byte) (input[iOffset + i]
                                                   ^ keystream[i]);
                    }
                }
            } else {

                // In CBC the ciphertext just produced is the chain for the next block, including
                // the first block of the next transform call.
                if (cipherMode == MODE_CBC) {
                    chain[0] = block[0];
                    chain[1] = block[1];
                    chain[2] = block[2];
                    chain[3] = block[3];
                }
                writeWord(block[0], out, oOffset);
                writeWord(block[1], out, oOffset + 4);
                writeWord(block[2], out, oOffset + 8);
                writeWord(block[3], out, oOffset + 12);
            }
            iOffset += 16;
            oOffset += 16;
        }
    }

    /**
     * Initialize the CryptoTransform.
     * @param aMode the mode (ENCRYPT or DECRYPT).
     * @param params the parameters.
     * @param rng Source of randomness
     * @exception IllegalArgumentException If the parameters are incorrect in
     *  any way.
     */
    public void init(final int aMode, final Object[] params,
                     final Random rng) throws IllegalArgumentException {

        // Only ENCRYPT and DECRYPT are accepted. This check runs before reset, so a wrong
        // value leaves the current state as it was.
        if ((aMode != ENCRYPT) && (aMode != DECRYPT)) {
            throw new IllegalArgumentException("Wrong mode.");
        }

        // The old key and chain are dropped before the new parameters are parsed.
        reset();
        super.init(aMode, params, rng);
        byte[] key = null;
        byte[] iv = null;
        try {
            // params holds [0] the mode name, [1] the block size in bits as an Integer, [2] the
            // key bytes and [3] an optional IV. A null or short array, or an entry of the wrong
            // type, ends in "Invalid Parameters." below.
            String mode = (String) params[0];
            if (mode.equals("ECB")) {
                cipherMode = MODE_ECB;
            } else if (mode.equals("CBC")) {
                cipherMode = MODE_CBC;
            } else if (mode.equals("CFB64") || mode.equals("CFB")) {
                cipherMode = MODE_CFB;
            } else if (mode.equals("OFB64") || mode.equals("OFB")) {
                cipherMode = MODE_OFB;
            } else {
                reset();
                throw new IllegalArgumentException("Wrong cipher mode.");
            }

            if (((Integer) params[1]).intValue() != 128) {
                reset();
                throw new IllegalArgumentException("Bad Block Length.");
            }
            if (params.length >= 4 && params[3] != null) {
                iv = (byte[]) params[3];
            }

            // ECB accepts an IV and still checks its length, but never reads it.
            if (iv == null && (cipherMode != MODE_ECB)) {
                reset();
                throw new IllegalArgumentException("Need IV.");
            } else if (iv != null && (iv.length != 16)) {
                reset();
                throw new IllegalArgumentException("Bad IV length.");
            }

            // chain starts as the IV read as four big-endian words. Later transform calls continue
            // from wherever the previous call left it.
            if (cipherMode != MODE_ECB) {
                chain = new int[4];
                for (int i = 0; i < 4; i++) {
                    chain[i] = readWord(iv, i*4);
                }
            }

            key = (byte[]) params[2];

            // The key length fixes the round count: 16 bytes give 10 rounds, 24 give 12 and 32
            // give 14. The schedule then holds 4 * (rounds + 1) words, that is 44, 52 or 60.
            if (key.length == 16) {
                keyBits = 128;
                rounds = 10;
            } else if (key.length == 24) {
                keyBits = 192;
                rounds = 12;
            } else if (key.length == 32) {
                keyBits = 256;
                rounds = 14;
            } else {
                throw new IllegalArgumentException("Bad key length.");
            }

            byte[] keydup = new byte[key.length];
            System.arraycopy(key, 0, keydup, 0, keydup.length);
            key = keydup;
        } catch (IllegalArgumentException iae) {
            reset();
            throw iae;
        } catch (NullPointerException npe) {
            reset();
            throw new IllegalArgumentException("Invalid Parameters.");
        } catch (ClassCastException cce) {
            reset();
            throw new IllegalArgumentException("Invalid Parameters.");
        } catch (ArrayIndexOutOfBoundsException aiobe) {
            reset();
            throw new IllegalArgumentException("Invalid Parameters.");
        }

        // Encryption and the CFB/OFB modes only use the forward cipher.
        if (aMode == ENCRYPT
            || cipherMode == MODE_CFB
            || cipherMode == MODE_OFB) {
            expandKey(key);
        } else {
            // ECB and CBC decryption go through decryptBlock, which needs the reordered and
            // transformed schedule.
            invertKeySchedule(key);
        }
    }

    /**
     * Return the input block size.
     * @return  16 bytes.
     */
    public int inputSize() {
        return 16;
    }

    /**
     * Write a 32bit value into 4 bytes.
     * @param word  The Integer to be written.
     * @param array The byte array to write to.
     * @param offset The offest in the byte array to start.
     */
    private void writeWord(final int word,
                           final byte[] array,
                           final int offset) {
        int off = offset;

        // The inverse of readWord: the most significant byte is written first.
        array[off++] = (byte) (word >>> 24);
        array[off++] = (byte) (word >>> 16);
        array[off++] = (byte) (word >>> 8);
        array[off++] = (byte) word;
    }

    /**
     * Calculate the inverse key schedule used for decryption.
     * @param key The key to expand.
     */
    private void invertKeySchedule(final byte[] key) {

        expandKey(key);
        // Swaps group i (four words) with group rounds - i, which reverses the order of the round
        // keys. For 10 rounds, groups 0 and 10, 1 and 9, up to 4 and 6 are swapped and group 5
        // stays put. The loop stops when i meets bound at 20.
        int bound = rounds * 4;
        int x = 0;
        for (int i = 0; i < bound; i += 4) {
            // Swap the round keys around
            int t = roundKeys[i];
            roundKeys[i] = roundKeys[bound];
            roundKeys[bound] = t;

            t = roundKeys[i + 1];
            roundKeys[i + 1] = roundKeys[bound + 1];
            roundKeys[bound + 1] = t;

            t = roundKeys[i + 2];
            roundKeys[i + 2] = roundKeys[bound + 2];
            roundKeys[bound + 2] = t;

            t = roundKeys[i + 3];
            roundKeys[i + 3] = roundKeys[bound + 3];
            roundKeys[bound + 3] = t;

            bound -= 4;
        }

        // Only groups 1 to rounds - 1 (words 4 to 39 for 10 rounds) pass through the tables. The
        // first and last groups stay as they are, matching their direct XOR at the start and end
        // of decryptBlock.
        x = 4;
        for (int i = 0; i < rounds - 1; i++) {
            for (int j = 0; j < 4; j++) {
                // Each byte goes through SBOX before its INV0, INV1, INV2 or INV3 lookup, the same
                // four tables decryptBlock uses in its loop.
                roundKeys[x] =
                    AESUtil.INV0
                    [AESUtil.SBOX[roundKeys[x] >>> 24] & 0xFF] ^
                    AESUtil.INV1
                    [AESUtil.SBOX[roundKeys[x] >>> 16 & 0xFF] & 0xFF] ^
                    AESUtil.INV2
                    [AESUtil.SBOX[roundKeys[x] >>> 8 & 0xFF] & 0xFF] ^
                    AESUtil.INV3
                    [AESUtil.SBOX[roundKeys[x] & 0xFF] & 0xFF];
                x++;
            }
        }
    }

    /**
     * Expand the specified key according to the AES key schedule.
     * @param key The byte array containing the key.
     */
    private void expandKey(final byte[] key) {

        int x = 0;
        // Sized for rounds + 1 groups of four words, so rounds must already be set by init.
        roundKeys = new int[4 * (rounds + 1)];

        roundKeys[x] = readWord(key, 0);
        roundKeys[x+1] = readWord(key, 4);
        roundKeys[x+2] = readWord(key, 8);
        roundKeys[x+3] = readWord(key, 12);
        if (keyBits == 128) {
            for (int i = 0; i < 10; i++) {
                int temp = roundKeys[x + 3];
                // The word is rotated left by one byte as it is looked up: the top byte of temp
                // lands in the bottom lane. ROUND_CONSTANTS[i] changes only the top byte, and
                // 128-bit keys use all ten constants.
                roundKeys[x + 4] = roundKeys[x] ^
                        (AESUtil.SBOX[temp >>> 16 & 0xFF] & 0xFF000000)
                        ^ (AESUtil.SBOX[temp >>> 8 & 0xFF] & 0x00FF0000)
                        ^ (AESUtil.SBOX[temp & 0xFF] & 0x0000FF00)
                        ^ (AESUtil.SBOX[temp >>> 24] & 0x000000FF)
                        ^ ROUND_CONSTANTS[i];

                roundKeys[x+5] = roundKeys[x+1] ^ roundKeys[x+4];
                roundKeys[x+6] = roundKeys[x+2] ^ roundKeys[x+5];
                roundKeys[x+7] = roundKeys[x+3] ^ roundKeys[x+6];
                x += 4;
            }
            return;
        }
        roundKeys[x+4] = readWord(key, 16);
        roundKeys[x+5] = readWord(key, 20);

        if (keyBits == 192) {
            // The 6 key words are followed by 8 steps. Seven steps add six words each and the last
            // adds four: 6 + 42 + 4 = 52 words.
            for (int i = 0; i < 8; i++) {
                int temp = roundKeys[x + 5];
                roundKeys[x + 6] = roundKeys[x] ^
                        (AESUtil.SBOX[temp >>> 16 & 0xFF] & 0xFF000000)
                        ^ (AESUtil.SBOX[temp >>> 8 & 0xFF] & 0x00FF0000)
                        ^ (AESUtil.SBOX[temp & 0xFF] & 0x0000FF00)
                        ^ (AESUtil.SBOX[temp >>> 24] & 0x000000FF)
                        ^ ROUND_CONSTANTS[i];
                roundKeys[x+7] = roundKeys[x+1] ^ roundKeys[x+6];
                roundKeys[x+8] = roundKeys[x+2] ^ roundKeys[x+7];
                roundKeys[x+9] = roundKeys[x+3] ^ roundKeys[x+8];
                // At i = 7, x is 42, so x + 10 would be index 52, past the end of the 52-word
                // array.
                if (i == 7) {
                    return;
                }
                roundKeys[x + 10] = roundKeys[x + 4] ^ roundKeys[x + 9];
                roundKeys[x + 11] = roundKeys[x + 5] ^ roundKeys[x + 10];
                x += 6;
            }
            return;
        }
        roundKeys[x+6] = readWord(key, 24);
        roundKeys[x+7] = readWord(key, 28);

        if (keyBits == 256) {
            // The 8 key words are followed by six full steps of 8 words and a last step of 4: 8 +
            // 48 + 4 = 60.
            for (int i = 0; i < 7; i++) {
                int temp = roundKeys[x + 7];
                roundKeys[x + 8] =
                    roundKeys[x]
                    ^ (AESUtil.SBOX[temp >>> 16 & 0xFF]
                       & 0xFF000000)
                    ^ (AESUtil.SBOX[temp >>> 8 & 0xFF]
                       & 0x00FF0000)
                    ^ (AESUtil.SBOX[temp & 0xFF]
                       & 0x0000FF00)
                    ^ (AESUtil.SBOX[temp >>> 24] & 0x000000FF)
                    ^ ROUND_CONSTANTS[i];

                roundKeys[x + 9] = roundKeys[x+1] ^ roundKeys[x+8];
                roundKeys[x + 10] = roundKeys[x+2] ^ roundKeys[x+9];
                roundKeys[x + 11] = roundKeys[x+3] ^ roundKeys[x+10];

                // At i = 6, x is 48, so x + 12 would be index 60, past the end.
                if (i == 6) {
                    return;
                }

                // This middle word gets the byte lookups with no rotation and no round constant.
                temp = roundKeys[x + 11];
                roundKeys[x + 12] =
                    roundKeys[x+4] ^ (AESUtil.SBOX[temp >>> 24] & 0xFF000000)
                    ^ (AESUtil.SBOX[temp >>> 16 & 0xFF] & 0x00FF0000)
                    ^ (AESUtil.SBOX[temp >>> 8 & 0xFF] & 0x0000FF00)
                    ^ (AESUtil.SBOX[temp & 0xFF] & 0x000000FF);

                roundKeys[x + 13] = roundKeys[x+5] ^ roundKeys[x+12];
                roundKeys[x + 14] = roundKeys[x+6] ^ roundKeys[x+13];
                roundKeys[x + 15] = roundKeys[x+7] ^ roundKeys[x+14];

                x += 8;

            }
            return;
        }
        // Reached only if keyBits is none of 128, 192 or 256. init sets one of these before any
        // call here.
        throw new IllegalArgumentException("Bad key length.");
    }

    /**
     * Returns the size in bytes output after transform was used on len
     * bytes: len if it is a multiple of the block size, otherwise 0.
     * @param len the length in bytes.
     * @param addBuffer Is the buffer included?
     * @return the size in bytes after transform would be used.
     */
    public int outputSize(final int len, final boolean addBuffer) {
        // A len of 32 gives 32; a len of 20 gives 0.
        if (len % inputSize() == 0) {
            return len;
        }
        return 0;
    }

    /**
     * Reset AES to its uninitialized state.
     */
    public void reset() {
        super.reset();
        cipherMode = 0;
        keyBits = 0;
        roundKeys = null;
        chain = null;
    }

    /**
     * Transforms the information in, encrypting or decrypting in the
     * configured cipher mode.
     * @param in The input information to be processed.
     * @param inOff The offset in the input buffer.
     * @param inLen The length of the input to be processed.
     * @param out The output information.
     * @param outOff The offset in the output information.
     * @param addBuffer If true, reset after processing.
     * @return the number of bytes processed.
     * @exception IllegalStateException If init wasn't called first.
     * @exception IllegalArgumentException If offset and length are not on
     *            the boundary.
     * @exception IllegalArgumentException If the boundary exceeds input bounds.
     */
    public int transform(final byte[] in, final int inOff, final int inLen,
                         final byte[] out, final int outOff,
                         final boolean addBuffer) throws
            IllegalArgumentException, IllegalStateException {

        // Any mode other than ENCRYPT or DECRYPT is refused as not initialised.
        if ((mode != ENCRYPT) && (mode != DECRYPT)) {
            throw new IllegalStateException("Not initialized.");
        }

        // This runs before the sign check: -5 leaves remainder -5 and fails here, while -16 passes
        // and is caught by the next check.
        if (inLen % inputSize() != 0) {
            throw new IllegalArgumentException("Wrong block size.");
        }

        // Check that the offset and length is correct.
        if (inLen < 0) {
            throw new IllegalArgumentException("Length must be >= 0.");
        }
        // A zero length skips the buffer checks, so null buffers are accepted and 0 is returned.
        if (inLen > 0) {
            if ((in == null)
                || (inLen + inOff > in.length)
                || (inOff < 0)) {
                throw new IllegalArgumentException("Invalid Argument");
            }
            if ((out == null)
                || outOff + inLen > out.length
                || outOff < 0) {
                throw new IllegalArgumentException("Invalid Argument");
            }

            if (mode == ENCRYPT) {
                encryptBlocks(in, inOff, inLen, out, outOff);
            } else {
                decryptBlocks(in, inOff, inLen, out, outOff);
            }
        }
        // After a reset the key and chain are gone, so init must be called again before the next
        // transform.
        if (addBuffer) {
            reset();
        }
        // The output length always equals the input length in every mode.
        return inLen;
    }
}
