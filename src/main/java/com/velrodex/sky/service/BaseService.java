/*
 * Shared groundwork for IntentService subclasses that run a queue of drive operations.
 * onHandleIntent builds the operation queue and item cache, checks the network and sign-in, then
 * calls startWork, which hands off to the subclass's processQueue. The fields hold per-run state
 * that the operation listeners read back: the current operation, the id to report and the error
 * text. Results go out as local broadcasts: SERVICE_NAME_CONNECT for connection errors and
 * SERVICE_NAME_BASIC for the status of each operation.
 */
package com.velrodex.sky.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.AppUtils;
import android.support.v4.content.LocalBroadcastManager;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;

import java.util.Arrays;

/**
 * Base of the services that work through queued copy, move, delete, rename and new folder
 * operations. Each subclass starts its queue from processQueue.
 */
public abstract class BaseService extends IntentService {
	/**
	 * Reassigned on each intent in onHandleIntent; read for the connection state and passed on to
	 * the sign-in listeners.
	 */
	SDAApplication app;
	LiveConnectClient connectClient;
	FileOperation operationDb;
	DriveManager driveManager;
	TaskInfo currentOperation;
	/**
	 * Id broadcast with the operation status; set before each request.
	 */
	String currentId;
	/**
	 * Text sent with every status broadcast; the copy and delete services set it in processQueue
	 * before touching the queue.
	 */
	String errorMessage;

	public BaseService(String name) {
		super(name);
	}

	/***
	 * Sets the error text and processes the next pending operation
	 */
	protected abstract void processQueue();

	final void startWork() {
		processQueue();
	}

	/***
	 * Broadcast failed message
	 * 
	 * @param errorMsg
	 *            Error message
	 */
	final void broadcastError(String errorMsg) {
		// Receivers tell this apart from an operation report by the action, and
		// SERVICE_PARAM_ERROR is always true here.
		Intent intent = new Intent("SERVICE_NAME_CONNECT");
		intent.putExtra("SERVICE_PARAM_ERROR", true);
		intent.putExtra("SERVICE_PARAM_MSG", errorMsg);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/***
	 * Broadcast OK/Failed message when an operation has finished
	 * 
	 * @param status
	 *            Whether the operation is done
	 * @param message
	 *            Message
	 * @param id
	 *            Id of the folder or item to reload
	 */
	protected final void broadcastOperationStatus(boolean status,
			String message, String id) {
		// Subclass listeners send this for success and failure alike, so a receiver can reload the
		// id's listing either way.
		Intent intent = new Intent("SERVICE_NAME_BASIC");
		intent.putExtra("SERVICE_PARAM_ID", id);
		intent.putExtra("SERVICE_PARAM_DONE", status);
		intent.putExtra("SERVICE_PARAM_MSG", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// These helpers are rebuilt on every intent, so each run starts with fresh instances
		// before any check.
		this.operationDb = new FileOperation(this.getBaseContext());
		this.driveManager = new DriveManager(this.getBaseContext());
		this.app = (SDAApplication) this.getApplication();
		// When offline, the queue is not read at all, so its rows stay as they are for a later
		// intent.
		if (!AppUtils.isOnline(this)) {
			this.broadcastError(this.getString(R.string.msg_error_network));
			return;
		}
		// Without a connection the work starts from the auth listener.
		if (!this.app.isConnected()) {
			// Sign-in runs asynchronously: the listener is handed the intent, and this method
			// returns before any work has started.
			LiveAuthClient client = new LiveAuthClient(this, "YOUR_LIVE_CLIENT_ID");
			client.initialize(Arrays.asList(LiveScopes.scopes),
					new ConnectAuthListener(this, client, intent));
		} else {
			this.startWork();
		}
	}
}
