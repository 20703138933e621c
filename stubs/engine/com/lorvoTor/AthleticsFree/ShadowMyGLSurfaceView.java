package com.lorvoTor.AthleticsFree;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the game's native touch input, which we don't have: Robolectric runs these in place
 * of MyGLSurfaceView's natives, and each touch is recorded as "down|up|move pointer x y".
 */
@Implements(className = "com.lorvoTor.AthleticsFree.MyGLSurfaceView", isInAndroidSdk = false)
public class ShadowMyGLSurfaceView extends ShadowGLSurfaceView {
	public static final List<String> touches = new ArrayList<>();

	@Resetter
	public static void reset() {
		touches.clear();
	}

	@Implementation
	protected static void nativeOnDown(int pid, int x, int y) {
		touches.add("down " + pid + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeOnUp(int pid, int x, int y) {
		touches.add("up " + pid + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeOnMove(int pid, int x, int y) {
		touches.add("move " + pid + " " + x + " " + y);
	}
}
