/*
 * Data holder for a numeric type, a document id, a file name and URL, and an upload time kept as a
 * string.
 */
package com.calrato.wps.library.config

data class CertificateImageBean(
    var type: Int,
    var documentId: String,
    var fileName: String,
    var fileUrl: String,
    var uploadTime: String
)
