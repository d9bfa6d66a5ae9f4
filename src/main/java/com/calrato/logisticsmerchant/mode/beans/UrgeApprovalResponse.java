/*
 * Wraps a string-to-string map returned for an approval reminder.
 */
package com.calrato.logisticsmerchant.mode.beans;

import java.util.HashMap;

public class UrgeApprovalResponse {
    public HashMap<String, String> dataMap;
}
