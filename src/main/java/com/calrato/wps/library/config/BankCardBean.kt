/*
 * Holds one bank account's details, all nullable with empty-string defaults, and validates them in
 * a fixed order so the caller receives just the first failing message, or null once every check
 * passes.
 */
package com.calrato.wps.library.config

import android.text.TextUtils

class BankCardBean constructor(
    var id: String? = "",
    var bankCode: String? = "",
    var cnapsCode: String? = "",
    var bankCardNoName: String? = "",
    var accountName: String? = "",
    var accountNumber: String? = "",
    var openingBank: String? = "",
    var remark: String? = ""
) {
    /**
     * Returns the first validation message for this account, or null when it is valid.
     */
    fun checkEmptyMessage(
        index: Int,
        getMerchantNewFullName: String,
        merchantFullName: String
    ): String? {
        // TextUtils.isEmpty treats both null and "" as empty, so the nullable fields need no
        // separate null check.
        if (TextUtils.isEmpty(accountName)) {
            return "银行账户${index},户名不能为空"
        }
        if (TextUtils.isEmpty(accountNumber)) {
            return "银行账户${index},账号不能为空"
        }
        if (TextUtils.isEmpty(openingBank)) {
            return "银行账户${index},请选择开户行"
        }
        // The account name must equal at least one of the two supplied full names; with "A" and
        // "B" passed in, an accountName of "B" passes and "C" fails.
        if (getMerchantNewFullName != accountName && merchantFullName != accountName) {
            return "银行账户${index},银行户名与承运商全称不一致"
        }
        return null
    }
}
