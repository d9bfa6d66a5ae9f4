package com.calrato.logisticsmerchant.mode.beans

/**
 * description  联系人信息 请求参数: one entry of the contact list of the merchant registration
 * (Step4Bean.contactsList).
 */
class ContactsInfoRequestVOLBean
