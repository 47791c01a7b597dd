/*
 * Pairs a file's on-disk name, which has no setter, with a display title that starts as given and
 * can be replaced.
 */
package com.sky.widget;

final class SkyFileItem {

	private String fileName;
	private String title;

	public SkyFileItem(String filename, String title) {
		this.fileName = filename;
		this.title = title;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

}
