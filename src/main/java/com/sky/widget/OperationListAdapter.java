/*
 * Shows upload and download tasks with their progress and status, and lets each be cancelled.
 * loadTasks fills the list from the FileOperation store: queued uploads, then finished uploads
 * (action 5), then queued and finished downloads (action 6). getView looks up each task's stored
 * record by path and action and reads the progress from the task's message. It uses the record's
 * action to choose the status text and the name and thumbnail source. Each cancel button gets an
 * OperationCancelListener. That listener uses the package-visible activity, app, notifications and
 * transferStore fields to stop services and delete records.
 */
package com.sky.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.activity.OperationListActivity;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.PhotoItem;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.FileTypes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public final class OperationListAdapter extends BaseAdapter {
	
	OperationListActivity activity;
	/**
	 * Package-visible so that OperationCancelListener can remove stored operations.
	 */
	FileOperation transferStore;
	private DriveManager driveStore;
	private List tasks;
	private LayoutInflater inflater;
	SDAApplication app;
	private Bitmap placeholder;
	/**
	 * Package-visible so that OperationCancelListener can cancel notification 0 for an upload or 1
	 * for a download.
	 */
	NotificationManager notifications;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	
	public OperationListAdapter(OperationListActivity activity) {
		this.activity = activity;
		this.transferStore = new FileOperation(this.activity);
		this.driveStore = new DriveManager(this.activity);
		this.tasks = new ArrayList();
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.app = (SDAApplication)this.activity.getApplication();
		this.placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_picker_placeholder);
		this.notifications = (NotificationManager)this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image_picker_placeholder)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	public final int getCount() {
		return this.tasks.size();
	}

	public final Object getItem(int position) {
		return getTask(position);
	}
	
	public final TaskInfo getTask(int position) {
		return (TaskInfo)this.tasks.get(position);
	}

	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public final View getView(int position, View convert, ViewGroup parent) {
		
		if(convert == null) {
			convert = this.inflater.inflate(R.layout.operation_list_item, parent, false);
		}
		
		TaskInfo task = getTask(position);
		ImageView icon = (ImageView)convert.findViewById(R.id.oli_icon);
		TextView name = (TextView)convert.findViewById(R.id.oli_name);
		TextView status = (TextView)convert.findViewById(R.id.oli_status);
		ImageView cancel = (ImageView)convert.findViewById(R.id.oli_cancel);
		ProgressBar progress = (ProgressBar)convert.findViewById(R.id.oli_progress);
		
		// The icon is first picked from the extension of the task's meta and may be replaced below
		// by a thumbnail.
		icon.setImageResource(DriveItem.getIconForExtension(android.support.v4.app.AppUtils.getExtension(task.getMeta())));
		// Null when the store holds no record for this path and action; then neither branch below
		// sets the status or name, and the cancel listener gets null.
		TaskInfo taskRecord = this.transferStore.findTask(task.getPath(), Integer.valueOf(task.getAction()).intValue());
		// Example: a message of "42" gives 42 and shows in progress, "-1" shows failed, and null
		// or "" gives 0 and shows waiting.
		int progressValue = parseProgress(task);
		progress.setProgress(progressValue);
		
		// action 5 = upload, 6 = download
		if(taskRecord != null && 5 == Integer.valueOf(taskRecord.getAction()).intValue()) {
			
			// Zero is tested first, then exactly 100, then negatives, so values such as 150 show
			// as in progress.
			if(progressValue == 0) {
				status.setText(R.string.msg_waiting_upload);
			}else if(progressValue == 100) {
				status.setText(R.string.msg_upload_done);
			}else if(progressValue < 0) {
				status.setText(R.string.msg_upload_fail);
			}else {
				status.setText(R.string.msg_uploading);
			}
			
			String extension = android.support.v4.app.AppUtils.getExtension(task.getMeta());
			if(FileTypes.imageExtensions.contains(extension)) {
				// For uploads the task path is a local file, passed straight to the thumbnail
				// loader.
				ThumbnailLoader.loadImage(this.activity.getResources(), task.getPath(), icon, this.placeholder);
			}
			name.setText(task.getMeta());
		}else if(taskRecord != null && 6 == Integer.valueOf(taskRecord.getAction()).intValue()) {
			
			if(progressValue == 0) {
				status.setText(R.string.msg_waiting_download);
			}else if(progressValue == 100) {
				status.setText(R.string.msg_download_done);
			}else if(progressValue < 0) {
				status.setText(R.string.msg_download_fail);
			}else {
				status.setText(R.string.msg_downloading);
			}
			
			// For downloads the task path is used as a drive item id; when no item is stored, the
			// name is left as it was.
			DriveItem item = this.driveStore.getItemById(task.getPath());
			if(item != null) {
				name.setText(item.getName());
				if("photo".equals(item.getType())) {
					// The cast relies on items of type "photo" being PhotoItem instances.
					imageLoader.displayImage(((PhotoItem)item).getThumbnailUrl(), icon, displayOptions);
				}
			}
		}
		
		cancel.setOnClickListener(new OperationCancelListener(this, task, taskRecord));
		
		return convert;
	}
	
	private static int parseProgress(TaskInfo task) {
		int progress = 0;
		try{
			String msg = task.getMessage();
			if(msg != null && msg.length() > 0) {
				// A message that is not a number throws, is logged, and leaves progress at 0.
				progress = Integer.valueOf(msg);
			}
		}catch(Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return progress;
	}
	
	public final void loadTasks() {
		// Appends without clearing, so the current list is kept.
		tasks.addAll(transferStore.getQueuedTasks(5));
		tasks.addAll(transferStore.getFinishedTasks(5));
		tasks.addAll(transferStore.getQueuedTasks(6));
		tasks.addAll(transferStore.getFinishedTasks(6));
	}
	
	/**
	 * Removes only the first task with an equal path, whatever its action, and notifies the list
	 * even when nothing matched.
	 */
	public final void removeTask(TaskInfo task) {
		for(int i=0; i<tasks.size(); i++) {
			TaskInfo t = (TaskInfo)tasks.get(i);
			if(task.getPath().equals(t.getPath())) {
				tasks.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
}
