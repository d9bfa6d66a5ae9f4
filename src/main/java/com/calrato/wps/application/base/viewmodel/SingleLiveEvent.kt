package com.calrato.wps.application.base.viewmodel

/** The one-off event LiveData of the library layer, under the name this layer's view models import. */
typealias SingleLiveEvent<T> = com.calrato.wps.library.base.SingleLiveEvent<T>
