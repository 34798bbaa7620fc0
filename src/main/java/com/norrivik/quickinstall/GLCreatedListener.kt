/*
 * Listener that receives the GPU renderer and vendor strings.
 */
package com.norrivik.quickinstall

interface GLCreatedListener {
    fun onSuccess(gpu : String,gpuv : String)
}
