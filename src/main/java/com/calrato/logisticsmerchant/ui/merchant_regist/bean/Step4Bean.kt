/*
 * Holds one registration step's form values (role, certification type, contacts, identity fields,
 * email and authorization images) and passes itself to RegisterStepData.saveStep4 when saveData is
 * called.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean

import com.calrato.logisticsmerchant.mode.beans.ContactsInfoRequestVOLBean
import com.calrato.wps.library.config.NewImageModel

public class Step4Bean {

    var role = 0

    var certificationType = 0

    var contactsList: ArrayList<ContactsInfoRequestVOLBean>? = null

    //是否法人
    var isLegalPerson: String = ""

    var inputPhone: String = ""

    var inputName: String = ""

    var idNo: String = ""

    //注册邮箱
    var email: String = ""

    var authorizationList: ArrayList<NewImageModel>? = null

    fun saveData() {
        RegisterStepData.saveStep4(this)
    }

    /**
     * Makes authorizationList hold exactly the items of listdata, creating the list on first use
     * and otherwise reusing the same list object; a null listdata leaves it empty.
     */
    fun saveImageListList(listdata: ArrayList<NewImageModel>?) {
        if (authorizationList != null) {
            authorizationList!!.clear()
        }
        if (authorizationList == null) {
            authorizationList = ArrayList()
        }
        if (listdata != null) {
            authorizationList?.addAll(listdata)
        }
    }

}
