/*
 * Posts a JSON object to a fixed HTTP endpoint with OkHttp and reports the reply's "param" field,
 * or an error code, through a QuickInstallCallback2. getInstall fills the shared JSONObject, and
 * requestServer sends it asynchronously, so the callback runs later on an OkHttp thread.
 */
package com.norrivik.quickinstall

import android.app.Activity
import android.content.Context
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object QuickInstall  {
    private var appContext: Context? = null
    private var activity: Activity? = null

    fun init(context: Context,activity: Activity){
        this.appContext = context
        this.activity = activity
    }

    /**
     * This object outlives each call, so every request posts the same object, and putting "test"
     * again replaces the value rather than duplicating it.
     */
    private var json = JSONObject()
    private fun requestServer(callback: QuickInstallCallback2){

        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val client = OkHttpClient()
        Log.i("json",json.toString())
        val body: RequestBody = json.toString().toRequestBody(JSON)
        val request: Request = Request.Builder()
            .url("http://trace.example:8704/Trace/cTrace/appKey/2020/")
            .post(body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(" on failure   " + e.message)
                // Network failures report code 1.
                callback.onFail(1,"xx  ")
            }

            override fun onResponse(call: Call, response: Response) {
                println(" on Response  11111 ")
                val responseStr = response.body?.string()
                println(" on Response  " + responseStr)
                try {
                    // A null body or a reply without "param" throws here and is reported as code
                    // 100.
                    val resultStr =JSONObject(responseStr).get("param").toString()
                    callback.onSuccess(resultStr)
                }catch (e:Exception){
                    callback.onFail(100,"return error: $responseStr ")
                }
            }
        })
    }

    public fun getInstall(callback: QuickInstallCallback2): String{
        json.put("test",1)
        requestServer(callback)

        // Returns at once, before any reply arrives.
        return "1111"
    }
}
