/*
 * Declares only one public static int constant, _all, fixed at zero.
 */
package com.calrato.logistics.driver;

public class BR {
  public static final int _all = 0;
}
