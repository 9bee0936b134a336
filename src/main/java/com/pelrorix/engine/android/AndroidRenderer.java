/*
 * Drives a native renderer from a GLSurfaceView and adds screenshot and soft-keyboard helpers for
 * the engine. The first surface creation starts native code. A later creation saves the launch
 * intent's data and restarts the app. Resizes pass the larger side first, and each frame renders
 * natively. When the static screenshot flag is set through setScreen, the next frame reads back
 * the framebuffer, turns it into a bitmap, saves it as a PNG under external Pictures and asks the
 * media scanner to index it. Keyboard helpers reach the activity through MainActivity._Instance.
 */
package com.pelrorix.engine.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AndroidRenderer implements GLSurfaceView.Renderer {

	/** Size of the screen **/
	public int width = 0, height = 0;
	public GLSurfaceView mGLView;

	public Bitmap lastScreenshot;

	/**
	 * Static, so the count survives across renderer instances; it is reset to 0 on the creation
	 * that triggers a restart.
	 */
	private static int numSurfaceCreated = 0;
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		numSurfaceCreated++;
		if (numSurfaceCreated > 1) {
			// A new GL context was created: remember the launch data and restart the app
			Log.e("HoEngine", "onSurfaceCreated new context");
			numSurfaceCreated = 0;
			
			// The data URI is kept only when the launching intent has one, and it is written with
			// commit before the restart.
			if (MainActivity._Instance.getIntent().getData() != null) {
				SharedPreferences.Editor editor = MainActivity._Instance.prefs.edit();
				editor.putString("swrwe", MainActivity._Instance.getIntent().getData().toString());
				editor.commit();
			}
			EUtils.restartApp();

		}else {
			// Gives the GL thread a Looper; this branch runs only on the first creation, and
			// Looper.prepare throws if the thread already has one.
			Looper.prepare();

			try {
				nativeInit();
			} catch (Exception e) {

				// Do nothing!
			}
		}
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		try {
			height = h;
			width = w;
			Log.d("HoEngine", "h:  "+height +"; w:  "+ width);
			int orientation=MainActivity._Instance.getOrientation();
			
			// Larger side goes first, e.g. w=720, h=1280 becomes nativeResize(1280, 720,
			// orientation).
			if (width > height) {
				nativeResize(w, h,orientation);
			} else {
				nativeResize(h, w,orientation);
			}
			
		} catch (Exception e) {
			System.out.println("nativeResize error");
		}
	}

	public static Boolean screenshot = false;

	public void onDrawFrame(GL10 gl) {
		try {
			nativeRender();

			if (screenshot) {
				int size = width * height;
				// Four bytes per RGBA pixel, e.g. 1280x720 gives 921600 pixels and 3686400 bytes.
				ByteBuffer buf = ByteBuffer.allocateDirect(size * 4);
				buf.order(ByteOrder.nativeOrder());
				gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA,
						GL10.GL_UNSIGNED_BYTE, buf);
				int data[] = new int[size];
				buf.asIntBuffer().get(data);

				final Bitmap bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				// Offset size - width with stride -width starts at the last row and walks upward,
				// because GL rows begin at the bottom of the image.
				bitmap.setPixels(data, size - width, -width, 0, 0, width,
						height);

				short sdata[] = new short[size];
				ShortBuffer sbuf = ShortBuffer.wrap(sdata);
				bitmap.copyPixelsToBuffer(sbuf);

				for (int i = 0; i < size; ++i) {
					// BGR-565 to RGB-565
					short v = sdata[i];
					// Swaps the low and high 5-bit fields and keeps the 6-bit middle field, e.g.
					// 0x001F becomes 0xF800.
					sdata[i] = (short)(((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));
				}
				sbuf.rewind();
				bitmap.copyPixelsFromBuffer(sbuf);

				lastScreenshot = bitmap;

				// The flag is cleared before the file is written, so one request yields one
				// capture even if saving fails.
				screenshot = false;
				// Random number used in the screenshot file name
				Random rand = new Random();
				// Value in 0..99999, used in the name HE8<n>.png.
				int answer = rand.nextInt(100000);
				Log.d("HoEngine", "Generated : " + answer);
				String picturePath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/Pictures/HE8" + answer + ".png";
				File dir = new File(Environment.getExternalStorageDirectory()
						.toString() + "/Pictures/");
				boolean isDirectoryCreated = dir.exists();
				if (isDirectoryCreated == false) {
					try {
						dir.mkdir();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				Log.d("HoEngine", "takeScreenShoot Path: " + picturePath);

				FileOutputStream out;
				try {
					out = new FileOutputStream(new File(picturePath));
					lastScreenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
					galleryAddPic(picturePath);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setScreen() {
		screenshot = true;
	}

	/**
	 * Broadcasts a media-scan intent with the file URI so gallery apps can pick up the new PNG.
	 */
	private void galleryAddPic(String path) {
		Intent mediaScanIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		MainActivity._Instance.sendBroadcast(mediaScanIntent);
	}

	public static void OpenKeyBoard(int type) {
		MainActivity._Instance.KeyboardTextField(type);
	}

	public static void CloseKeyBoard() {
	}
	
	
	public static void OpenKeyBoardConsole() {
		// The keyboard is shown from the UI thread, against the window's decor view.
		MainActivity._Instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) MainActivity._Instance.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(MainActivity._Instance.getWindow().getDecorView(), 0);
			}
		});
	}

	/**
	 * Unlike the console open call, this runs on the caller's thread.
	 */
	public static void CloseKeyBoardConsole() {
		InputMethodManager imm = (InputMethodManager) MainActivity._Instance.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(MainActivity._Instance.getWindow().getDecorView().getWindowToken(), 0);
	}

	private static native void nativeInit();

	private static native void nativeResize(int w, int h,int orientation);

	private static native void nativeRender();

	private static native void nativeDone();
}
