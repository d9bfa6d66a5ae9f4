/*
 * Single-method callback reporting an int type and status with a payload and sum and total counts.
 */
package com.calrato.logistics.driver.download;

public interface OnFileDownListener {
    public void onFileDownStatus(int type,Object object,int status,long sum,long total);
}
