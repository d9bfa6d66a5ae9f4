/*
 * An empty public class whose sole member is a no-argument constructor.
 */
package com.calrato.logistics.driver;

public class DataBindingTriggerClass {
  public DataBindingTriggerClass() {
  }
}
