package com.z1025.bestFun;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.z1025.until.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the tone that MusicView hands on ("mp3" is its file name, "raw_id" its raw resource) as
 * the ringtone of one contact that the user picks.
 */
public class ContactRing extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			Bundle b = getIntent().getExtras();
			// The same file as MusicView.setRing writes, copied only when it is not there yet.
			String root = MusicView.getSDPath() + "/" + getString(R.string.recommand_dir);
			if (FileUtil.folderExistOrCreate(root)) {
				String filepath = root + b.getString("mp3");
				if (!FileUtil.fileExist(filepath)) {
					InputStream in = getResources().openRawResource(b.getInt("raw_id"));
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(filepath);
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
					} catch (IOException e) {
						// A failed copy leaves no file, so the contact keeps its ringtone.
						new File(filepath).delete();
						Log.i("setring", e.getMessage());
					} finally {
						try {
							if (out != null)
								out.close();
							in.close();
						} catch (IOException e) {
							Log.i("setring", e.getMessage());
						}
					}
				}
				if (FileUtil.fileExist(filepath)) {
					ContentValues values = new ContentValues();
					values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(filepath)).toString());
					getContentResolver().update(data.getData(), values, null, null);
					Toast.makeText(getApplicationContext(), R.string.setContactSucceed, Toast.LENGTH_SHORT).show();
				}
			}
		}
		finish();
	}
}
