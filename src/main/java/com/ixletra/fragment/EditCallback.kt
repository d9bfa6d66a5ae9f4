/*
 * Callback with two no-argument hooks, saveSuccess and backPage, for a host to implement.
 */
package com.ixletra.fragment

interface EditCallback {
    fun saveSuccess()
    fun backPage()
}
