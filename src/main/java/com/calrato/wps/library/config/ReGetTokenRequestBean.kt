/*
 * Carries the fields sent when asking for a new token with a refresh token, along with platform,
 * device, IP, SIM and source details. Every property is a non-null String, so callers must supply
 * all nine.
 */
package com.calrato.wps.library.config

data class ReGetTokenRequestBean (var refreshToken: String,
                                  var platCode: String,
                                  var device: String,
                                  var identifier: String,
                                  var loginIp: String,
                                  var deviceVersion: String,
                                  var source: String,
                                  var sourceVersion: String,
                                  var simCard: String)
