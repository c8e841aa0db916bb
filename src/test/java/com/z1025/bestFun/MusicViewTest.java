/*
 * Drives MusicView on Robolectric after Start.launch has opened it through Main, with every raw
 * tone given a 1000 ms duration, and checks what the player shows and does. Each test gets a fresh
 * controller and activity from launch, and stopThreads clears the activity's flag afterwards.
 * Helpers click a view and run the main looper, read the private player by reflection, answer the
 * latest alert dialog, and read back the media store row and system settings that a set action
 * leaves. The contact tests follow the intent MusicView starts into ContactRing and hand it a pick
 * result.
 */
package com.z1025.bestFun;

import static com.z1025.bestFun.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicViewTest {
	private ActivityController<MusicView> controller;
	private MusicView view;

	@Before
	public void launch() throws Exception {
		controller = Start.launch();
		view = controller.get();
	}

	@After
	public void stopThreads() {
		// The loading-dialog test takes this same step for its second activity, and back is
		// expected to leave flag false as well.
		view.flag = false;
	}

	/**
	 * Idling the main looper after the click runs the work the click posted, so assertions see its
	 * result.
	 */
	private void click(int id) {
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The field is read on each call, so a test that needs one player across a change keeps its
	 * own reference, as the back test does.
	 */
	private MediaPlayer player() {
		return ReflectionHelpers.getField(view, "currentMediaPlayer");
	}

	private void assertTitle(String title) {
		assertEquals(title, text(view, R.id.music_title));
	}

	@Test
	public void startPlaysTheFirstTone() {
		// The time text differs per tone (00:20 here, 00:04 for the last) even though every tone
		// was given 1000 ms, while the seek bar's max follows those 1000 ms.
		assertTitle("(1/37)   Baby Laugh.mp3");
		assertEquals("00:20", text(view, R.id.music_time));
		assertTrue(player().isPlaying());
		assertEquals(Start.DURATION, ((SeekBar) view.findViewById(R.id.probar)).getMax());
	}

	@Test
	public void theLoadingDialogHoldsTapsUntilTheFirstTonePlays() throws Exception {
		// A second activity from the same intent shows its loading dialog, which must be gone once
		// its title appears.
		MusicView second = Robolectric.buildActivity(MusicView.class, view.getIntent()).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Start.awaitTitle(second);
		second.flag = false;
		assertFalse(loading.isShowing());
	}

	@Test
	public void nextAndPrevWrapAtBothEnds() {
		// Prev from tone 1 wraps to 37, and next from 37 wraps back to 1.
		click(R.id.to_lef_ring);
		assertTitle("(37/37)   Excuse Me Darling.mp3");
		assertEquals("00:04", text(view, R.id.music_time));
		click(R.id.to_right_ring);
		assertTitle("(1/37)   Baby Laugh.mp3");
		click(R.id.to_right_ring);
		assertTitle("(2/37)   Check Your Message.mp3");
		assertTrue(player().isPlaying());
	}

	@Test
	public void playPauseTogglesThePlayerAndItsBackground() {
		click(R.id.btn_pause_play);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.s_play, shadowOf(view.findViewById(R.id.btn_pause_play).getBackground()).getCreatedFromResId());
		click(R.id.btn_pause_play);
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.pause, shadowOf(view.findViewById(R.id.btn_pause_play).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theEndOfAToneMovesOnAndWrapsAfterTheLast() {
		// Running the looper for one tone's length lets tone 1 finish and move on to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Start.DURATION));
		assertTitle("(2/37)   Check Your Message.mp3");
		click(R.id.btn_pause_play);
		assertFalse(player().isPlaying());
		// Prev twice from tone 2 gives 1, then 37. Ending on 1/37 after another tone's length
		// shows that choosing a tone after a pause plays it, and that the end of the last tone
		// wraps to the first.
		click(R.id.to_lef_ring);
		click(R.id.to_lef_ring);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Start.DURATION));
		assertTitle("(1/37)   Baby Laugh.mp3");
	}

	@Test
	public void backStopsAndReleasesThePlayerAndDestroysTheAd() {
		MediaPlayer player = player();
		click(R.id.btn_pause_play);
		// Volume up is not consumed, so the system still handles it.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(view.isFinishing());
		assertFalse(view.flag);
		controller.pause().stop().destroy();
		// Entry 0 of this tag is the loadAd line, so the destroy log is entry 1.
		assertEquals("destroy", ShadowLog.getLogsForTag("AdView").get(1).msg);
	}

	@Test
	public void theAdRequestCarriesTheKey1Keywords() {
		HashSet<String> keywords = new HashSet<String>(Arrays.asList(view.getResources().getStringArray(R.array.key1)));
		// The line has the form AdView.loadAd writes, with the key1 strings as a set.
		assertEquals("loadAd keywords=" + keywords + " testing=false", ShadowLog.getLogsForTag("AdView").get(0).msg);
	}

	/**
	 * The click opens the dialog; the button press and the following idle carry out its answer.
	 */
	private void answer(int id, int button) {
		click(id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File onCard(String name) {
		return new File(Environment.getExternalStorageDirectory(), "bestFun/" + name);
	}

	/** The media store row for the file, as its _id, is_ringtone, is_alarm and is_notification. */
	private String row(File file) {
		// Matching on DATA finds the tone's row by its absolute path, and exactly one row must
		// exist. With no projection, column 0 is _id. Flags are looked up by name and joined as
		// ringtone, alarm, notification, so "1 100" is row 1 set as ringtone only.
		Cursor cur = view.getContentResolver().query(media(file), null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		return cur.getLong(0) + " " + cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE))
				+ cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.IS_ALARM))
				+ cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
	}

	/** The media store's uri for the file, as the device gives it. */
	private Uri media(File file) {
		return MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	}

	/**
	 * Gives null for a setting that was never written, which the cancel test relies on.
	 */
	private String setting(String name) {
		return Settings.System.getString(view.getContentResolver(), name);
	}

	@Test
	public void okSetsTheToneAsTheRingtone() {
		answer(R.id.btn_setRing, DialogInterface.BUTTON_POSITIVE);
		File file = onCard("Baby Laugh.mp3");
		assertTrue(file.length() > 0);
		assertEquals("1 100", row(file));
		// The ringtone setting is the media uri with the row id appended, e.g. ".../1".
		assertEquals(ContentUris.withAppendedId(media(file), 1).toString(), setting(Settings.System.RINGTONE));
		assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmThenNotificationReuseTheRowAndSetTheirOwnDefaults() {
		// Alarm and then notification leave a single row with id 1, each answer replacing the
		// flags, so the row goes "1 010" then "1 001" while both settings hold the same uri.
		answer(R.id.btn_setAlarm, DialogInterface.BUTTON_POSITIVE);
		File file = onCard("Baby Laugh.mp3");
		assertEquals("1 010", row(file));
		String uri = ContentUris.withAppendedId(media(file), 1).toString();
		assertEquals(uri, setting(Settings.System.ALARM_ALERT));
		answer(R.id.btn_setSms, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 001", row(file));
		assertEquals(uri, setting(Settings.System.NOTIFICATION_SOUND));
		assertEquals("Notification sound set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelChangesNothing() {
		// The negative button writes no file, no setting and no toast.
		answer(R.id.btn_setRing, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(onCard("Baby Laugh.mp3").exists());
		assertNull(setting(Settings.System.RINGTONE));
		assertNull(ShadowToast.getLatestToast());
	}

	private ContactRing pickContact(int result, Intent data) {
		click(R.id.btn_setContact);
		// The click starts ContactRing, which is built from that intent; its onCreate must ask for
		// a contact pick.
		ContactRing contactRing = Robolectric.buildActivity(ContactRing.class, shadowOf(view).getNextStartedActivity()).setup().get();
		Intent pick = shadowOf(contactRing).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// The result is delivered whether or not it is OK, and ContactRing finishes in both cases.
		shadowOf(contactRing).receiveResult(pick, result, data);
		assertTrue(contactRing.isFinishing());
		return contactRing;
	}

	@Test
	public void aPickedContactGetsTheCurrentTone() {
		// Moving to tone 2 first shows that ContactRing receives the current tone, "Check Your
		// Message.mp3", and not the first one.
		click(R.id.to_right_ring);
		Uri contact = Uri.parse("content://com.android.contacts/contacts/7");
		ContactRing contactRing = pickContact(Activity.RESULT_OK, new Intent().setData(contact));
		File file = onCard("Check Your Message.mp3");
		assertTrue(file.length() > 0);
		ShadowContentResolver.UpdateStatement update = shadowOf(contactRing.getContentResolver()).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		// The picked contact's uri is updated with CUSTOM_RINGTONE set to the copied file's file
		// uri.
		assertEquals(Uri.fromFile(file).toString(), update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void aCancelledPickChangesNothing() {
		// A cancelled pick with no data copies no file and makes no update.
		ContactRing contactRing = pickContact(Activity.RESULT_CANCELED, null);
		assertFalse(onCard("Baby Laugh.mp3").exists());
		assertTrue(shadowOf(contactRing.getContentResolver()).getUpdateStatements().isEmpty());
	}
}
