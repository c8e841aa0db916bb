package com.z1025.bestFun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.z1025.until.Ring;

/**
 * Launcher: opens MusicView on the Fashion list, the one list MusicView holds, and closes.
 */
public class Main extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Main.this, MusicView.class);
		intent.putExtra("type", Ring.Fashion.name());
		startActivity(intent);
		finish();
	}
}
