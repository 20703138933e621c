/*
 * Drives MyActivity, MyRenderer, MyGLSurfaceView and SoundManagerMP under Robolectric, doing by
 * hand what the launcher, the GL thread and the player would do. ShadowMyRenderer and
 * ShadowMyGLSurfaceView take the place of the natives. A test sets the engine's answer through
 * frame(), calls the renderer's GL callbacks directly, then reads back ShadowMyRenderer.init and
 * rendered and ShadowMyGLSurfaceView.touches. Work that the game hands to the main thread is run
 * by waitFor, which idles the looper and polls with real sleeps. Most tests that launch the
 * activity end with quit, so the activity and its worker thread stop.
 */
package com.lorvoTor.AthleticsFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game's jobs, run as the launcher, the GL thread and the player would run them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Starts MyActivity as the launcher does and waits for the GL view and the banner. */
	static ActivityController<MyActivity> launch() {
		// Every media source reports a 100 ms length and no preparation delay, so a sound played
		// once ends after 100 ms of looper time; tests idle 200 ms to get past that point.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity activity = controller.get();
		// The GL view and the banner may not exist yet when setup() returns, so the looper is
		// pumped until both do.
		waitFor(() -> content(activity).getChildAt(0) instanceof MyGLSurfaceView && activity.adView != null);
		return controller;
	}

	/** Idles the main looper until the condition holds, failing after 10 s. */
	static void waitFor(BooleanSupplier condition) {
		// 500 rounds of 20 ms sleep make the 10 s limit. The condition is checked after each idle,
		// so work posted meanwhile by other threads has run before the check.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				// A wall-clock sleep rather than looper time, so threads outside the looper get
				// real time to post their work.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// BooleanSupplier-based polling cannot throw checked exceptions, so an interrupt
				// becomes a test failure.
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/**
	 * Child 0 of the content frame is the GL view and child 1 is the banner layout.
	 */
	static ViewGroup content(MyActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	static MyRenderer renderer(MyActivity activity) {
		// The renderer is taken from the view's mRenderer field. With no real GL thread, tests
		// call onSurfaceCreated and onDrawFrame themselves, passing null for the GL arguments.
		return ((MyGLSurfaceView) content(activity).getChildAt(0)).mRenderer;
	}

	/** Waits for the dialog that the game opens and presses one of its buttons. */
	static AlertDialog press(int button) {
		// A dialog matches only while it is showing, so one that an earlier press already closed
		// is not clicked again.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs the main-thread work that the button's click posted before the caller checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Waits for the next activity that the game starts. */
	static Intent started(MyActivity activity) {
		Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array cell keeps the intent
		// the lambda pulled; calling it again would return the next one or null.
		waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** The engine's answer that sets each given slot (even places) to its digit (odd places). */
	static int digits(int... slotsAndDigits) {
		// Digits must be 0 to 2, or they carry into the next slot. For example, digits(0, 1, 1, 1,
		// 16, 2) is 1·1 + 1·3 + 2·43046721 = 86093446. 3^20 exceeds int, and the cast then caps at
		// Integer.MAX_VALUE, so the largest slot used here is 18.
		int word = 0;
		for (int i = 0; i < slotsAndDigits.length; i += 2)
			word += slotsAndDigits[i + 1] * (int) Math.pow(3, slotsAndDigits[i]);
		return word;
	}

	/** One frame on which the engine answers with the given word. */
	static void frame(MyRenderer renderer, int word) {
		// The word is set only for this one call, so later plain onDrawFrame calls get 0, which
		// sets no slot.
		ShadowMyRenderer.command = word;
		renderer.onDrawFrame(null);
		ShadowMyRenderer.command = 0;
	}

	/** Collects every MediaPlayer that the game creates, in order. */
	static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<>();
		// The create listener records players in creation order, so tests pick them out by index.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	static float volume(MediaPlayer player) {
		// Only the left channel is read; the tests treat it as the player's volume.
		return shadowOf(player).getLeftVolume();
	}

	/** Back, then Yes: ends the activity and its worker thread. */
	static void quit(MyActivity activity) {
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		// Finishing is already true right after Yes, with no further waiting.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchShowsTheGameFullScreenOnceTheAssetsAreReady() {
		MyActivity activity = launch().get();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue(activity.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Data holds the zip as soon as launch() returns.
		assertTrue(new File(activity.getDir("Data", Context.MODE_PRIVATE), "media9.zip").exists());
		// The surface callback is what sends nativeInit, which ShadowMyRenderer stores in init.
		renderer(activity).onSurfaceCreated(null, null);
		assertNotNull(ShadowMyRenderer.init);
		// The banner layout holds the AdView as its first child.
		assertTrue(((LinearLayout) content(activity).getChildAt(1)).getChildAt(0) instanceof AdView);
		quit(activity);
	}

	@Test
	public void rateRequestYesOpensTheStorePageAndNoOpensNothing() throws InterruptedException {
		MyActivity activity = launch().get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		// Setting the flag by hand makes the game open the rate dialog, which press waits for.
		renderer.askrateit = true;
		AlertDialog dialog = press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Would you like to give your feedback on GooglePlayStore ?", shadowOf(dialog).getMessage());
		renderer.onDrawFrame(null);
		// A real wait after the frame gives a delayed start time to appear, so the null check that
		// follows means nothing was started.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		renderer.askrateit = true;
		press(DialogInterface.BUTTON_POSITIVE);
		renderer.onDrawFrame(null);
		// With activity checks off, the market intent is started after the next frame.
		assertEquals("market://details?id=com.lorvoTor.AthleticsFree", started(activity).getDataString());

		// Where no store app answers, the https page is opened.
		String web = "https://play.google.com/store/apps/details?id=com.lorvoTor.AthleticsFree";
		// With checks on, starting an activity that nothing resolves fails. Only the https intent
		// is registered, so the market one fails and the game falls back to the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		renderer.askrateit = true;
		press(DialogInterface.BUTTON_POSITIVE);
		renderer.onDrawFrame(null);
		assertEquals(web, started(activity).getDataString());
		quit(activity);
	}

	@Test
	public void screenOffAtLaunchFinishesAtOnce() {
		// The screen is reported off before the activity is built.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsScreenOn(false);
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		// The GL view is still added although the activity is finishing, but the banner is never
		// created.
		waitFor(() -> content(activity).getChildAt(0) instanceof MyGLSurfaceView);
		assertNull(activity.adView);
	}

	@Test
	public void firstStartCopiesTheXmfAssetsAsZipAndALaterStartCopiesNothing() throws Exception {
		MyActivity first = launch().get();
		File data = first.getDir("Data", Context.MODE_PRIVATE);
		// The zip is the only file in Data after the first start.
		assertArrayEquals(new String[] {"media9.zip"}, data.list());
		assertEquals(22, new File(data, "media9.zip").length());
		quit(first);
		// The file is overwritten with the 3 bytes "old". A length of 3 after the next launch
		// shows that an existing zip is not copied again.
		Files.write(new File(data, "media9.zip").toPath(), "old".getBytes());
		MyActivity later = launch().get();
		assertEquals(3, new File(data, "media9.zip").length());
		quit(later);

		// A read error part way leaves no partial zip, so the next start copies again.
		new File(data, "media9.zip").delete();
		// The activity is built but not created, and only its CopyAssets runs.
		Robolectric.buildActivity(ReadErrorActivity.class).get().CopyAssets();
		assertFalse(new File(data, "media9.zip").exists());
	}

	/** Its asset copy fails with a read error after the asset's bytes. */
	static class ReadErrorActivity extends MyActivity {
		@Override
		protected void copyInputStream(InputStream in, OutputStream out) throws IOException {
			// The asset's bytes come first. The read error is thrown only when the second stream
			// is read, so the failure comes after everything real has been written.
			super.copyInputStream(new SequenceInputStream(in, new InputStream() {
				@Override
				public int read() throws IOException {
					throw new IOException("read error");
				}
			}), out);
		}
	}

	@Test
	public void surfaceStartsTheEngineAndALaterSurfaceReleasesThePlayers() {
		MyActivity activity = launch().get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		// 320 x 470 px at 160 dpi: not big touch; "robolectri" adds up to 1077, so the code is 77.
		assertArrayEquals(new int[] {320, 470, 3, 0, 77}, ShadowMyRenderer.init);
		frame(renderer, digits(0, 1));
		// The slot states sent to the engine are taken before the frame's answer is applied. The
		// slot that the previous frame started therefore shows 1 only on this frame.
		renderer.onDrawFrame(null);
		assertEquals(1, ShadowMyRenderer.rendered[0]);
		ShadowMyRenderer.init = null;
		// A second surface runs nativeInit again. The following frame reports slot 0 as 0, since
		// its player was released.
		renderer.onSurfaceCreated(null, null);
		assertNotNull(ShadowMyRenderer.init);
		renderer.onDrawFrame(null);
		assertEquals(0, ShadowMyRenderer.rendered[0]);
		quit(activity);
	}

	@Test
	@Config(qualifiers = "w1000dp-h1000dp")
	public void screenOverFiveAndAHalfInchesIsBigTouch() {
		// Built straight from the application with dimensions 1 and 1, and the assets marked ready
		// by hand.
		MyRenderer renderer = new MyRenderer(1, 1, RuntimeEnvironment.getApplication());
		renderer.allAssetOk();
		renderer.onSurfaceCreated(null, null);
		// Index 3 is bigtouch. 1000 dp at the default 160 dpi is 1000 px a side, a diagonal of
		// about 8.8 inches, over 5.5. The 320 × 470 px screen at launch gives 0.
		assertEquals(2, ShadowMyRenderer.init[3]);
	}

	@Test
	public void deviceCodeAndBase3Digits() {
		MyRenderer renderer = new MyRenderer(1, 1, RuntimeEnvironment.getApplication());
		// Every character but the last: 97 + 98 = 195, mod 100.
		assertEquals(95, renderer.getAntiPiracyCode("abc"));
		// 100 mod 100 is 0, kept at 10.
		assertEquals(10, renderer.getAntiPiracyCode("dz"));
		int[] tab = new int[4];
		// 7 is 1 + 2·3, so the base-3 digits come least significant first: {1, 2, 0, 0}.
		renderer.Ter2Tab(7, tab);
		assertArrayEquals(new int[] {1, 2, 0, 0}, tab);
	}

	@Test
	public void frameDigitsPlayLoopStopSetVolumeAndBanner() {
		List<MediaPlayer> players = players();
		MyActivity activity = launch().get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		// Slot 0 at 1 starts a looping sound and slot 1 at 1 a sound played once; with slot 16 at
		// 2, the new one-shot player is at 0.3.
		frame(renderer, digits(0, 1, 1, 1, 16, 2));
		assertTrue(players.get(0).isLooping());
		assertFalse(players.get(1).isLooping());
		assertEquals(0.3f, volume(players.get(1)), 0.001f);
		// 200 ms passes the 100 ms length, so the one-shot ends and the next frame reports slot 1
		// as 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		frame(renderer, digits(17, 1));
		// Slot 17 at 1 sets the looping player to 0.7. Slot 16 at 1 then brings it to 0.
		assertEquals(0.7f, volume(players.get(0)), 0.001f);
		assertArrayEquals(new int[] {1, 0}, Arrays.copyOf(ShadowMyRenderer.rendered, 2));
		frame(renderer, digits(16, 1));
		assertEquals(0f, volume(players.get(0)), 0.001f);
		// Slot 0 at 2 stops the loop, which the frame after shows as 0.
		frame(renderer, digits(0, 2));
		renderer.onDrawFrame(null);
		assertEquals(0, ShadowMyRenderer.rendered[0]);
		frame(renderer, digits(17, 2));
		// Slot 17 at 2 clears the banner flag, and slot 18 at 1 sets it again.
		assertFalse(renderer.adViewVisible);
		frame(renderer, digits(18, 1));
		assertTrue(renderer.adViewVisible);
		quit(activity);
	}

	@Test
	public void pauseOrLockStopsTheEngineFramesAndMutesUntilResumed() {
		List<MediaPlayer> players = players();
		ActivityController<MyActivity> controller = launch();
		MyActivity activity = controller.get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		frame(renderer, digits(0, 1));
		// Pausing mutes the players at once, and frames drawn while paused never reach
		// nativeRender.
		controller.pause();
		assertEquals(0f, volume(players.get(0)), 0.001f);
		ShadowMyRenderer.rendered = null;
		frame(renderer, digits(0, 2));
		assertNull(ShadowMyRenderer.rendered);

		// Cleared by hand to show that resume sets full screen again.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		controller.resume();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		renderer.onDrawFrame(null);
		assertNotNull(ShadowMyRenderer.rendered);
		// Resume brings back frames and the 0.3 volume.
		assertEquals(0.3f, volume(players.get(0)), 0.001f);

		// With the keyguard in restricted input mode, a frame skips the engine and mutes the
		// players even though the activity is resumed.
		shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		ShadowMyRenderer.rendered = null;
		renderer.onDrawFrame(null);
		assertNull(ShadowMyRenderer.rendered);
		assertEquals(0f, volume(players.get(0)), 0.001f);
		quit(activity);
	}

	@Test
	public void touchesReachTheEngineForEveryPointerWithYFlipped() {
		MyActivity activity = launch().get();
		View view = content(activity).getChildAt(0);
		// The GL view is 470 px high, so y is flipped as 470 − y: 20 becomes 450 and 40 becomes
		// 430.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// The pointer index is packed into the action's upper bits. Index 1 marks the second
		// finger as the one going down or up.
		view.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
		view.onTouchEvent(twoPointers(MotionEvent.ACTION_MOVE));
		view.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		// A second finger going down or up is the only pointer reported for it.
		assertEquals(Arrays.asList("down 0 10 450", "down 1 30 430", "move 0 10 450", "move 1 30 430",
				"up 1 30 430", "up 0 10 450"), ShadowMyGLSurfaceView.touches);
		quit(activity);
	}

	static MotionEvent twoPointers(int action) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		// Pointer i has id i at (10 + 20i, 20 + 20i): (10, 20) and (30, 40). The remaining
		// arguments set meta state 0, precision 1 and zeros for device, edge flags, source and
		// flags.
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void soundSlotsPlayLoopStopAndScaleTheMasterVolume() {
		List<MediaPlayer> players = players();
		// The sound manager is used on its own, with no activity.
		SoundManagerMP sounds = new SoundManagerMP();
		sounds.initSounds(RuntimeEnvironment.getApplication());
		sounds.addSound(0, R.raw.music3);
		sounds.addSound(1, R.raw.pan);
		sounds.playLoopedSound(0);
		sounds.playSound(1);
		// Slots 0 and 1 are playing and slot 2, never filled, is not.
		assertArrayEquals(new int[] {1, 1, 0}, Arrays.copyOf(sounds.getIsPlaying(), 3));
		sounds.setVolume(0.5f);
		float[] factors = new float[16];
		Arrays.fill(factors, 1f);
		factors[1] = 0.5f;
		sounds.setFactorVolume(factors);
		assertEquals(0.5f, volume(players.get(0)), 0.001f);
		// Each player's volume is the master times the slot factor: 0.5 · 1 = 0.5 for slot 0 and
		// 0.5 · 0.5 = 0.25 for slot 1.
		assertEquals(0.25f, volume(players.get(1)), 0.001f);
		// Factors read, edited and set again reach the live player.
		float[] edited = sounds.getFactorVolume();
		edited[0] = 0.2f;
		sounds.setFactorVolume(edited);
		// 0.5 · 0.2 = 0.1.
		assertEquals(0.1f, volume(players.get(0)), 0.001f);
		// A sound played once reports 0 when it ends; a looped one goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertArrayEquals(new int[] {1, 0}, Arrays.copyOf(sounds.getIsPlaying(), 2));
		sounds.stopSound(0);
		assertEquals(0, sounds.getIsPlaying()[0]);
		sounds.playSound(1);
		sounds.cleanup();
		// Cleanup sets all 16 playing states to 0.
		assertArrayEquals(new int[16], sounds.getIsPlaying());
		sounds.playSound(1);
		assertEquals(1, sounds.getIsPlaying()[1]);
		// Playing after cleanup creates a new player, the last one in the list. It still gets 0.5
		// · 0.5, so the master volume and factors outlive cleanup.
		assertEquals(0.25f, volume(players.get(players.size() - 1)), 0.001f);
	}

	@Test
	public void bannerGoesUpAfterTheInterstitialAndFollowsTheRenderer() {
		MyActivity activity = launch().get();
		LinearLayout banner = (LinearLayout) content(activity).getChildAt(1);
		// The banner is laid out at the top of the screen.
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		MyRenderer renderer = renderer(activity);
		// No frame is drawn in this test, so adReady reaches 1 without the engine; the test polls
		// for it.
		waitFor(() -> renderer.adReady == 1);
		// The flag is carried over to the AdView on the main thread, which is why each change is
		// polled.
		renderer.adViewVisible = false;
		waitFor(() -> activity.adView.getVisibility() == View.GONE);
		renderer.adViewVisible = true;
		waitFor(() -> activity.adView.getVisibility() == View.VISIBLE);
		quit(activity);
	}

	@Test
	public void fullVersionOpensTheStoreThenTheWebPageOnTheNextSurfaceAndQuits() {
		MyActivity activity = launch().get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		// Slot 18 at 2 opens the market page of the other package and sets redirectionstarted.
		frame(renderer, digits(18, 2));
		assertEquals("market://details?id=com.lorvoTor.Athletics", started(activity).getDataString());
		assertEquals(1, renderer.redirectionstarted);
		ShadowMyRenderer.init = null;
		// Once a redirection has started, the next surface skips nativeInit, opens the https page
		// and finishes the activity.
		renderer.onSurfaceCreated(null, null);
		assertNull(ShadowMyRenderer.init);
		assertEquals("https://play.google.com/store/apps/details?id=com.lorvoTor.Athletics", started(activity).getDataString());
		waitFor(activity::isFinishing);
		ShadowMyRenderer.rendered = null;
		// Once finishing, a frame no longer reaches the engine.
		renderer.onDrawFrame(null);
		assertNull(ShadowMyRenderer.rendered);
	}

	@Test
	public void backAsksInThePlayersLanguageAndNoKeepsPlaying() {
		MyActivity activity = launch().get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		activity.onBackPressed();
		AlertDialog dialog = press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
		// No leaves the game running.
		assertFalse(activity.isFinishing());

		// Korean has a quit message but no rate message.
		Locale.setDefault(Locale.KOREAN);
		// The language is read again from the default locale on each new surface; Korean gives
		// code 6.
		renderer.onSurfaceCreated(null, null);
		assertEquals(6, renderer.language);
		activity.onBackPressed();
		dialog = press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("게임을 그만 하시겠습니까?", shadowOf(dialog).getMessage());
		assertEquals("예", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		renderer.askrateit = true;
		dialog = press(DialogInterface.BUTTON_NEGATIVE);
		// Korean has no rate message, so the message falls back to English while the buttons stay
		// Korean.
		assertEquals("Would you like to give your feedback on GooglePlayStore ?", shadowOf(dialog).getMessage());
		assertEquals("아니", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

		// Traditional Chinese goes by the region.
		Locale.setDefault(Locale.TAIWAN);
		renderer.onSurfaceCreated(null, null);
		// Chinese maps to 31 here because the region is Taiwan.
		assertEquals(31, renderer.language);

		// Portuguese has a code but no words: English.
		Locale.setDefault(new Locale("pt"));
		renderer.onSurfaceCreated(null, null);
		// Portuguese gets code 17 but English quit words. Yes then finishes the activity.
		assertEquals(17, renderer.language);
		activity.onBackPressed();
		dialog = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertTrue(activity.isFinishing());
	}
}
