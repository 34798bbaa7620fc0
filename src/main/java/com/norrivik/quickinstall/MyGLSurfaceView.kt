/*
 * Creates a GL surface whose renderer, when the surface is created, reads the GPU renderer and
 * vendor strings. It stores them in shared companion fields and passes them to the listener.
 * Nothing is drawn; the view exists only to obtain a GL context to query.
 */
package com.norrivik.quickinstall

import android.content.Context
import android.graphics.PixelFormat
import android.opengl.EGLConfig
import android.opengl.GLSurfaceView
import android.util.Log
import javax.microedition.khronos.opengles.GL10

class MyGLSurfaceView(context: Context?,onCreated : GLCreatedListener) : GLSurfaceView(context) {
    companion object{
        var gpu = ""
        var gpuv = ""
    }
    init {
        holder.setFormat(PixelFormat.RGB_888)

        // setRenderer starts the view's render thread, and the Renderer methods below run on that
        // thread rather than the main thread.
        setRenderer(object : Renderer {
            override fun onSurfaceCreated(gl: GL10, config: javax.microedition.khronos.egl.EGLConfig?) {
                Log.i("MyGLSurfaceView2","newdata = ${gl.glGetString(GL10.GL_RENDERER)} , ${gl.glGetString(GL10.GL_VENDOR)}${gl.glGetString(GL10.GL_VERSION)} ,${gl.glGetString(GL10.GL_EXTENSIONS)} .")
                // The companion fields are shared by every instance, so each new surface
                // overwrites the values left by the previous one.
                gpu = gl.glGetString(GL10.GL_RENDERER)
                gpuv = gl.glGetString(GL10.GL_VENDOR)
                    // Runs on the GL thread, so a listener that updates views must post the work
                    // back to the main thread.
                    onCreated.onSuccess(gpu,gpuv)
            }

            // Overload taking android.opengl.EGLConfig; not part of the Renderer interface
            fun onSurfaceCreated(gl: GL10, config: EGLConfig?) {
                try {
                    gpu = "${gl.glGetString(GL10.GL_RENDERER)}111 "
                }catch (e : Exception){
                    gpu = "oncreate Exception"
                    Log.e("MyGLSurfaceView2", "onSurfaceCreated: ", e)
                }
            }

            override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {

            }

            override fun onDrawFrame(gl: GL10) {

            }
        })

    }
}
