/*
 * Tests the install lookup against a local trace server, the GL surface view's renderer report and
 * QITest. The install helper starts TraceServer with the given bind data, or with none, and waits
 * on a latch for a single callback answer. It stops the server in a finally block, so each call
 * can bind the fixed port again. The GL test reaches the view's private renderer by reflection and
 * drives it with a proxy GL10.
 */
package com.norrivik.quickinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import trace.TraceServer;

@RunWith(RobolectricTestRunner.class)
public class QuickInstallTest {

    /** Runs getInstall against the trace replacement started with bindData, or against none, and returns its answer. */
    private static String install(boolean serverUp, String bindData) throws Exception {
        // With serverUp false no server is started, and the test below expects that to end in
        // onFail with code 1.
        HttpServer server = serverUp ? TraceServer.start(bindData) : null;
        CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand back its text, and the latch's
        // await makes that write visible here.
        String[] result = new String[1];
        try {
            // getInstall's own return value is checked as "1111" apart from the callback's answer,
            // which the latch then waits for.
            assertEquals("1111", QuickInstall.INSTANCE.getInstall(new QuickInstallCallback2() {
                @Override
                public void onSuccess(String data) {
                    result[0] = "success " + data;
                    answered.countDown();
                }

                @Override
                public void onFail(int code, String msg) {
                    result[0] = "fail " + code + " " + msg;
                    answered.countDown();
                }
            }));
            assertTrue(answered.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping with delay 0 frees port 8704 at once for the next install call in the same
            // test.
            if (server != null) server.stop(0);
        }
        return result[0];
    }

    @Test
    public void getInstallAnswersTheBindDataOrFails() throws Exception {
        assertEquals("success {\"inviter\":\"7\"}", install(true, "{\"inviter\":\"7\"}"));
        // Started with null bind data, the server answers {} with no param, which QuickInstall
        // reports as code 100.
        assertEquals("fail 100 return error: {} ", install(true, null));
        assertTrue(install(false, null).startsWith("fail 1 "));
    }

    @Test
    public void surfaceCreationReportsRendererAndVendor() throws Exception {
        String[] reported = new String[2];
        MyGLSurfaceView view = new MyGLSurfaceView(RuntimeEnvironment.getApplication(), (gpu, gpuv) -> {
            reported[0] = gpu;
            reported[1] = gpuv;
        });
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        // Every proxy call answers by its first argument, so GL_RENDERER gives "Test Renderer" and
        // GL_VENDOR gives "Test Vendor".
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> (int) args[0] == GL10.GL_RENDERER ? "Test Renderer"
                        : (int) args[0] == GL10.GL_VENDOR ? "Test Vendor" : "other");
        ((GLSurfaceView.Renderer) field.get(view)).onSurfaceCreated(gl, null);

        assertEquals("Test Renderer", reported[0]);
        assertEquals("Test Vendor", reported[1]);
        assertEquals("Test Renderer", MyGLSurfaceView.Companion.getGpu());
        assertEquals("Test Vendor", MyGLSurfaceView.Companion.getGpuv());
    }

    @Test
    public void qiTestAnswersTest() {
        assertEquals("test ", QITest.INSTANCE.test());
    }
}
