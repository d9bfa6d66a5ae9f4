/*
 * On cancel, opens result.data through showUrl if the fragment's _isCanOpen is set. Otherwise it
 * returns result code -1 (Activity.RESULT_OK) with an empty Intent and leaves the fragment.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.content.Intent
import com.calrato.logisticsmerchant.mode.beans.BaseResult

//提示查看签收单
class AddSignOrderFragmentCallback8(var fragment: AddSignOrderFragment, var result: BaseResult<String>) : TipMsgDialog.CustomDialogCallBack{
    override fun cancel() {

        if (fragment._isCanOpen) {
            fragment.showUrl(result.data)
        } else {
            fragment.setFragmentResult(-1,Intent())
            fragment.goBack()
        }
    }

}
