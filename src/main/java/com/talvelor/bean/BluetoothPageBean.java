package com.talvelor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页返回（devicePage、deviceUserPwdPage）
 */
public class BluetoothPageBean<T> implements Serializable {
    public long total;//总条数
    public ArrayList<T> list;//当前页数据
}
