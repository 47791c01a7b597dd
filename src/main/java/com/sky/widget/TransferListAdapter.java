/*
 * Lists transfer tasks from FileOperation for one direction and status, both chosen once in the
 * constructor. Type 6 with TRANSFER_UNCOMPLETED loads queued then failed downloads. Type 5 loads
 * finished uploads for TRANSFER_COMPLETED, or queued then failed uploads for TRANSFER_UNCOMPLETED,
 * and any other combination leaves the list empty. Each row shows an icon from its meta extension,
 * replaced by a local or remote thumbnail for images, plus a status line. The more icon's
 * TransferItemClickListener removes both the row and its stored operation.
 */
package com.sky.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.PhotoItem;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.FileTypes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TransferListAdapter extends BaseAdapter {

	/**
	 * Package-visible so TransferItemClickListener can remove operations.
	 */
	FileOperation transferDb;
	private Context context;
	private List items;
	/**
	 * The direction code is fixed at construction, and getView branches on it.
	 */
	private int type;
	private String status;
	private LayoutInflater inflater;
	private DriveManager fileDb;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public TransferListAdapter(Context paramContext, int paramInt,
			String paramString) {
		this.context = paramContext;
		this.type = paramInt;
		this.status = paramString;
		this.transferDb = new FileOperation(paramContext);
		this.fileDb = new DriveManager(paramContext);

		this.items = new ArrayList();
		this.inflater = ((LayoutInflater) paramContext
				.getSystemService("layout_inflater"));

		ImageLoaderConfiguration localImageLoaderConfiguration = ImageLoaderConfiguration
				.createDefault(paramContext);
		this.imageLoader.init(localImageLoaderConfiguration);

		this.displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_picker_placeholder)
				.cacheInMemory().cacheOnDisc().build();
		// 6: downloads, 5: uploads
		if (6 == paramInt) {
			// Completed downloads are not loaded. Rows appear only for status
			// TRANSFER_UNCOMPLETED, compared without regard to case.
			if (!"TRANSFER_COMPLETED".equalsIgnoreCase(this.status)) {
				if ("TRANSFER_UNCOMPLETED".equalsIgnoreCase(this.status)) {

					// Queued tasks come before failed ones.
					this.items.addAll(this.transferDb.getQueuedTasks(6));
					this.items.addAll(this.transferDb.getFailedTasks(6));

				}
			}
		} else if (5 == paramInt) {
			if ("TRANSFER_COMPLETED".equalsIgnoreCase(this.status)) {
				this.items.addAll(this.transferDb.getFinishedTasks(5));

			} else if ("TRANSFER_UNCOMPLETED".equalsIgnoreCase(this.status)) {
				this.items.addAll(this.transferDb.getQueuedTasks(5));
				this.items.addAll(this.transferDb.getFailedTasks(5));

			}
		}
	}

	private TaskInfo itemAt(int i) {
		// No bounds check on i.
		return (TaskInfo) this.items.get(i);
	}

	public final void removeItem(TaskInfo item) {
		for (int i = 0; i < this.items.size(); ++i) {
			// Tasks match by path, and the loop stops at the first match, so one task is removed
			// per call.
			if (item.getPath().equals(((TaskInfo) this.items.get(i)).getPath())) {
				this.items.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int paramInt) {
		return itemAt(paramInt);
	}

	public final long getItemId(int paramInt) {
		// Every row reports id 0.
		return 0L;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		TaskInfo task = null;
		// A recycled row is reused. type is fixed per adapter, so the status line's visibility is
		// the same on every row.
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.transfer_list_item,
					paramViewGroup, false);
		}
		task = itemAt(paramInt);
		ImageView localImageView = (ImageView) paramView
				.findViewById(R.id.oli_icon);
		TextView localTextView1 = (TextView) paramView
				.findViewById(R.id.oli_name);
		TextView localTextView2 = (TextView) paramView
				.findViewById(R.id.oli_status);
		// Black undoes the red that a failed row may have
		// left on a reused view.
		localTextView2.setTextColor(Color.BLACK);
		ImageView more = (ImageView) paramView
				.findViewById(R.id.oli_more);
		Integer.valueOf(task.getStatus()).intValue();
		more.setVisibility(View.VISIBLE);

		// For uploads, the extension icon is set first. It is replaced by a 100 by 100 decode of
		// the local file when meta names an image and the file still exists.
		if (5 == this.type) {
			int iconRes = DriveItem.getIconForExtension(AppUtils.getExtension(task.getMeta()));
			localImageView.setImageResource(iconRes);
			if (FileTypes.imageExtensions.contains(AppUtils.getExtension(task.getMeta()))) {
				File file = new File(task.getPath());
				if (file.exists()) {
					Bitmap bitmap = AppUtils.decodeScaledBitmap(file, 100, 100);
					localImageView.setImageBitmap(bitmap);
				}
			}
		} else if (6 == this.type) {
			int iconRes = DriveItem.getIconForExtension(AppUtils.getExtension(task.getMeta()));
			localImageView.setImageResource(iconRes);
			if (FileTypes.imageExtensions.contains(AppUtils.getExtension(task.getMeta()))) {
				// For downloads the task path is looked up as the drive item id. Only an item the
				// drive types as a photo has a thumbnail; others keep the extension icon.
				DriveItem driveItem = this.fileDb.getItemById(task.getPath());
				if (driveItem != null && driveItem.isPhoto())
					this.imageLoader.displayImage(
							((PhotoItem) driveItem).getThumbnailUrl(),
							localImageView, this.displayOptions);
			}
		} else {
			int iconRes = DriveItem.getIconForExtension(AppUtils.getExtension(task.getMeta()));
			localImageView.setImageResource(iconRes);
		}
		localTextView1.setText(task.getMeta());
		if (6 == this.type) {
			// Status 0 means waiting and 1 means failed.
			if (Integer.valueOf(task.getStatus()).intValue() == 0) {
				localTextView2
						.setText(this.context
								.getString(R.string.msg_waiting_download));
			} else if (Integer.valueOf(task.getStatus()).intValue() == 1) {
				localTextView2.setText(R.string.msg_download_fail);
				localTextView2.setTextColor(Color.RED);
			}
		} else if (5 == this.type) {
			// Upload statuses use the same codes. Any other value leaves the text unchanged.
			if (Integer.valueOf(task.getStatus()).intValue() == 0) {
				localTextView2.setText(this.context
						.getString(R.string.msg_waiting_upload));
			} else if (Integer.valueOf(task.getStatus()).intValue() == 1) {
				localTextView2.setText(R.string.msg_upload_fail);
				localTextView2.setTextColor(Color.RED);
			}
		} else
			localTextView2.setVisibility(View.GONE);
		// A new listener is made on each bind and holds this row's task.
		more.setOnClickListener(new TransferItemClickListener(this,
				task));
		return paramView;
	}

}
