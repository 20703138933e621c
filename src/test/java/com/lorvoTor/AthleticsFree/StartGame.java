package com.lorvoTor.AthleticsFree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launcher would, plays the GL thread's part (surface, frames) with the
 * engine stand-in asking for sounds, and prints what the game did; ends with Back and Yes.
 * Run with: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		MyActivity activity = GameTest.launch().get();
		System.out.println("Game view shown, banner up: " + activity.adView);
		MyRenderer renderer = GameTest.renderer(activity);
		renderer.onSurfaceCreated(null, null);
		System.out.println("nativeInit(width, height, language, bigtouch, code): " + Arrays.toString(ShadowMyRenderer.init));
		// The engine asks: slot 0 loops, slots 1 and 4 play once, master volume 0.7.
		GameTest.frame(renderer, GameTest.digits(0, 1, 1, 1, 4, 1, 17, 1));
		for (int frame = 1; frame <= 3; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
			renderer.onDrawFrame(null);
			System.out.println("Frame " + frame + ", slots playing and adReady: " + Arrays.toString(ShadowMyRenderer.rendered));
		}
		GameTest.quit(activity);
		System.out.println("Back, Yes: finishing " + activity.isFinishing());
	}
}
