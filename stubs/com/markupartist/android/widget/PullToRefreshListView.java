// Stand-in for the markupartist pull-to-refresh list (com.markupartist.android.widget.PullToRefreshListView).
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row. Dragging down from the top of the list further than the
 * header is high, and letting go, calls the refresh listener; onRefreshComplete resets the header.
 */
public class PullToRefreshListView extends ListView {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	private TextView header;
	private int headerPadding;
	private OnRefreshListener onRefreshListener;
	private float downY = -1;
	private boolean released;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		headerPadding = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(0, headerPadding, 0, headerPadding);
		header.setText("Pull to refresh");
		// Not selectable: a tap on the header is no item click.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Resets the header after a refresh. */
	public void onRefreshComplete() {
		// This only resets the header's text and padding, and the header stays in view at the top
		// of the list; the library's version hides the header when the list is attached and
		// scrolls it away again after a refresh.
		header.setText("Pull to refresh");
		header.setPadding(0, headerPadding, 0, headerPadding);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull starts only with the header at the top.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				released = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0) {
					int pull = (int) (ev.getY() - downY);
					released = pull > header.getHeight();
					header.setPadding(0, headerPadding + Math.max(0, pull / 2), 0, headerPadding);
					header.setText(released ? "Release to refresh" : "Pull to refresh");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0) {
					boolean refresh = released && ev.getAction() == MotionEvent.ACTION_UP;
					downY = -1;
					onRefreshComplete();
					if (refresh) {
						header.setText("Loading...");
						if (onRefreshListener != null) {
							onRefreshListener.onRefresh();
						}
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
