/*
 * Checks the lock protocol helpers. CYCUtils.getCRC8 works over a hex string, RequestData builds a
 * frame from a command, a one-byte key and a hex payload, and ResponseData parses a frame back. A
 * request frame has the same layout as an answer, so a built frame is fed straight to
 * ResponseData. Its dealData then fills CMD, KEY_once, LEN, targetData and isCRC.
 */
package com.dratenex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratenex.utils.CYCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request frame as the lock receives it, and the same framing read back as a lock answer. */
@RunWith(RobolectricTestRunner.class)
public class LockFrameTest {

    @Test
    public void crc8IsDallasMaxim() {
        // the standard check value of CRC-8/MAXIM for "123456789"
        assertEquals("A1", CYCUtils.getCRC8("313233343536373839"));
        // Empty input gives a CRC of zero.
        assertEquals("00", CYCUtils.getCRC8(""));
    }

    @Test
    public void requestFrameIsReadBackWithCommandKeyAndData() {
        RequestData request = new RequestData(RequestData.DEVICE_OPEN, 0x5A);
        request.setReuestData("01000000006553F100");
        String frame = request.getReuestData(0x5A);

        assertTrue(frame.startsWith("A3A4"));
        // The last two hex characters are the CRC over everything before them.
        assertEquals(CYCUtils.getCRC8(frame.substring(0, frame.length() - 2)), frame.substring(frame.length() - 2));

        ResponseData response = new ResponseData(frame, "AA:BB:CC:00:11:22");
        assertTrue(response.dealData());
        assertTrue(response.isCRC);
        assertEquals(RequestData.DEVICE_OPEN, response.CMD);
        assertEquals(0x5A, response.KEY_once);
        // LEN counts payload bytes: the 18 hex characters of the payload are 9 bytes.
        assertEquals(9, response.LEN);
        assertEquals("01000000006553F100", response.targetData);
    }

    @Test
    public void aCorruptedAnswerFailsTheCrc() {
        RequestData request = new RequestData(RequestData.GET_INFO, 0x10);
        request.setReuestData("01");
        String frame = request.getReuestData(0x10);
        // flip the data byte, keep the CRC
        String data = frame.substring(12, 14);
        String flipped = String.format("%02X", Integer.parseInt(data, 16) ^ 0xFF);
        String corrupted = frame.substring(0, 12) + flipped + frame.substring(14);

        ResponseData response = new ResponseData(corrupted, "AA:BB:CC:00:11:22");
        // dealData still reports success on a bad CRC; only isCRC shows the mismatch, so a caller
        // has to check both.
        assertTrue(response.dealData());
        assertFalse(response.isCRC);
    }
}
