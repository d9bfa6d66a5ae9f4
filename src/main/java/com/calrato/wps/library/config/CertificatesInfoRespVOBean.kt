/*
 * Groups a list of CertificateImageResponseBean entries with a comment, a numeric type and its
 * text description.
 */
package com.calrato.wps.library.config

data class CertificatesInfoRespVOBean(
    var carrierApplyCertDocmentRelList: List<CertificateImageResponseBean>,
    var comment: String,
    var type: Int,
    var typeDesc: String
)
