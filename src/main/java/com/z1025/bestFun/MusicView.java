/*
 * Plays a fixed list of bundled audio clips one after another in a full-screen player, and lets
 * the user make the current clip the default ringtone, alarm or notification sound, or pass it to
 * ContactRing. onCreate shows a loading dialog and starts a thread that calls initRings, waits
 * until a player exists, then posts message 0 so myHandler starts playback on the main thread.
 * Track changes from the buttons and from the completion listeners all move currentIndex and post
 * message 1, which replaces the player. Setting a default goes through setRing, which copies the
 * raw resource to external storage with saveRawRingTocard and writefile, then setRinged registers
 * or updates it in MediaStore. goOn starts polling threads that move the seek bar while flag stays
 * true.
 */
package com.z1025.bestFun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.z1025.until.FileUtil;
import com.z1025.until.Ring;
import com.z1025.until.RingVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicView extends Activity {
	/**
	 * Number of clips in items, set by initRings and used as the upper bound for next, previous
	 * and wrap-around; static, so it is shared by every instance.
	 */
	private static int size = 0;
	private static int index = 0;
	/**
	 * Set true by the completion listeners and back to false by message 1 and the navigation
	 * buttons; the play/pause button checks it.
	 */
	public static boolean isFinished=false;
	private ImageButton btn_pause_play ;
	private SeekBar proBar;
	private Button nextButton,prevButton;
	private TextView tv_title, tv_time;
	/**
	 * Position in items of the clip now loaded; every track change goes through this value before
	 * message 1 is posted.
	 */
	private static int currentIndex = 0;
	/**
	 * Maps a type name to its clip list; initRings puts only one key, Ring.Fashion.name().
	 */
	private HashMap<String, List<RingVo>> rings = null;
	/**
	 * Read from the intent extra "type" and used as the key into rings everywhere a clip is looked
	 * up.
	 */
	private String currentType = null;
	/**
	 * Keeps every goOn polling loop running; initRings sets it and the back key clears it.
	 */
	public boolean flag = false;
	private List<RingVo> items;
	/**
	 * Stays null until initRings creates the first player; the loading thread in onCreate polls
	 * for it to become non-null.
	 */
	private MediaPlayer currentMediaPlayer = null;
	private ProgressDialog progressDialog = null;
	private Button btn_conTac,btn_Alarm,btn_Ringtone,btn_Notification;
	private AdView adView;

	/**
	 * This handler is created on the main thread, so handleMessage runs there. Background threads
	 * and player callbacks post messages here instead of touching views. Message 0 starts the
	 * player made in initRings and dismisses the loading dialog, which holds taps until then.
	 * Message 1 releases the current player and builds a new one for currentIndex.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 公共区域变量值修改
			if (msg.what == 0) {
				// For a list of 37 clips with currentIndex 0, the title becomes "(1/37)   Baby
				// Laugh.mp3", a 1-based position followed by the remark.
				Log.v("msg", "currentMediaPlayoer");
				progressDialog.dismiss();
				currentMediaPlayer.start();
				goOn();
				// tv_title and tv_time are looked up only here, and message 1 writes to them too,
				// so message 1 depends on message 0 having run first.
				tv_title = findViewById(R.id.music_title);
				tv_title.setText("("+(currentIndex+1)+"/"+items.size()+")   "+rings.get(currentType).get(currentIndex).get_remark());
				tv_time = findViewById(R.id.music_time);
				tv_time.setText(rings.get(currentType).get(index).get_len());
			} else if(msg.what == 1){
				// The old player is released before a new one is created, so only one player holds
				// audio resources at a time.
				if (currentMediaPlayer != null) {
					currentMediaPlayer.release();
				}
				currentMediaPlayer = MediaPlayer.create(MusicView.this,items.get(currentIndex).get_id());
				// Players built here wrap around: after the last clip, for example index 36 of 37,
				// currentIndex goes back to 0 and playback continues.
				currentMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isFinished=true;
						if(currentIndex<(size-1))
						{
							currentIndex = currentIndex + 1;
							myHandler.sendEmptyMessage(1);
						}else{
							currentIndex=0;
							myHandler.sendEmptyMessage(1);
						}
					}
				});
				// Returning false from onError makes MediaPlayer call the completion listener, so
				// a playback error moves on to the next clip.
				currentMediaPlayer.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {

						return false;
					}
				});
				currentMediaPlayer.start();				
				// Cleared only after the new player has started, which lets the play/pause button
				// act on it again.
				isFinished=false;
				tv_title.setText("("+(currentIndex+1)+"/"+items.size()+")   "+rings.get(currentType).get(currentIndex).get_remark());
				tv_time.setText(rings.get(currentType).get(currentIndex).get_len());
				// Each call starts another polling thread, and all of them run until flag becomes
				// false.
				goOn();
			}
		}

	};

	/**
	 * Runs on the loading thread started in onCreate. The intent must carry a "type" extra equal
	 * to Ring.Fashion.name(), the only key put in rings; any other value leaves items null. The
	 * method ends by creating the first player, and that assignment is the signal the loading
	 * thread waits for.
	 */
	public void initRings() {
		rings = new HashMap<String, List<RingVo>>();
		items = new ArrayList<RingVo>();
		// Arguments are raw resource id, shown length, size text, file name, and remark; the
		// remark is used both as the display title and as the saved file name.
		items.add(setRingVo(R.raw.a, "00:20","140KB", "a.MP3","Baby Laugh.mp3"));
		items.add(setRingVo(R.raw.b, "00:04","80KB", "b.MP3","Check Your Message.mp3"));
		items.add(setRingVo(R.raw.c, "00:07", "118KB","c.MP3","Children funny.mp3"));
		items.add(setRingVo(R.raw.d, "00:13", "94KB","d.MP3","Sms ring.mp3"));
		items.add(setRingVo(R.raw.e, "00:22","152KB",  "e.MP3","Dogs Singing.mp3"));
		items.add(setRingVo(R.raw.f, "00:12", "86KB","f.MP3","Funny Cellphone.mp3"));
		items.add(setRingVo(R.raw.g, "00:18", "124KB","g.MP3","Funny Funny Funny.mp3"));
		items.add(setRingVo(R.raw.h, "00:26", "181KB","h.MP3","Ipl Vs Zoo Zoo.mp3"));
		items.add(setRingVo(R.raw.i, "00:02", "38KB","i.MP3","Text Message.mp3"));
		items.add(setRingVo(R.raw.j, "00:03", "25KB","j.MP3","Strange laugh.mp3"));
		items.add(setRingVo(R.raw.k, "00:13", "95KB","k.MP3","Harsh.mp3"));
		items.add(setRingVo(R.raw.l, "00:22", "151KB","l.MP3","Funny Ringtone New.mp3"));
		items.add(setRingVo(R.raw.m, "00:28", "195KB","m.MP3","Funny Remix.mp3"));
		items.add(setRingVo(R.raw.n, "00:28","192KB",  "n.MP3","Funny ring.mp3"));
		items.add(setRingVo(R.raw.o, "00:20", "137KB","o.MP3","Funny sms.mp3"));
		items.add(setRingVo(R.raw.p, "00:29", "113KB","p.MP3","Baby.mp3"));
		items.add(setRingVo(R.raw.q, "00:29", "113KB","q.MP3","Coca Cola New Ad2011.mp3"));
		items.add(setRingVo(R.raw.r, "00:04", "31KB","r.MP3","Cool Funny.mp3"));
		items.add(setRingVo(R.raw.s, "00:29", "199KB","s.MP3","Funny laugh.mp3"));
		items.add(setRingVo(R.raw.t, "00:13", "94KB","t.MP3","Funny Sms ring.mp3"));
		items.add(setRingVo(R.raw.u, "00:17", "118KB","u.MP3","Funny Message.mp3"));
		items.add(setRingVo(R.raw.v, "00:06", "45KB","v.MP3","You have Message.mp3"));
		items.add(setRingVo(R.raw.w, "00:28","193KB", "w.MP3","Titanic Funny.mp3"));
		items.add(setRingVo(R.raw.x, "00:19","133KB", "x.MP3","Hamster Song.mp3"));
		items.add(setRingVo(R.raw.y, "00:29","193KB", "y.MP3","Funny rington.mp3"));
		items.add(setRingVo(R.raw.z, "00:08","65KB", "z.MP3","Funny Romance.mp3"));
		items.add(setRingVo(R.raw.a_1, "00:29", "114KB","a_1.MP3","Crowing Daybreak.mp3"));
		items.add(setRingVo(R.raw.a_2, "00:07", "53KB","a_2.MP3","Excuse Me Boss.mp3"));
		items.add(setRingVo(R.raw.a_3, "00:12", "88KB","a_3.MP3","Funny Ghost.mp3"));
		items.add(setRingVo(R.raw.a_4, "00:28", "197KB","a_4.MP3","Funny.mp3"));
		items.add(setRingVo(R.raw.a_5, "00:17", "116KB","a_5.MP3","Mama Mama Mms.mp3"));
		items.add(setRingVo(R.raw.a_6, "00:07", "53KB","a_6.MP3","Zzzzzz.mp3"));
		items.add(setRingVo(R.raw.a_7, "00:12", "83KB","a_7.MP3","Suspense.mp3"));
		items.add(setRingVo(R.raw.a_8, "00:43", "171KB","a_8.MP3","Who Let The Dogs Out.mp3"));
		items.add(setRingVo(R.raw.a_9, "00:12", "75KB","a_9.MP3","Nice.mp3"));
		items.add(setRingVo(R.raw.a_10, "00:10", "75KB","a_10.MP3","Funny Tone.mp3"));
		items.add(setRingVo(R.raw.a_11, "00:04", "70KB","a_11.MP3","Excuse Me Darling.mp3"));
		rings.put(Ring.Fashion.name(), items);
		// Set before message 0 calls goOn, so the polling loop started there runs.
		flag = true;
		currentIndex = 0;
		Bundle b = this.getIntent().getExtras();
		currentType = b.getString("type");
		items = rings.get(currentType);
		size = items.size();
		currentMediaPlayer = MediaPlayer.create(MusicView.this,
				items.get(currentIndex).get_id());
		// This listener, which belongs to the first player only, stops after the last clip instead
		// of wrapping; players made by message 1 wrap to 0.
		currentMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isFinished=true;
				if(currentIndex<(size-1)){
					currentIndex = currentIndex + 1;
					myHandler.sendEmptyMessage(1);
				}
			}
		});
		currentMediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				return false;
			}
		});		
	}

	/**
	 * Copies the five values into a new RingVo; note the argument order is length before size.
	 */
	private RingVo setRingVo(int _id, String _len,String _size,String _name,String _remark) {
		RingVo ringVo = new RingVo();
		ringVo.set_id(_id);
		ringVo.set_len(_len);
		ringVo.set_name(_name);
		ringVo.set_remark(_remark);
		ringVo.set_size(_size);
		return ringVo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is needed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player_view);
		// An indeterminate dialog that stays up, holding taps, until message 0 dismisses it.
		progressDialog = ProgressDialog.show(MusicView.this,getResources().getString(R.string.note),getResources().getString(R.string.oneconfig), true);
		
		// The local flag shadows the field of the same name and makes initRings run only once. The
		// loop then sleeps in 400 ms steps until currentMediaPlayer is set.
		new Thread(new Runnable() {
			boolean flag = true;

			@Override
			public void run() {
				while (currentMediaPlayer == null) {
					try {
						if (flag) {
							initRings();
							flag = false;
						}
						Thread.sleep(400);
					} catch (InterruptedException e) {
					}
				}
				// Playback and view updates are posted to the main-thread handler rather than done
				// on this thread.
				myHandler.sendEmptyMessage(0);
			}
		}).start();
		isFinished=false;
		proBar = findViewById(R.id.probar);
		btn_pause_play=findViewById(R.id.btn_pause_play);
		btn_pause_play.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// isFinished is set when a track completes and cleared when message 1 starts the
				// next one, so this toggle does nothing only while no track follows.
				if (index <= (size - 1)&& !isFinished) {
					if (currentMediaPlayer.isPlaying()) {
						currentMediaPlayer.pause();
						btn_pause_play.setBackgroundResource(R.drawable.s_play);
					} else {
						currentMediaPlayer.start();
						btn_pause_play.setBackgroundResource(R.drawable.pause);
					}
				}
			}
		});
		// At the first clip the index wraps to the last one, for example 0 becomes 36 when size is
		// 37; otherwise any playing clip is stopped and the index steps back by one.
		prevButton=findViewById(R.id.to_lef_ring);
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentIndex > 0) {
					if (currentMediaPlayer != null
							&& currentMediaPlayer.isPlaying()) {
						currentMediaPlayer.stop();
					}
					currentIndex = currentIndex - 1;
					isFinished=false;
					myHandler.sendEmptyMessage(1);
				} else {
					currentIndex = size - 1;
					myHandler.sendEmptyMessage(1);
				}
			}
		});
		// At the last clip the index wraps to 0; otherwise any playing clip is stopped and the
		// index steps forward by one.
		nextButton=findViewById(R.id.to_right_ring);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentIndex < (size - 1)) {
					if (currentMediaPlayer != null
							&& currentMediaPlayer.isPlaying()) {
						currentMediaPlayer.stop();
					}
					currentIndex = currentIndex + 1;
					isFinished=false;
					myHandler.sendEmptyMessage(1);
				} else {
					currentIndex = 0;
					myHandler.sendEmptyMessage(1);
				}
			}
		});
		// Passes "Ring" with the current clip's raw id and remark; the remark becomes the name of
		// the copied file.
		btn_Ringtone = findViewById(R.id.btn_setRing);
		btn_Ringtone.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				alert(getString(R.string.cub),getString(R.string.isSetRing),"Ring",rings.get(currentType).get(currentIndex).get_id(),rings.get(currentType).get(currentIndex).get_remark());
			}
		});
		// Same as the ringtone button, but with type "Alarm" and the alarm prompt.
		btn_Alarm = findViewById(R.id.btn_setAlarm);	
		btn_Alarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert(getString(R.string.cub),getString(R.string.isSetAlarm),"Alarm",rings.get(currentType).get(currentIndex).get_id(),rings.get(currentType).get(currentIndex).get_remark());
			}
		});
		// Same flow with type "Sms", which setRinged maps to the notification sound.
		btn_Notification = findViewById(R.id.btn_setSms);	
		btn_Notification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert(getString(R.string.cub),getString(R.string.isSetNotification),"Sms",rings.get(currentType).get(currentIndex).get_id(),rings.get(currentType).get(currentIndex).get_remark());
			}
		});
		// ContactRing receives type "raw", the current clip's remark under "mp3", and its resource
		// id under "raw_id".
		btn_conTac = findViewById(R.id.btn_setContact);
		btn_conTac.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", "raw");
				bundle.putString("mp3", rings.get(currentType)
						.get(currentIndex).get_remark());
				bundle.putInt("raw_id", rings.get(currentType)
						.get(currentIndex).get_id());
				intent.putExtras(bundle);
				intent.setClass(MusicView.this, ContactRing.class);
				startActivity(intent);
			}
		});
		adView = this.findViewById(R.id.adView);
		// 生成广告请求
		AdRequest request = new AdRequest();
		// Keywords come from a string array; putting them in a set collapses any duplicates.
		Set<String> keywords = new HashSet<String>();
		String[] strKeywords = getResources().getStringArray(R.array.key1);
		for (int i = 0; i < strKeywords.length; i++) {
			keywords.add(strKeywords[i]);
		}
		request.setKeywords(keywords); // 设置广告匹配的关键词
		request.setTesting(false); // 设置是否为测试模式
		// 开始载入广告
		adView.loadAd(request);
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * The seek bar maximum is set only when a clip is already playing. The new thread copies the
	 * playback position into the bar every 800 ms, and any exception, such as one thrown by a
	 * released player, is swallowed so the loop keeps going.
	 */
	public void goOn() {
		if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
			proBar.setMax(currentMediaPlayer.getDuration());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (flag) {
					try {
						if (currentMediaPlayer != null
								&& currentMediaPlayer.isPlaying()) {
							proBar.setProgress(currentMediaPlayer
									.getCurrentPosition());
						}
						Thread.sleep(800);
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * The file path is the directory string followed directly by name, so the directory resource
	 * must end with a separator; for example, "/mnt/sdcard" plus "/" plus "rings/" plus "Baby.mp3"
	 * gives "/mnt/sdcard/rings/Baby.mp3".
	 */
	public void setRing(int raw_id,String name,String type){
		String root = getSDPath() + "/" + getString(R.string.recommand_dir);
		if (FileUtil.folderExistOrCreate(root)) {
			String filepath = root + name;
			// An existing file of that name is reused without copying the resource again. A copy
			// that failed leaves no file, and no default is set.
			if (!FileUtil.fileExist(filepath)) {
				saveRawRingTocard(raw_id, filepath);
			} 
			if (FileUtil.fileExist(filepath))
				setRinged(filepath,type);
		}
	}
	
	/**
	 * Looks up a MediaStore row whose DATA column equals the path. If a row is found, its flags
	 * are updated and its id is used; otherwise a new row is inserted. The new row or id becomes
	 * the system default for the chosen type. The three branches differ only in which IS_ flag is
	 * true, the RingtoneManager type, and the toast. A type other than "Ring", "Alarm" or "Sms"
	 * does nothing.
	 */
	public void setRinged(String pathmp3,String type) {
		File sdfile = new File(pathmp3);
		ContentValues values = new ContentValues();
		// getContentUriForPath chooses the internal or external audio table based on where the
		// path lies.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
		Uri newUri;
		if(type.equals("Ring")){
			Cursor cur = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 }, null);
			// moveToFirst returns false on an empty cursor, so a file that is not indexed yet
			// takes the insert branch.
			if (cur.moveToFirst() && cur.getCount() > 0) {
				// Column 0 is read as the row id, which is appended to the table URI to form the
				// default's URI.
				String _id = cur.getString(0);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				getContentResolver().update(uri, values,MediaStore.MediaColumns.DATA + "=?",new String[] { pathmp3 });
				
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE, newUri);
			} else {
				// A new row needs the path, a title taken from the file name, and a MIME type in
				// addition to the flags.
				values.put(MediaStore.MediaColumns.DATA,sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
	
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	
				// insert returns the URI of the new row, which becomes the default directly.
				newUri = getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE, newUri);
			}
			// The cursor is closed on both branches, after the default has been set.
			cur.close();
			Toast.makeText(getApplicationContext(),R.string.setRingtoneSucceed, Toast.LENGTH_SHORT).show();
		}else if(type.equals("Alarm")){
			Cursor cur = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 }, null);
			if (cur.moveToFirst() && cur.getCount() > 0) {
				String _id = cur.getString(0);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				getContentResolver().update(uri, values,MediaStore.MediaColumns.DATA + "=?",new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM, newUri);
			}else{
				values.put(MediaStore.MediaColumns.DATA,
						sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");		
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				
				newUri = getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM, newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(),R.string.setAlarmSucceed, Toast.LENGTH_SHORT).show();
		}else if(type.equals("Sms")){
			Cursor cur = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 }, null);
			if (cur.moveToFirst() && cur.getCount() > 0) {
				String _id = cur.getString(0);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				getContentResolver().update(uri, values,MediaStore.MediaColumns.DATA + "=?",new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, newUri);
			}else{
				values.put(MediaStore.MediaColumns.DATA,
						sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");		
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				
				newUri = getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(),R.string.setNotificationSucceed, Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * 返回SD卡根目录，未挂载时返回空字符串
	 */
	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String path = "";
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return path;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and releases the player, playing or paused, and clears flag.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (currentMediaPlayer != null) {
				currentMediaPlayer.stop();
				// Clearing flag ends every goOn polling loop after its current sleep.
				flag = false;
				currentMediaPlayer.release();
			}
			finish();
			return true;
		}
		// Other keys, such as volume, go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * AlertDialog
	 * @param msgTitle Title
	 * @param msgString Message
	 * @param type set ring,alarm or notification
	 * @param mp3 id
	 * @param filename name
	 */
	public void alert(String msgTitle,String msgString,final String type,final int mp3,final String filename) {
		// Confirming calls setRing with one of the three known types. Cancel only closes the
		// dialog, and any other type string does nothing even on confirm.
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if(type.equals("Ring")){
									setRing(mp3, filename,"Ring");
								}else if(type.equals("Alarm")){
									setRing(mp3, filename,"Alarm");
								}else if(type.equals("Sms")){
									setRing(mp3, filename,"Sms");
								}							
							}

						})
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}

						}).show();

	}
	
	public void saveRawRingTocard(int raw_id,String saveFile){
		InputStream inputStream = null;
		try{
			// The buffer is sized by available() and read into repeatedly until end of stream,
			// then written out in one call. An IOException is only logged, which leaves no file,
			// so setRing then skips setting the default.
			inputStream = getResources().openRawResource(raw_id);			
			byte[] reader = new byte[inputStream.available()];
			while (inputStream.read(reader) != -1) { }
			writefile(reader,saveFile);
		}catch(IOException e){Log.i("setring", e.getMessage());}finally{
				if (inputStream != null)
		            try {
		                inputStream.close();
		            } catch (IOException e) {
		            	Log.i("setring", e.getMessage());
		            }
		}
	}
	
	public void writefile(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// The stream overwrites an existing file. Any IOException is shown as a toast instead
			// of being thrown, and the partial file is deleted.
			file.createNewFile();
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			new File(path).delete();
			DisplayToast(e.toString());
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					Log.i("setring", e.getMessage());
				}
		}
	}
	
	/**
	 * Short toast helper; writefile uses it to show write errors.
	 */
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
