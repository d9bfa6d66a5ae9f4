/*
 * Serves wheel items as multiples of step 10: index i shows (minValue + i) * 10 over an inclusive
 * range, and indexOf maps a value back to its index.
 */
package com.calrato.logistics.driver.widget.timeview;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * 滚轮实现
 */
public class NumericStepWheelAdapter implements WheelAdapter {

    /**
     * 默认最大值
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue =0;

    private int maxValue;
    private int step = 10;

    /**
     * 按步长 10 计算取值范围
     *
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    public NumericStepWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;

        // Bounds become step counts; for (5, 55), minValue is 0 + 1 = 1 and maxValue is 5, giving
        // the items 10 to 50.
        this.minValue = (minValue / 10) + 1;
        this.maxValue = maxValue / 10;
    }

    /**
     * 默认值
     */
    public NumericStepWheelAdapter() {
        this.minValue = DEFAULT_MIN_VALUE;
        this.maxValue = DEFAULT_MAX_VALUE;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return (minValue + index) * step;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // The cast applies before the division, so 40 gives 40 / 10 - 1 = 3 when minValue is
            // 1; a non-Integer argument throws and yields -1.
            return (int) o / step - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
