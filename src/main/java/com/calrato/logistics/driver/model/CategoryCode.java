/*
 * Pairs a category name with its code; toString gives only the name.
 */
package com.calrato.logistics.driver.model;

public class CategoryCode {
    public String categoryName;
    public String categoryCode;

    @Override
    public String toString() {
        return categoryName;
    }
}
