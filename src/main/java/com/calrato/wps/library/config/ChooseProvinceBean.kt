/*
 * Carries one province entry with its fields as strings, plus selection state and a list position.
 */
package com.calrato.wps.library.config

import java.io.Serializable

data class ChooseProvinceBean(
    var id: String,
    var code: String,
    var name: String,
    var fullname: String,
    var parentId: String,
    var parentCode: String,
    var level: String,
    var guideLevel: String,
    var isCheck: Boolean,
    var index: Int,
) : Serializable {
    /**
     * Returns only name, so anything that displays the bean through toString shows the province
     * name.
     */
    override fun toString(): String {
        return name
    }
}
