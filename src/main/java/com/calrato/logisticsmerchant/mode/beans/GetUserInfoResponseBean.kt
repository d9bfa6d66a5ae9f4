/*
 * Carries a user's account and contact details, role, module and merchant lists, and an unread
 * count; showArchives is false when not passed.
 */
package com.calrato.logisticsmerchant.mode.beans

import java.util.ArrayList

/**
 * isUserBriefInfo is declared in the body, so equals, hashCode, toString and copy ignore it, and
 * copy resets it to false.
 */
data class GetUserInfoResponseBean(
		var accountName: String,
		var email: String,
		var idNo: String,
		var name: String,
		var phoneNo: String,
		var portraitUrl: String,
		var adAccount: String,
		var shortName: String,
		var grade: String,
		var noReadCount: Int,
		var roleInfoVoList: ArrayList<RoleBean>,
		var moduleVos: ArrayList<ModuleBean>,
		var merchantRespVos: ArrayList<TenementBean>,
		var showArchives: Boolean = false
) {
	// 是否用户简要信息
	var isUserBriefInfo = false
}
