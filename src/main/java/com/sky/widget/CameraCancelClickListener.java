/*
 * Click handler for a camera-upload row's cancel icon. At click time it reads the key stored at
 * its bound position in the adapter's keys list and passes that key to
 * CameraUploadAdapter.removeKey.
 */
package com.sky.widget;

import android.view.View;

final class CameraCancelClickListener implements View.OnClickListener {
	private final int position;
	private CameraUploadAdapter owner;

	CameraCancelClickListener(CameraUploadAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		String str = (String) this.owner.keys.get(this.position);
		CameraUploadAdapter.removeKey(this.owner, str);
	}
}
