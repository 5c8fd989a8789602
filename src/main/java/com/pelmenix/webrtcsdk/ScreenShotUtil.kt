/*
 * Captures the current frame of a GLSurfaceView as a Bitmap and saves any Bitmap to disk as a
 * JPEG. captureView queues a pixel read onto the view's GL thread and blocks the caller on a latch
 * until the read finishes. It then reorders the colour channels and flips the rows so the top of
 * the image comes first. saveBitmap works on its own and takes any Bitmap, such as one returned by
 * captureView.
 */
package com.pelmenix.webrtcsdk

import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.IntBuffer
import java.util.concurrent.CountDownLatch
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

object ScreenShotUtil {
    private const val TAG = "ImageCompressUtil"

    @JvmStatic
    fun captureView(view: GLSurfaceView): Bitmap? {
        // Returns null when the view is not attached to a window.
        if (view.windowToken == null) return null
        view.getLocationOnScreen(intArrayOf(0, 0))
        val w = view.width
        val h = view.height
        val bmp_width = w
        val bmp_height = h + 0
        val bitmapBuffer = IntArray(bmp_width * bmp_height)
        val bitmapSource = IntArray(bmp_width * bmp_height)
        val intBuffer = IntBuffer.wrap(bitmapBuffer)
        (intBuffer as Buffer).position(0)
        // The latch holds the caller until the GL thread has filled bitmapBuffer, so calling
        // captureView on that GL thread would wait forever.
        val latch = CountDownLatch(1)
        view.queueEvent(Runnable {
            val egl =
                EGLContext.getEGL() as EGL10
            egl.eglWaitGL()
            val gl = egl.eglGetCurrentContext().gl as GL10
            // glFinish lets pending drawing complete before the pixels are read.
            gl.glFinish()
            gl.glReadPixels(
                0,
                0,
                w,
                h + 0,
                GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE,
                intBuffer
            )
            latch.countDown()
        })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Swap red and blue channels and flip the rows vertically (GL origin is bottom-left)
        var offset1 = 0
        // Writing starts at the last destination row; with h=3 and w=4, the first source row lands
        // at offset 8.
        var offset2 = (bmp_height - 1) * bmp_width
        var i = 0
        while (i < bmp_height) {
            for (k in 0 until bmp_width) {
                var texturePixel = bitmapBuffer[offset1 + k]
                val blue = texturePixel shr 16 and 0xff
                val red = texturePixel shl 16 and 0x00ff0000
                // -0xff0100 equals 0xFF00FF00, which keeps alpha and green, so 0xFF112233 becomes
                // 0xFF332211.
                texturePixel = texturePixel and -0xff0100
                texturePixel = texturePixel or red or blue
                bitmapSource[offset2 + k] = texturePixel
            }
            offset1 += bmp_width
            offset2 -= bmp_width
            i++
        }
        return Bitmap.createBitmap(
            bitmapSource,
            bmp_width,
            bmp_height,
            Bitmap.Config.RGB_565
        )
    }


    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, filepath: String?,name: String) {
        val filedir = File(filepath)
        filedir.mkdirs()
        val file = File(filedir, name)
        // A file with the same name is replaced.
        if (file.exists()) {
            file.delete()
        }
        try {
            val out = FileOutputStream(file)
            // Writes at JPEG quality 90; a null bitmap throws here, and the catch below prints the
            // stack trace.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
