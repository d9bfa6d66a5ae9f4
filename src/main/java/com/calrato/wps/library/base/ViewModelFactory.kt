/*
 * Builds any requested ViewModel by calling its no-argument constructor, so every model class
 * needs one.
 */
package com.calrato.wps.library.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
