/*
 * Outcome of a QuickInstall request: either a payload string, or an error code with a message.
 */
package com.norrivik.quickinstall

interface QuickInstallCallback2{
    fun onSuccess(data:String)
    fun onFail(code:Int,msg:String)
}
