/*
 * Holds three required, mutable strings for one file: name, path and description.
 */
package com.calrato.logistics.driver.model

data class FileModel(
    var fileName: String,
    var filePath: String,
    var fileDesc: String
)
