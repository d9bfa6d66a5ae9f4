/*
 * Callback for a JavaScript-bridge call: finish with or without a value, or report progress.
 */
package com.calrato.logistics.driver.dsbridge;

public interface CompletionHandler<T> {
    void complete();
    void complete(T retValue);
    void setProgressData(T value);
}
