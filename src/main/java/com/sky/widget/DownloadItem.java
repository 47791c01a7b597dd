/*
 * Holds one downloaded file's on-disk name, which has no setter, and a display title that starts
 * as given and can be replaced later.
 */
package com.sky.widget;

public final class DownloadItem {
	private String fileName;
	private String title;

	public DownloadItem(String fileName, String title) {
		this.fileName = fileName;
		this.title = title;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}
}
