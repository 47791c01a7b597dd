/*
 * Opens the download tapped in the list. The adapter gives the file name at the tapped position,
 * and the path is built under FileTypes.rootPath. The file then goes either to the app's audio
 * player or to another app chosen by MIME type. Alerts report files that cannot be opened.
 */
package com.velrodex.sky.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;

import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;
import com.velrodex.sky.storage.FileTypes;

import java.io.File;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	private DownloadsActivity activity;

	DownloadItemClickListener(DownloadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String fileName = this.activity.adapter
				.itemAt(position).getFileName();
		String fileExtension = android.support.v4.app.AppUtils
				.getExtension(fileName);
		String path = FileTypes.rootPath + "/" + fileName;
		File fileToPlay = new File(path);
		// A missing or empty extension, or a file not on disk, skips both routes and shows the
		// open-file error below.
		if (fileExtension != null && fileExtension.length() > 0
				&& fileToPlay.exists()) {
			Intent file;
			// Audio extensions, matched in lower case, go to AudioPlayerActivity. Everything else
			// goes to an ACTION_VIEW intent with the MIME type from MimeTypeMap, which is null for
			// unknown extensions; when no app takes it, the no-app alert is shown.
			if (FileTypes.audioExtensions.contains(fileExtension
					.toLowerCase())) {
				file = new Intent(this.activity,
						AudioPlayerActivity.class);
				// The player receives the file's full path, not just its name, under PARAM_PATH.
				file.putExtra("PARAM_PATH", fileToPlay.getPath());

				this.activity.startActivity(file);
			} else {
				file = new Intent();
				file.setAction(Intent.ACTION_VIEW);

				String type = MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(fileExtension.toLowerCase());

				file.setDataAndType(Uri.fromFile(fileToPlay), type);
				// Only this branch needs the catch, because an implicit intent can find no
				// matching app, while the player intent names its target class.
				try {
					this.activity.startActivity(file);
				} catch (ActivityNotFoundException e) {
					android.support.v4.app.AppUtils.showMessage(this.activity,
							R.string.msg_error_no_app_open, AppMsg.STYLE_ALERT);
				}
			}
		} else {
			android.support.v4.app.AppUtils.showMessage(this.activity,
					R.string.msg_error_open_file, AppMsg.STYLE_ALERT);
		}
	}
}
