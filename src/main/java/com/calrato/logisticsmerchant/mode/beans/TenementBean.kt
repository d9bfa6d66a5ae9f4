/*
 * Holds a record of codes, names, integer status values with their descriptions, and a grade, and
 * makes it Parcelable so Android can pass it between components. writeToParcel writes the sixteen
 * fields in constructor order, and CREATOR.createFromParcel reads them back in exactly that order.
 */
package com.calrato.logisticsmerchant.mode.beans

import android.os.Parcel
import android.os.Parcelable

data class TenementBean(
    var code: String,
    var uuid: String,
    var carrierUuid: String,
    var name: String,
    var tenantCode: String,
    var tenantName: String,
    var shortName: String,
    var certStatus: Int,
    var certStatusDesc: String,
    var state: Int,
    var stateDesc: String,
    var scene: Int,
    var sceneDesc: String,
    var channelUuid: String,
    var isSelected: Int,
    var grade: String
) : Parcelable {

    /**
     * A Parcel stores no field names, so this order is the only layout the reader has; reordering
     * one side breaks the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(uuid)
        parcel.writeString(carrierUuid)
        parcel.writeString(name)
        parcel.writeString(tenantCode)
        parcel.writeString(tenantName)
        parcel.writeString(shortName)
        parcel.writeInt(certStatus)
        parcel.writeString(certStatusDesc)
        parcel.writeInt(state)
        parcel.writeString(stateDesc)
        parcel.writeInt(scene)
        parcel.writeString(sceneDesc)
        parcel.writeString(channelUuid)
        parcel.writeInt(isSelected)
        parcel.writeString(grade)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin exposes this companion as a static field named CREATOR, the field Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<TenementBean> {
        /**
         * Each !! throws if a string comes back null, since every string property is non-null.
         */
        override fun createFromParcel(parcel: Parcel): TenementBean {
            return TenementBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        /**
         * Every slot of the new array starts null.
         */
        override fun newArray(size: Int): Array<TenementBean?> {
            return arrayOfNulls(size)
        }
    }
}
