/*
 * Pins the hex and text conversions in DataUtils: MAC formatting, password digits to bytes, and
 * byte-to-hex round trips.
 */
package com.dratenex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame rules that BluetoothHelper's lock commands rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    @Test
    public void macFromTheServerIsColonSeparatedForTheScanFilter() {
        assertEquals("AA:BB:CC:00:11:22", DataUtils.formatMac("AABBCC001122", ":"));
        assertEquals("AA:BB:CC:00:11:22", DataUtils.formatMac("AA:BB:CC:00:11:22", ":"));
        // Twelve bare hex digits get a colon every two; an already separated MAC and a string of
        // another length come back unchanged.
        assertEquals("xyz", DataUtils.formatMac("xyz", ":"));
    }

    @Test
    public void passwordDigitsBecomeOneByteEach() {
        // Each digit becomes its own byte, so 1239 is the four bytes 01 02 03 09.
        assertEquals("01020309", DataUtils.pwd2HexString("1239"));
        assertArrayEquals(new byte[]{1, 2, 3, 9}, DataUtils.hexToByteArray(DataUtils.pwd2HexString("1239")));
    }

    @Test
    public void hexFramesRoundTripAndOddLengthIsLeftPadded() {
        byte[] frame = {(byte) 0xFE, 0x03, 0x00, 0x7F};
        assertEquals("FE03007F", DataUtils.bytesToHex(frame));
        assertArrayEquals(frame, DataUtils.hexToByteArray("FE03007F"));
        // An odd-length string is read with a leading zero, so ABC becomes 0ABC, which gives the
        // bytes 0A and BC.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xBC}, DataUtils.hexToByteArray("ABC"));
        assertEquals("0F", DataUtils.getHexStr(15));
    }
}
