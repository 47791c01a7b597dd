/*
 * Static helpers for network state, handler messages, on-screen messages, local file names and
 * decoding local files and images. None of them keeps state, so they can be called in any order.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.FileTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The app's static helpers. A downloaded item is kept under FileTypes.rootPath as its id, a dot and
 * the extension of its name, so getBaseName() of that local name gives the id back.
 */
public final class AppUtils {

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the null check turns
		// that into false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Message newMessage() {
		Message msg = new Message();
		msg.setData(new Bundle());
		return msg;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void showMessage(Activity activity, int resId, AppMsg.Style style) {
		AppMsg.makeText(activity, resId, style).show();
	}

	public static void showMessage(Activity activity, CharSequence text, AppMsg.Style style) {
		AppMsg.makeText(activity, text, style).show();
	}

	/**
	 * The text after the last dot, case kept; "" when there is none.
	 */
	public static String getExtension(String name) {
		int i = name.lastIndexOf('.');
		// "a.tar.gz" gives "gz", ".hidden" gives "hidden" and "notes" gives "".
		return i < 0 ? "" : name.substring(i + 1);
	}

	/**
	 * The text before the last dot, or the whole name when there is none.
	 */
	public static String getBaseName(String name) {
		int i = name.lastIndexOf('.');
		return i < 0 ? name : name.substring(0, i);
	}

	public static String getLocalName(DriveItem item) {
		// An id "X" with the name "song.mp3" gives "X.mp3". A name with no dot gives "X.", whose
		// base name is still "X". The round trip needs an id without a dot.
		return item.getId() + "." + getExtension(item.getName());
	}

	/**
	 * Reads a local file, named as getLocalName names it, from FileTypes.rootPath.
	 */
	public static String readLocalFile(String name) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(FileTypes.rootPath, name)));
			char[] buffer = new char[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop. On an error, the text
			// read so far is returned.
			while ((length = reader.read(buffer)) > 0) {
				sb.append(buffer, 0, length);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Line endings: 3 = CRLF, 2 = CR, 1 = LF (also when there is no line break).
	 */
	public static int getLineEnding(String text) {
		// CRLF is checked first because CRLF text also contains "\r": "a\r\nb" gives 3, not 2.
		if (text.contains("\r\n")) {
			return 3;
		}
		return text.contains("\r") ? 2 : 1;
	}

	/**
	 * Decodes the image at the largest power-of-two reduction that still covers width x height.
	 */
	public static Bitmap decodeScaledBitmap(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// For a 4000x3000 image and a 1000x700 target: 2000x1500 and 1000x750 still cover the
		// target, but 500x375 does not, so sample ends at 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
