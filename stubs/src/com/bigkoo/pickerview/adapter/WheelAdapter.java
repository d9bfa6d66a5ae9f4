/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served by any registry: only the members this app calls (and what a date/option picker built on WheelView needs), drawn with plain Android views and Canvas. */
package com.bigkoo.pickerview.adapter;

/** Supplies the items of a WheelView. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
