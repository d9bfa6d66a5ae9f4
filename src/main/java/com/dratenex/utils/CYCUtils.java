/*
 * Computes the frame checksum bit by bit: each byte is XORed into the register and then shifted
 * out one bit at a time.
 */
package com.dratenex.utils;

/**
 * CRC8 of the lock frames (Dallas/Maxim: polynomial x^8 + x^5 + x^4 + 1, reflected 0x8C, initial
 * value 0, no final XOR). The lock computes it over the whole frame from the "A3A4" header up to the
 * last data byte.
 */
public class CYCUtils {

    /**
     * @param hex the frame as hex, e.g. "A3A4..."
     * @return the CRC8 as two upper-case hex digits, e.g. "5E"
     */
    public static String getCRC8(String hex) {
        byte[] data = DataUtils.hexToByteArray(hex);
        int crc = 0;
        for (byte b : data) {
            // Masking with 0xFF stops a negative byte from sign-extending into upper bits that the
            // unsigned shifts would pull back in.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0) {
                    // Example for the single byte 01: the register goes 8C, 46, 23, 9D, C2, 61,
                    // BC, 5E, giving "5E".
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return DataUtils.getHex(crc);
    }
}
