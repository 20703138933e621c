package com.lorvoTor.AthleticsFree;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the game's native engine, which we don't have: Robolectric runs these in place of
 * MyRenderer's natives. It records what the game sends and answers each frame with the command
 * word that its caller sets (base-3 digits, see MyRenderer.Ter2Tab), and every volume factor 1.
 */
@Implements(className = "com.lorvoTor.AthleticsFree.MyRenderer", isInAndroidSdk = false)
public class ShadowMyRenderer {
	/** What nativeRender returns. */
	public static int command = 0;
	/** width, height, language, bigtouch and code of the last nativeInit; null before it. */
	public static int[] init = null;
	/** The playing states and adReady of the last nativeRender; null before it. */
	public static int[] rendered = null;

	@Resetter
	public static void reset() {
		command = 0;
		init = null;
		rendered = null;
	}

	@Implementation
	protected static void nativeInit(int width, int height, int language, int bigtouch, int code) {
		init = new int[] {width, height, language, bigtouch, code};
	}

	@Implementation
	protected static int nativeRender(int isplaying0, int isplaying1, int isplaying2, int isplaying3,
			int isplaying4, int isplaying5, int isplaying6, int isplaying7, int isplaying8,
			int isplaying9, int isplaying10, int isplaying11, int isplaying12, int isplaying13,
			int isplaying14, int isplaying15, int adReady) {
		rendered = new int[] {isplaying0, isplaying1, isplaying2, isplaying3, isplaying4, isplaying5,
				isplaying6, isplaying7, isplaying8, isplaying9, isplaying10, isplaying11, isplaying12,
				isplaying13, isplaying14, isplaying15, adReady};
		return command;
	}

	@Implementation
	protected static float nativePostRender(int sound) {
		return 1.0f;
	}

	@Implementation
	protected static void nativePause() {
	}
}
