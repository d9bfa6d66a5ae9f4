/*
 * Parses a hex frame received from the lock identified by macAddress. dealData undoes the offset
 * and XOR masking applied by RequestData.getReuestData, extracts LEN data bytes, and checks the
 * trailing CRC8. dealData returns false only when the header is not A3A4. Parsing exceptions are
 * caught and it still returns true, with isCRC left false. isCRC becomes true only when the
 * recomputed CRC equals the received one.
 */
package com.dratenex.data;

import com.dratenex.utils.CYCUtils;
import com.dratenex.utils.DataUtils;

import java.util.Arrays;

public class ResponseData {
    public String macAddress;
    //原始数据
    public String originData;
    public int LEN = 0x00;// DATA的长度
    public int RAND = 0x00;// 随机数
    public int CMD = 0x00; //操作命令 和请求  相同 为正確 否则错误的
    public int CurrentCMD = 0x00; //之前操作命令

    public RequestData requestData;
    public int KEY_once;//动态加密KEY
    public Integer[] dataA;
    public String targetData;//最终的data
    public boolean isCRC = false;
    public String CRC;//校验码

    public ResponseData(String origin, String macAddress) {
        this.originData = origin;
        this.macAddress = macAddress;
    }

    public boolean dealData() {
        try {
            if (!originData.startsWith("A3A4")) {
                return false;
            }
            Integer[] integers = DataUtils.hexToIntArray(originData);
            //帧头不对
            if (0xA3 != integers[0]) {
                return false;
            }
            if (0xA4 != integers[1]) {
                return false;
            }
            // 命令长度
            LEN = integers[2];
            // 随机数
            RAND = integers[3] - 50;
            // 加密KEY
            KEY_once = integers[4] ^ (RAND );
            // 当前命令
            CMD = integers[5] ^ (RAND );

            //数据内容
            dataA = new Integer[LEN];
            // Data bytes sit at indices 6 through 5+LEN. A LEN longer than the frame throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            for (int i = 6; i < 6 + LEN; i++) {
                dataA[(i - 6)] = integers[i] ^ (RAND );
            }
            //校验码
            CRC = DataUtils.getHex(integers[6 + LEN]);
            //截取需要效验的源字符串
            Integer[] resultA = Arrays.copyOfRange(integers, 0, 6 + LEN);

            String dataStr = DataUtils.intsToHex(resultA);
            //java计算的Crc
            String crc8 = CYCUtils.getCRC8(dataStr);
            targetData = DataUtils.intsToHex(dataA);
            //校验码校验正确
            if (crc8.equalsIgnoreCase(CRC)) {
                isCRC = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "LEN=" + LEN +
                ", RAND=" + DataUtils.getHex(RAND) +
                ", KEY_once=" + DataUtils.getHex(KEY_once) +
                ", CMD=" + DataUtils.getHex(CMD) +
                ", Data=" + targetData +
                ", isCRC=" + isCRC +
                ", CRC='" + CRC + '\'' +
                '}';
    }
}
