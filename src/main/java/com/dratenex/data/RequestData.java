/*
 * Describes one command frame for the lock and serializes it to a hex string. A request holds a
 * command code, a random byte and the device's dynamic key. getReuestData masks the data bytes,
 * the key and the command by XOR with RAND. It then prepends the A3A4 header, the length and the
 * offset random byte, and appends a CRC8 computed by CYCUtils. compareTo orders requests by
 * command code, with open and close placed last, and retryCount changes the label returned by
 * getCMDMsg.
 */
package com.dratenex.data;

import androidx.annotation.NonNull;

import com.dratenex.utils.CYCUtils;
import com.dratenex.utils.DataUtils;

public class RequestData implements Comparable<RequestData> {
    public String STX = "A3A4";
    public int LEN = 0x00;// DATA的长度
    public int RAND = 0x00;// 随机码
    public int CMD = 0x00; //操作命令
    public SyncPwd syncPwd;
    public int KEY_once;//设备返回的动态加密KEY
    public String CRC;//校验码
    public String DATA;//数据内容


    /**
     * Read here only by getCMDMsg, where a positive count on WRITE_DELETE_PWD adds the retry
     * label.
     */
    public int retryCount=0;
    //等待返回之意
    public final static int GET_TimeOUt = -1;
    //获取加密KEY
    public final static int GET_KEY = 0x01;
    //同步时间
    public final static int SYNC_TIME = 0x02;
    //是否有效
    public final static int ERROR_KEY = 0x10;
    // 蓝牙锁关机指令
    public final static int BLUTOOTH_SHUTDOWN = 0x13;
    public final static int DEVICE_OPEN = 0x21;//开锁
    public final static int DEVICE_Close = 0x22;//关锁
    public final static int DEVICE_PWD_OPEN_HISTORY = 0x51;//开关锁记录
    public final static int CLEAR_DEVICE_PWD_OPEN_HISTORY = 0x52;//清空开锁记录
    public final static int DEVICE_SET_TIME = 0x55;//设置日期和时间（下发）
    public final static int SET_DEVICE_PWD = 0x53;//添加设备的密码
    public final static int WRITE_DELETE_PWD = 0x54;//同步密码
    public final static int GET_PWD_LIST = 0x56;//获取密码列表

    /**
     * 获取锁信息
     */
    public final static int GET_INFO = 0x31;
    /**
     * 锁固件升级
     */
    public static final int UPDATE_DEVICE = 0x33;

    //修改设备名字
    public static final int DEVICE_SET_NAME = 0x57;
    /**
     * 设置指纹
     */
    public static final int DEVICE_SET_fingerprint = 0x58;


    /**
     * 请求共同的命令打印
     */
    public String sendResult;



    /**
     *
     * @param returnData 未知命令时返回的默认内容
     * @return 命令含义
     */
    public String getCMDMsg(String returnData) {
        // Only five commands get a label; for any other CMD the caller's default is returned
        // unchanged.
        if (CMD == GET_KEY) {
            returnData = "认证";
        } else if (CMD == DEVICE_OPEN) {
            returnData = "开锁";
        } else if (CMD == DEVICE_Close) {
            returnData = "关锁";
        }else if (CMD == GET_INFO) {
            returnData = "获取信息";
        }else if (CMD == WRITE_DELETE_PWD) {
            returnData = "同步密码";
            if (retryCount>0){
                returnData =  "同步密码(重试)";
            }
        }
        return returnData;
    }

    public RequestData(int command, int key) {
        this.CMD = command;
        KEY_once = key;
        // Math.random() times 100, truncated, gives 0 to 99, which the &0xff leaves unchanged.
        // This value is the XOR mask for the key, the command and the data.
        RAND = ((int)(Math.random() * 100)&0xff);
    }

    //数据内容
    public void setReuestData(String data) {
        DATA = data;
    }

    public String getReuestData(int key) {
        try {
            //数据内容
            KEY_once = key;
            // DATA must already be set as hex through setReuestData, and an odd length gets a
            // leading 0. If DATA is null, the exception is caught and the previous sendResult is
            // returned, which is null on a first call.
            byte[] data = DataUtils.hexToByteArray(DATA);
            //随机数（发送时加上偏移）
            int randOffset = 50;
            // Worked example: a RAND of 30 is sent as 80, byte "50", and ResponseData subtracts 50
            // again. The largest value, 99 + 50 = 149, still fits in one byte.
            int sentRand = RAND + randOffset;
            //异或操作--内容数据
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ RAND);
            }
            // LEN counts decoded bytes; for example, DATA "0102" gives LEN 2, sent as "02". getHex
            // keeps only the low byte, so a length above 255 wraps.
            LEN = data.length;
            String len = DataUtils.getHex(LEN);
            String rand = DataUtils.getHex(sentRand);
            String dataStr = DataUtils.bytesToHex(data);
            //动态密钥
            String key_Once = DataUtils.getHex(KEY_once ^ RAND);
            //异或操作--命令
            String cmd = DataUtils.getHex(CMD ^ RAND);
            // Frame order is STX, LEN, offset RAND, KEY^RAND, CMD^RAND, then the masked data. The
            // CRC is computed over this whole hex string, including the header.
            String frame = STX + len + rand + key_Once + cmd + dataStr;
            //校验码
            CRC = CYCUtils.getCRC8(frame);
            sendResult = frame + CRC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendResult;
    }

    @Override
    public int compareTo(@NonNull RequestData o) {
       // Open and close compare greater than everything, so in ascending order they come after all
       // other commands. Other commands compare by their numeric code.
       if (CMD == RequestData.DEVICE_OPEN || CMD == RequestData.DEVICE_Close){
           return 1;
       }
       if (o.CMD == RequestData.DEVICE_OPEN || o.CMD == RequestData.DEVICE_Close){
           return -1;
       }
       if (CMD == o.CMD){
           return 0;
       }
       if (CMD > o.CMD){
           return 1;
       }
       return -1;
    }
}
