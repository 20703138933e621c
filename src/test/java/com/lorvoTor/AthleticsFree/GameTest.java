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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game's jobs, run as the launcher, the GL thread and the player would run them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Starts MyActivity as the launcher does and waits for the GL view and the banner. */
	static ActivityController<MyActivity> launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity activity = controller.get();
		waitFor(() -> content(activity).getChildAt(0) instanceof MyGLSurfaceView && activity.adView != null);
		return controller;
	}

	/** Idles the main looper until the condition holds, failing after 10 s. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	static ViewGroup content(MyActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	static MyRenderer renderer(MyActivity activity) {
		return ((MyGLSurfaceView) content(activity).getChildAt(0)).mRenderer;
	}

	/** Waits for the dialog that the game opens and presses one of its buttons. */
	static AlertDialog press(int button) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Waits for the next activity that the game starts. */
	static Intent started(MyActivity activity) {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Back, then Yes: ends the activity and its worker thread. */
	static void quit(MyActivity activity) {
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchShowsTheGameFullScreenOnceTheAssetsAreReady() {
		MyActivity activity = launch().get();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue(activity.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(new File(activity.getDir("Data", 0), "media9.zip").exists());
		renderer(activity).onSurfaceCreated(null, null);
		assertNotNull(ShadowMyRenderer.init);
		assertTrue(((LinearLayout) content(activity).getChildAt(1)).getChildAt(0) instanceof AdView);
		quit(activity);
	}

	@Test
	public void rateRequestYesOpensTheStorePageAndNoOpensNothing() throws InterruptedException {
		MyActivity activity = launch().get();
		MyRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		renderer.askrateit = true;
		AlertDialog dialog = press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Would you like to give your feedback on GooglePlayStore ?", shadowOf(dialog).getMessage());
		renderer.onDrawFrame(null);
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		renderer.askrateit = true;
		press(DialogInterface.BUTTON_POSITIVE);
		renderer.onDrawFrame(null);
		assertEquals("market://details?id=com.lorvoTor.AthleticsFree", started(activity).getDataString());

		// Where no store app answers, the https page is opened.
		String web = "https://play.google.com/store/apps/details?id=com.lorvoTor.AthleticsFree";
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		renderer.askrateit = true;
		press(DialogInterface.BUTTON_POSITIVE);
		renderer.onDrawFrame(null);
		assertEquals(web, started(activity).getDataString());
		quit(activity);
	}
}
