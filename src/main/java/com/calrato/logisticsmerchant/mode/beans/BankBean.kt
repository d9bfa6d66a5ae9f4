/*
 * Holds one bank record as twelve mutable, non-null String fields, so even codes, numbers and
 * state are kept as text.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * As a data class, equality and hashCode compare all twelve fields.
 */
data class BankBean(
        var bankId: String,
        var bankCode: String,
        var bankName: String,
        var bankShortCode: String,
        var cnapsCode: String,
        var openingBank: String,
        var provinceName: String,
        var provinceNumber: String,
        var regionName: String,
        var regionNumber: String,
        var remark: String,
        var state: String

);
