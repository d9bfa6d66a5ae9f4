/*
 * Holds one boolean that tells whether a code verification succeeded.
 */
package com.calrato.logistics.driver.model

data class VervifyCodeModel(var verifyResult: Boolean)
