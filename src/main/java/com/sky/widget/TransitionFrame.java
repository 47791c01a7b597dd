/*
 * Creates one transfer tab as a fragment whose kind string is kept in its arguments, so the kind
 * survives when the framework recreates the fragment. onCreateView reads the kind back and builds
 * a bare ListView with the adapter for that kind.
 */
package com.sky.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * One transfer tab: a list of the transfers of one kind, TRANSFER_DOWNLOAD_* or TRANSFER_UPLOAD_*.
 */
public final class TransitionFrame extends Fragment {

	/**
	 * The framework recreates fragments from their arguments, so the kind goes into the arguments
	 * rather than a field.
	 */
	public static TransitionFrame newInstance(String kind) {
		TransitionFrame frame = new TransitionFrame();
		Bundle bundle = new Bundle();
		bundle.putString("PARAM_TYPE", kind);
		frame.setArguments(bundle);
		return frame;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Null when the fragment was not made through newInstance.
		String kind = getArguments().getString("PARAM_TYPE");
		ListView listView = new ListView(getActivity());
		// r7 saves a page the pager hides only when the page has some state, and throws otherwise
		// as the screen is left; with an id the list keeps its state.
		listView.setId(android.R.id.list);
		// 6: downloads, 5: uploads. Finished downloads are the files in the local SkyDrive folder.
		if ("TRANSFER_DOWNLOAD_COMPLETED".equals(kind)) {
			listView.setAdapter(new SkyDriveFileAdapter(getActivity()));
		} else if ("TRANSFER_DOWNLOAD_UNCOMPLETED".equals(kind)) {
			listView.setAdapter(new TransferListAdapter(getActivity(), 6, "TRANSFER_UNCOMPLETED"));
		} else if ("TRANSFER_UPLOAD_COMPLETED".equals(kind)) {
			listView.setAdapter(new TransferListAdapter(getActivity(), 5, "TRANSFER_COMPLETED"));
		} else {
			// Any other kind, including null, is shown as uncompleted uploads.
			listView.setAdapter(new TransferListAdapter(getActivity(), 5, "TRANSFER_UNCOMPLETED"));
		}
		return listView;
	}
}
