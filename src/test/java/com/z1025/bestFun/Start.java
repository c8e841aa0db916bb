package com.z1025.bestFun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app on Robolectric: `mvn -B test -Dtest=Start`. It plays the host's part (a mounted
 * card, the audio decoder's media info for each tone, the media store stand-in), launches Main,
 * follows the intent it started to MusicView and prints what the player shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final int DURATION = 1000;

	@Test
	public void start() throws Exception {
		MusicView view = launch().get();
		System.out.println(text(view, R.id.music_title) + " " + text(view, R.id.music_time));
	}

	/** Runs Main as the launcher does and returns the MusicView it opened, once its title shows. */
	static ActivityController<MusicView> launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Field tone : R.raw.class.getFields()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.z1025.bestFun/" + tone.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		ActivityController<MusicView> controller = Robolectric.buildActivity(MusicView.class, started).setup();
		awaitTitle(controller.get());
		return controller;
	}

	/** Gives the setup thread time to post message 0 and runs the main looper until the title shows. */
	static void awaitTitle(MusicView view) throws InterruptedException {
		for (int i = 0; i < 100 && text(view, R.id.music_title).isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(MusicView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
