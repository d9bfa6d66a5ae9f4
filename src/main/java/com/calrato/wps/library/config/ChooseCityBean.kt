/*
 * Holds one region entry for a picker list that mixes province headers and city rows. ID and
 * groupID fill TEMP_ID and TEMP_GroupID from code and parentId the first time they are read, then
 * keep returning those cached values. itemType and mShowName both test whether groupID is empty,
 * so a bean with no parentId and no TEMP_GroupID acts as a province header.
 */
package com.calrato.wps.library.config

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class ChooseCityBean : MultiItemEntity, Serializable {
    var code: String? = null
    var deleteFlag: Int? = null
    var disCode: String? = null
    var fullname: String? = null
    var guideLevel: String? = null
    var id: Int? = null
    var isCheck: Boolean = false
    var name: String? = null
    var parentId: Int? = null
    var subDist: Any? = null
    var TEMP_ID: String? = null
    var level: Int? = null
    var latitude: Double? = null
    var isOpenGroup: Boolean = false
    var longitude: Double? = null
    var limitLevel: Int? = null
    var parentCode: String? = null
    constructor() {}
    /**
     * Sets only TEMP_ID, so ID returns this value and never consults code.
     */
    constructor(TEMP_ID: String?) {
        isOpenGroup = false
        this.TEMP_ID = TEMP_ID
    }

    /**
     * Caches the first result in TEMP_ID, so later changes to code are not seen; e.g. with TEMP_ID
     * null and code "110000" it stores and returns "110000".
     */
    val ID: String? get() {
        if (!TextUtils.isEmpty(TEMP_ID)) {
            return TEMP_ID
        }
        if (TextUtils.isEmpty(TEMP_ID)) {
            TEMP_ID = code.toString()
        }
        return TEMP_ID
    }


    var TEMP_GroupID: String? = null

    /**
     * Derives the group key from parentId, e.g. parentId 11 caches "11"; with parentId null it
     * stays null and the bean counts as a header.
     */
    val groupID: String? get() {
        if (!TextUtils.isEmpty(TEMP_GroupID)) {
            return TEMP_GroupID
        }
        if (parentId != null) {
            TEMP_GroupID = parentId.toString()
        }
        return TEMP_GroupID
    }

    /**
     * Headers (empty groupID) show fullname, rows show name.
     */
    val mShowName: String? get() {
        return if (TextUtils.isEmpty(groupID)) {
            fullname
        } else {
            name
        }
    }

    /**
     * Compares only id, fullname, parentId, TEMP_ID and TEMP_GroupID; reading ID or groupID writes
     * the TEMP fields and can change the result.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val bean = o as ChooseCityBean
        if (if (id != null) id != bean.id else bean.id != null) return false
        if (if (fullname != null) fullname != bean.fullname else bean.fullname != null) return false
        if (if (parentId != null) parentId != bean.parentId else bean.parentId != null) return false
        if (if (TEMP_ID != null) TEMP_ID != bean.TEMP_ID else bean.TEMP_ID != null) return false
        return if (TEMP_GroupID == null) bean.TEMP_GroupID == null else TEMP_GroupID == bean.TEMP_GroupID
    }

    /**
     * Mixes the same five fields as equals with the 31-multiplier scheme, so equal beans hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = if (id != null) id!! else 0
        result = 31 * result + if (fullname != null) fullname.hashCode() else 0
        result = 31 * result + if (parentId != null) parentId!! else 0
        result = 31 * result + if (TEMP_ID != null) TEMP_ID.hashCode() else 0
        result = 31 * result + if (TEMP_GroupID != null) TEMP_GroupID.hashCode() else 0
        return result
    }

    /**
     * Uses the same empty-groupID test as mShowName to pick a province or city type.
     */
    override val itemType: Int get() {
        return if (TextUtils.isEmpty(groupID)) GroupType.Type_Province else GroupType.Type_City
    }
}
