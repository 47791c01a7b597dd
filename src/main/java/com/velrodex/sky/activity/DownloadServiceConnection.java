/*
 * Connects OperationListActivity to the download service through messengers. On connect it stores
 * the service's messenger in the activity and sends message code 1 carrying the activity's reply
 * messenger, so that the service can answer. On disconnect it clears that messenger.
 */
package com.velrodex.sky.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Binds the activity to the download service and registers its reply messenger so the service can
 * answer.
 */
final class DownloadServiceConnection implements ServiceConnection {

	DownloadServiceConnection(OperationListActivity activity) {
		this.activity = activity;
	}

	private OperationListActivity activity;

	@Override
	public void onServiceConnected(ComponentName serviceName, IBinder service) {
		// Every later send to the service goes through this field on the activity.
		activity.downloadMessenger = new Messenger(service);
		try {
			// register this activity's messenger with the service
			Message msg = Message.obtain(null, 1);
			// downloadReplyMessenger must be set on the activity before the bind completes, or the
			// service receives a null replyTo.
			msg.replyTo = activity.downloadReplyMessenger;
			activity.downloadMessenger.send(msg);
		} catch (RemoteException e) {
			// A failed registration is only logged. downloadMessenger stays set, so sends can
			// still be tried.
			Log.e("SDM", e.getMessage(), e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName serviceName) {
		// Null marks the service as unbound; callers must check it before sending.
		activity.downloadMessenger = null;
	}
}
