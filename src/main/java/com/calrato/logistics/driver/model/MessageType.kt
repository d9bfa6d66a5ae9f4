/*
 * Three Int constants in a companion object, read as MessageType.ONE without creating an instance.
 */
package com.calrato.logistics.driver.model

class MessageType {
    companion object {
        const val ONE = 1
        const val TWO = 2
        const val THREE = 3
    }
}
