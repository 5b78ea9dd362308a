package com.valletro.text;

import com.crypto.block.BlockCipher;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Static utility functions to perform block cipher encryption and decryption with some additional support/services
 */
public class BlockCipherUtil {
    /**
     * Encrypt the given plaintext with the key given
     * @param key The key in bytes for encryption
     * @param data The plaintext in bytes
     * @return Ciphertext
     */
    public static byte[] encrypt(byte[] key, byte[] data) {
        // A new cipher is built from the key on every call, so no state carries over between
        // calls.
        BlockCipher enIdea = new BlockCipher(key);
        byte[] result = encryptPadded(enIdea, data);
        return result;
    }

    /**
     * Decrypt the given ciphertext with the key given
     * @param key The key in bytes for encryption
     * @param data The ciphertext in bytes
     * @return Plaintext
     */
    public static byte[] decrypt(byte[] key, byte[] data) {
        BlockCipher deIdea = new BlockCipher(key);
        byte[] result = decryptBlocks(deIdea, data);
        return result;
    }

    /**
     * Convert the characters of a string back to bytes.
     * @param str The string representation of the byte array
     * @return The bytes
     */
    public static byte[] stringToBytes(String str) {
        return CharConverter.toBytes(str.toCharArray());
    }

    /**
     * Convert the given byte array into a String
     * @param bytes The bytes before converting into String
     * @return The converted String
     */
    public static String decryptToString(byte[] bytes) {
        return new String(CharConverter.toChars(bytes, false));
    }

    /**
     * Encrypt the data, zero-padded to a multiple of 8 bytes
     * @param data
     * @return
     */
    private static byte[] encryptPadded(BlockCipher cipher, byte[] data) {
        // Rounds up to a multiple of 8. For example, 13 bytes gives 13 - 5 + 8 = 16, 16 stays 16,
        // and 0 stays 0.
        int paddedSize = data.length % 8 == 0 ? data.length : data.length - (data.length % 8) + 8;
        ByteBuffer buffer = ByteBuffer.allocate(paddedSize);
        buffer.put(data);
        ((Buffer) buffer).flip();
        // allocate() zero-fills, so the tail past data.length is zeros. array() returns the whole
        // backing array regardless of flip().
        byte[] padded = buffer.array();
        byte[] resultBuffer = new byte[paddedSize];
        cipher.encrypt(padded, resultBuffer);
        return resultBuffer;
    }

    /**
     * Decrypt the data with the given cipher
     * @param idea
     * @param data data must be in multiple of 8 length
     * @return
     */
    private static byte[] decryptBlocks(BlockCipher idea, byte[] data) {
        // A length that is not a multiple of 8 logs a message and is rejected.
        if (data.length % 8 > 0) {
            System.out.println("cannot decrypt, data not in multiple of block size");
            throw new IllegalArgumentException("cannot decrypt, data not in multiple of block size");
        }
        byte[] resultBuffer = new byte[data.length];
        idea.decrypt(data, resultBuffer);
        return resultBuffer;
    }
}
