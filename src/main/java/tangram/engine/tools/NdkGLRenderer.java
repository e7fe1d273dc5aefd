package tangram.engine.tools;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL surface's creation, its size and each frame (requested by TGRM_startTimer) to the
 * engine, which draws on the GL thread.
 */
public class NdkGLRenderer implements GLSurfaceView.Renderer {

	/**
	 * GLSurfaceView calls these three on its own GL thread, so the engine's native drawing runs
	 * there and not on the UI thread.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		yayoSurfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		yayoSurfaceChanged(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		yayoDrawFrame();
	}

	public native void yayoSurfaceCreated();

	public native void yayoSurfaceChanged(int width, int height);

	public native void yayoDrawFrame();
}
