/*
 * Encodes bytes to standard Base64 characters with '=' padding and decodes them back. A static
 * block fills a 256-entry reverse table, codes. It maps each alphabet character to its 6-bit value
 * and every other character, '=' included, to -1.
 */
package com.calrato.logistics.driver.utils.uuid;

/**
 * Base64编解码工具类
 */
public class BASE64 {

    /**
     * 字符
     */
    private static char[] alphabet
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * 代码
     */
    private static byte[] codes;

    static {
        // -1 marks characters that decode must skip; only A-Z, a-z, 0-9, '+' and '/' get values 0
        // to 63.
        codes = new byte[256];
        for (int i = 0; i < 256; i++) {
            BASE64.codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            BASE64.codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            BASE64.codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            BASE64.codes[i] = (byte) (52 + i - '0');
        }
        BASE64.codes['+'] = 62;
        BASE64.codes['/'] = 63;
    }

    /**
     * 将byte[]编码为Base64字符
     *
     * @param d byte[]
     * @return 字符
     */
    public static char[] encode(byte[] d) {
        // Every 3 input bytes, the last group possibly short, produce 4 characters: 5 bytes give
        // (5+2)/3*4 = 8.
        char[] ac = new char[(d.length + 2) / 3 * 4];

        int i1 = 0;
        int i2 = 0;
        while (i2 < d.length) {
            boolean twoBytes = false;
            boolean threeBytes = false;

            // first
            int k = (d[i2] & 0xff) << 8;
            if (i2 + 1 < d.length) {
                k |= d[i2 + 1] & 0xff;
                twoBytes = true;
            }
            k <<= 8;
            if (i2 + 2 < d.length) {
                k |= d[i2 + 2] & 0xff;
                threeBytes = true;
            }

            // Index 64 is '=', written for positions the missing bytes would fill. For "Ma" (0x4D,
            // 0x61), k is 0x4D6100, whose 6-bit groups 19, 22, 4 give "TWE", and the padding makes
            // "TWE=".
            ac[i1 + 3] = BASE64.alphabet[threeBytes ? (k & 0x3f) : 64];
            k >>= 6;
            ac[i1 + 2] = BASE64.alphabet[twoBytes ? (k & 0x3f) : 64];
            k >>= 6;
            ac[i1 + 1] = BASE64.alphabet[k & 0x3f];
            k >>= 6;
            ac[i1 + 0] = BASE64.alphabet[k & 0x3f];

            // next
            i1+=4;

            i2 += 3;
        }

        return ac;
    }

    /**
     * 将Base64字符解码为byte[]
     *
     * @param ac 字符
     * @return 解码后的byte[]
     */
    public static byte[] decode(char[] ac) {
        // The output length is 3 bytes per 4 characters, minus one for each trailing '='; "TWE="
        // gives 3 - 1 = 2.
        int i1 = (ac.length + 3) / 4 * 3;
        if ((ac.length > 0) && (ac[ac.length - 1] == '=')) {
            i1--;
        }
        if ((ac.length > 1) && (ac[ac.length - 2] == '=')) {
            i1--;
        }
        byte[] ab = new byte[i1];

        int index = 0;
        int k = 0;
        int l = 0;
        for (int k1 = 0; k1 < ac.length; k1++) {
            // Masking keeps the index inside the 256-entry table; characters valued -1 are
            // skipped.
            byte byte0 = BASE64.codes[(ac[k1] & 0xff)];
            if (byte0 < 0) {
                continue;
            }
            l += 6;
            k = (k << 6) | byte0;
            // Once 8 or more bits are buffered, the top 8 unread bits form the next byte, and l
            // keeps the count of leftover bits.
            if (l >= 8) {
                l -= 8;
                ab[index++] = (byte) ((k >> l) & 0xff);
            }
        }

        // The expected length counts every character, so input holding skipped characters such as
        // line breaks ends here with an Error.
        if (index != i1)  {
            throw new Error("miscalculated data length!");
        }

        return ab;
    }
}
