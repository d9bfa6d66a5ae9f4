package com.calrato.wps.library.event

/**
 * Event a view model posts through defUi.msgEvent to its page, whose handleEvent receives it.
 */
class Message
