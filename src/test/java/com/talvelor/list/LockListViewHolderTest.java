/*
 * Robolectric tests that inflate the real ca_bluetoothitem row, bind a BluetoothLockBean through
 * LockListViewHolder.showInfo, and read back the text, colours and visibility of its views. A last
 * test checks the accessors of UserPwdBean. Each test makes a fresh holder with holder() and a
 * lock with lock(battery). The locks differ only in battery level, so a second showInfo on the
 * same holder shows what a bind leaves behind from the item before it.
 */
package com.talvelor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.calrato.wps.R;
import com.talvelor.bean.BluetoothLockBean;
import com.talvelor.bean.UserPwdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One lock row of the device list, bound from a devicePage item. */
@RunWith(RobolectricTestRunner.class)
public class LockListViewHolderTest {

    /**
     * Builds a holder the way a RecyclerView adapter does. The row is inflated against a
     * RecyclerView parent with attachToRoot false, so it gets the parent's layout params but is
     * not added to it.
     */
    private LockListViewHolder holder() {
        Context context = RuntimeEnvironment.getApplication();
        // The AppCompat theme is set on the context before inflation, because inflation resolves
        // theme attributes from that context.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        View item = LayoutInflater.from(context).inflate(R.layout.ca_bluetoothitem, parent, false);
        return new LockListViewHolder(item);
    }

    /**
     * Every field except batteryLevel is fixed, and a null battery stands for an unknown level. A
     * status of "2" is what rowShowsTheLock expects to see shown as 闭锁.
     */
    private BluetoothLockBean lock(Integer battery) {
        BluetoothLockBean bean = new BluetoothLockBean();
        bean.id = "7";
        bean.deviceNo = "LOCK-001";
        bean.deviceMac = "AABBCC001122";
        bean.warehouseName = "一号仓";
        bean.lastConnectTime = "2024-05-01 08:00:00";
        bean.batteryLevel = battery;
        bean.status = "2";
        return bean;
    }

    @Test
    public void rowShowsTheLock() {
        LockListViewHolder holder = holder();
        holder.showInfo(lock(80));
        assertEquals("LOCK-001", holder.tv_dialog_messagetitle.getText().toString());
        // The 12-character MAC is shown as six colon-separated pairs.
        assertEquals("AA:BB:CC:00:11:22", holder.tv_address.getText().toString());
        assertEquals("80%", holder.tv_power.getText().toString());
        assertEquals("闭锁", holder.tv_status.getText().toString());
        assertEquals("一号仓", holder.tv_warehouse.getText().toString());
        assertEquals("2024-05-01 08:00:00", holder.tv_timestr.getText().toString());
        assertEquals(View.VISIBLE, holder.ll_operate.getVisibility());
        // At 80% the level keeps the normal 0xFF333333 colour, unlike the 0xFFDF4831 expected at
        // 10% in the next test.
        assertEquals(0xFF333333, holder.tv_power.getCurrentTextColor());
    }

    @Test
    public void lowBatteryIsRedAndAReusedRowTurnsBack() {
        LockListViewHolder holder = holder();
        // This binds twice on one holder, as happens with a recycled row. A low level turns
        // tv_power red, and the next bind with a null level must show "--" and restore 0xFF333333.
        // So showInfo has to set the colour on every bind, not only when the level is low.
        holder.showInfo(lock(10));
        assertEquals(0xFFDF4831, holder.tv_power.getCurrentTextColor());
        holder.showInfo(lock(null));
        assertEquals("--", holder.tv_power.getText().toString());
        assertEquals(0xFF333333, holder.tv_power.getCurrentTextColor());
    }

    @Test
    public void passwordMarkedForDeletionIsSyncedAsADelete() {
        UserPwdBean pwd = new UserPwdBean();
        pwd.userId = "3";
        pwd.password = "123456";
        // A status of "1" is not a deletion. Changing the same bean's status to "2" makes isDelete
        // true, so the flag follows the status field at each call.
        pwd.status = "1";
        assertFalse(pwd.isDelete());
        assertEquals("3", pwd.getUserID());
        assertEquals("123456", pwd.getPwd());
        pwd.status = "2";
        assertTrue(pwd.isDelete());
        assertEquals(100, pwd.getItemType());
    }
}
