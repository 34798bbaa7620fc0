/*
 * Singleton whose only method returns a constant string.
 */
package com.norrivik.quickinstall

object  QITest {
    fun test():String{
        return "test "
    }
}
