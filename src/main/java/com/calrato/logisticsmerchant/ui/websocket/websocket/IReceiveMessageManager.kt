/*
 * Broadcasts each IReceiveMessage callback to every listener stored in map, so one socket can
 * drive several screens at once. Each method just loops over the entries and forwards the same
 * arguments unchanged; with an empty map every call does nothing.
 */
package com.calrato.logisticsmerchant.ui.websocket.websocket

import okhttp3.Response

class IReceiveMessageManager : IReceiveMessage {
    /**
     * Listeners are keyed by string, so putting a second listener under an existing key replaces
     * the first. HashMap gives no fixed order in which listeners are called.
     */
    var map: HashMap<String, IReceiveMessage> = HashMap()

    override fun requestNetWorkChangePermissions(permissions: Array<String>) {
        // Callbacks must not add or remove entries while this loop runs, or the HashMap iterator
        // throws ConcurrentModificationException.
        for (entry in map) {
            entry.value.requestNetWorkChangePermissions(permissions)
        }
    }

    override fun onConnectSuccess(response: Response?) {
        for (entry in map) {
            entry.value.onConnectSuccess(response)
        }
    }

    override fun onConnectFailed(error: String?) {
        for (entry in map) {
            entry.value.onConnectFailed(error)
        }
    }

    override fun onClose() {
        for (entry in map) {
            entry.value.onClose()
        }
    }

    override fun onMessage(text: String?) {
        for (entry in map) {
            entry.value.onMessage(text)
        }
    }

    override fun sendMessage(text: String?) {
        for (entry in map) {
            entry.value.sendMessage(text)
        }
    }

    override fun reConnect(text: String?) {
        for (entry in map) {
            entry.value.reConnect(text)
        }
    }
}
