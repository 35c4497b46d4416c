/*
 * Reads and writes whole files as byte arrays in the app's private files directory, swallowing
 * every I/O error so callers get null or nothing instead of an exception. Subclasses can override
 * both methods to transform the bytes around these calls.
 */
package cn.com.ralvilix.db;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteFileStore {
	private Context context;
	
	public ByteFileStore(Context context) {
		this.context = context;
	}
	
	public byte[] readFile(String filename) {
		FileInputStream inputStream = null;
		byte[] data = null;
		try {
			inputStream = context.openFileInput(filename);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks until read returns -1, so a file of any length ends up in
			// one array.
			for (int n = inputStream.read(buffer); n != -1; n = inputStream.read(buffer)) {
				stream.write(buffer, 0, n);
			}
			stream.close();
			data = stream.toByteArray();
		} catch (IOException e) {
			// A missing file also lands here, since FileNotFoundException is an IOException.
			data = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	// data为null时删除该文件
	public void writeFile(String filename, final byte[] data) {
		if (data == null) {
			File filesDir = context.getFilesDir();
			File file = new File(filesDir, filename);
			file.delete();
		} else {
			FileOutputStream outputStream = null;
			try {
				// MODE_PRIVATE replaces any existing content; a failed write is silent and may
				// leave a partial file.
				outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
				outputStream.write(data);
			} catch (IOException e) {
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
