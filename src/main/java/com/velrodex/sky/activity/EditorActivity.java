/*
 * Edits a text file and saves it locally before it goes to the drive. onCreate reads the intent
 * extras, where operation 2 loads an existing local file and 1 starts an empty editor. Loaded text
 * has its line endings turned into LF for editing, and saveFile writes them back as CR or CRLF
 * when asked. The static helpers share the activity's fields (database, app, context, path,
 * editor). showFileNameDialog asks for a name; fileNameAvailable and saveText write the file under
 * "SkyDrive" in external storage. createText and updateText then run an upload or save task,
 * signing in through LiveAuthClient first when the app is not connected.
 */
package com.velrodex.sky.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

public class EditorActivity extends SherlockFragmentActivity {

	String itemName;
	String itemId;
	EditText editor;
	/**
	 * Operation code from the intent: 1 is a new file and is the default, 2 edits an existing
	 * file, and any other value makes onCreate show the open-file error.
	 */
	int operation = 1;
	
	// Line endings: 2 = CR, 3 = CRLF, otherwise LF.
	public final boolean saveFile(String fileName, int encode) {
		
		// Stays false if any step below throws, so the caller sees a failed save as false and
		// never as an exception.
		boolean saved = false;
		BufferedWriter writer = null;
		try {
			// The file goes under "SkyDrive" in external storage. FileWriter replaces any content
			// already in the file.
			File file = new File(Environment.getExternalStorageDirectory()+"/SkyDrive/" + fileName.toString());
			// mkdir creates only the last directory level, and its result is not checked, so a
			// folder that already exists does not stop the save.
			file.getParentFile().mkdir();
			if (!file.exists())
				file.createNewFile();
			
			FileWriter fileWriter = new FileWriter(file);
			writer = new BufferedWriter(fileWriter);
			// The editor holds LF-only text because onCreate strips CR on load, so this puts the
			// chosen ending back: with encode 3, "a\nb" is written as "a\r\nb", and with encode 2
			// as "a\rb".
			if (2 == encode) {
				writer.write(editor.getText().toString().replace("\n", "\r"));
			} else if (3 == encode) {
				writer.write(editor.getText().toString().replace("\n", "\r\n"));
			} else {
				writer.write(editor.getText().toString());
			}
			// close flushes the buffered text to the file, so saved is set only after the data has
			// been written without error.
			writer.close();
			saved = true;
		} catch (Exception e) {
			// writer is still null if the failure came before it was built, for example when the
			// file could not be created.
			Log.e("SDM", e.getMessage(), e);
			try {
				if (writer != null) writer.close();
			} catch (Exception e2) {
			}
		}
		
		return saved;
		
	}
	
	/**
	 * Handler built with this activity when the activity is constructed; it is package-visible so
	 * the helper classes can post save results to it.
	 */
	Handler mainHandler = new SaveResultHandler(this);
	
	String path;
	
	private Handler messageHandler = new MessageHandler(this);
	
	public final void showAlert(String message) {
		AppMsg appMsg = AppMsg.makeText(this, message, AppMsg.STYLE_ALERT);
        appMsg.setLayoutGravity(Gravity.BOTTOM);
        appMsg.show();
	}
	
	/**
	 * Wraps the text in a Bundle under "PARAM_MESSAGE" and hands it to messageHandler, so the text
	 * is shown through that handler rather than on the calling thread.
	 */
	public final void sendMessage(String message) {
		Bundle messageBundle = new Bundle();
		messageBundle.putString("PARAM_MESSAGE", message);
		Message msg = new Message();
		msg.setData(messageBundle);
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * If AppUtils.isOnline(activity) is false, only the network error alert is shown. If the app is already
	 * connected, the task runs at once; otherwise the auth listener carries fileName and folder
	 * through sign-in.
	 */
	static void createText(EditorActivity activity, String fileName, String folder) {
		if (android.support.v4.app.AppUtils.isOnline(activity)) {
			if (activity.app.isConnected()) {
				new UploadTask(activity).execute(fileName, folder);
			} else {
				new LiveAuthClient(activity.context, "YOUR_LIVE_CLIENT_ID")
						.initialize(Arrays.asList(LiveScopes.scopes), new CreateTextAuthListener(activity, fileName, folder));
			}
		} else {
			activity.showAlert(activity.context.getString(R.string.msg_error_network));
		}
	}
	
	/**
	 * Same flow as createText, but for an existing item: SaveFileTask gets the item id and folder,
	 * and the sign-in listener carries those two values.
	 */
	static void updateText(EditorActivity activity, String itemId, String folder) {
		if (android.support.v4.app.AppUtils.isOnline(activity)) {
			if (activity.app.isConnected()) {
				new SaveFileTask(activity).execute(new String[]{itemId, folder});
			} else {
				new LiveAuthClient(activity.context, "YOUR_LIVE_CLIENT_ID")
						.initialize(Arrays.asList(LiveScopes.scopes), new UpdateTextAuthListener(activity, itemId, folder));
			}
		} else {
			activity.showAlert(activity.context.getString(R.string.msg_error_network));
		}
	}
	
	// A name is available when the folder holds no item of that name; the new file is then written.
	static boolean fileNameAvailable(EditorActivity activity, String fileName) {
		// Because && short-circuits, nothing is written when the name is taken. False therefore
		// means either that the name exists in path or that the write failed; the caller cannot
		// tell which.
		return activity.database.findItem(fileName, activity.path) == null && saveText(activity, fileName);
	}

	/**
	 * Detects the line ending again from the current editor text instead of using the encoding
	 * field set in onCreate.
	 */
	static boolean saveText(EditorActivity activity, String fileName) {
		// The line-ending code passed to saveFile is what AppUtils.getLineEnding returns for the current editor
		// text.
		return activity.saveFile(fileName, android.support.v4.app.AppUtils.getLineEnding(activity.editor.getText().toString()));
	}
	
	// Asks for the name of a new text file.
	static void showFileNameDialog(EditorActivity activity) {
		// Built on the stored context field, so onCreate must have run before this is called.
		Dialog dialog = new Dialog(activity.context);
		dialog.setContentView(R.layout.dialog_create_text);
		TextView errorText = (TextView) dialog.findViewById(R.id.txt_error);
		errorText.setTextColor(Color.RED);
		// INVISIBLE rather than GONE keeps the error line's space in the layout, so the dialog
		// does not resize when the error is shown.
		errorText.setVisibility(View.INVISIBLE);
		dialog.setTitle(activity.context.getString(R.string.title_file_name));
		dialog.findViewById(R.id.fn_cancel).setOnClickListener(new DismissClickListener(dialog));
		dialog.findViewById(R.id.fn_add).setOnClickListener(new FileNameConfirmListener(activity, dialog, errorText));
		dialog.show();
	}
	
	DriveManager database;
	SDAApplication app;
	Context context;
	/**
	 * Line-ending code found in the loaded file. It stays 1 for new files, and saving does not
	 * read it.
	 */
	int encoding = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		
		// The database must exist before the title lookup below and before any save helper checks
		// names with findItem.
		database = new DriveManager(EditorActivity.this);
		context = this;
		app = (SDAApplication) getApplication();
		
		Bundle extras = getIntent().getExtras();
		// Without extras, operation keeps its default of 1 and itemName, itemId and path stay
		// null. The error message is shown, but the editor still opens as a new file.
		if (null != extras) {
			itemName = extras.getString("PARAM_ITEM_NAME");
			itemId = extras.getString("PARAM_ID");
			operation = extras.getInt("PARAM_OPERATION");
			path = extras.getString("PARAM_PATH");
		} else {
			android.support.v4.app.AppUtils.showMessage(this, R.string.msg_error_open_file, AppMsg.STYLE_ALERT);
		}
		
		String title = getString(R.string.title_new_text_file);
		if (2 == operation) {
			title = itemName;
			// The stored item is looked up by the base name of itemName. The title falls back to
			// itemName itself when no such item is stored.
			DriveItem item = database.getItemById(android.support.v4.app.AppUtils.getBaseName(itemName));
			if (null != item)
				title = item.getName();
		}
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		editor = (EditText) findViewById(R.id.editor);
		if (2 == operation) {
			String content = android.support.v4.app.AppUtils.readLocalFile(itemName);
			encoding = android.support.v4.app.AppUtils.getLineEnding(content);
			
			// Turns CRLF and CR-only text into LF for editing: "a\r\nb" (code 3) loses its CR and
			// becomes "a\nb", and "a\rb" (code 2) has its CR replaced to give "a\nb".
			if (3 == encoding) {
				content = content.replace("\r", "");
			} else if (2 == encoding) {
				content = content.replace("\r", "\n");
			}
			editor.setText(content);
		} else if (1 != operation) {
			android.support.v4.app.AppUtils.showMessage(this, R.string.msg_error_open_file, AppMsg.STYLE_ALERT);
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		// Cancel is added before OK, and both are always shown in the action bar.
		item = menu.add(getString(R.string.label_cancel));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new EditorFinishListener(this));
		
		item = menu.add(getString(R.string.label_ok));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new SaveMenuItemListener(this));
		
		return true;
		
	}

}
