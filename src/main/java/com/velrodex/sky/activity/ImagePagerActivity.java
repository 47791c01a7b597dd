/*
 * Shows the photos of one folder full screen in a ViewPager, opening at the photo whose id came in
 * PARAM_ID. A bottom bar with delete, download, link and share buttons appears on resume and on
 * taps, and a Timer hides it again 5 seconds after each showing. onTouch drives drag and pinch
 * zoom on an ImageView by rebuilding a Matrix from a snapshot taken at the start of the gesture.
 * Dialog ids 0 and 1 give the delete confirmation and the link type choice, and the handlers and
 * listeners get this activity to act on.
 */
package com.velrodex.sky.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;
import com.velrodex.sky.model.PhotoItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ImagePagerActivity extends SherlockFragmentActivity implements OnTouchListener {

    ViewPager viewPager;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;

    /**
     * True while the bottom bar is gone; topBar is hidden in onCreate and not touched again here.
     */
    boolean barsHidden = false;
    private LinearLayout bottomBar, topBar;
    /**
     * Only one pending hide at a time: a shown bar replaces the Timer, and hiding or stopping
     * cancels it.
     */
    private Timer hideTimer;

    /**
     * Stays 0 when no photo matches photoId, so the pager then opens at the first photo.
     */
    int currentIndex = 0;
    List<PhotoItem> photos = new ArrayList<PhotoItem>();
    String photoId, folderPath;
    DriveManager database;
    FileOperation transferStore;
    Handler hideHandler = new ImagePagerHandler(this);
    Handler deletedHandler = new ImageDeletedHandler(this);
    Handler linkHandler = new ShareLinkHandler(this);
    Handler shareHandler = new ShareFileHandler(this);

    Context context;

    /**
     * Finger spacing when the pinch began; each zoom step divides the current spacing by it.
     */
    private float oldDistance;
    /**
     * matrix is the live transform and savedMatrix its copy from gesture start; each move rebuilds
     * from the copy so offsets do not pile up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int touchMode = NONE;

    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_pager);

        Bundle bundle = getIntent().getExtras();
        database = new DriveManager(this);
        transferStore = new FileOperation(this);
        context = this;
        folderPath = bundle.getString("PARAM_PATH");
        photoId = bundle.getString("PARAM_ID");

        bottomBar = (LinearLayout) findViewById(R.id.actionBarBottom);
        topBar = (LinearLayout) findViewById(R.id.actionBarUp);
        topBar.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.ip_title);

        // Replaces the empty list from the field initializer with the folder's photos.
        photos = database.getPhotos(folderPath);
        int photoSize = photos.size();
        // Linear search; the first photo with a matching id wins.
        for (int i = 0; i < photoSize; i ++) {
            if (photos.get(i).getId().equals(photoId)) {
                currentIndex = i;
                break;
            }
        }
        // The loader must be initialized before the pager adapter requests images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.image_picker_placeholder)
            .cacheInMemory()
            .cacheOnDisc()
            .build();
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        viewPager.setAdapter(new ImagePagerAdapter(this, photos));
        // Called after setAdapter, since the pager has no pages to select before that.
        viewPager.setCurrentItem(currentIndex);
        // Hide SDA ActionBar
        getSupportActionBar().hide();

        ((ImageButton) findViewById(R.id.pii_delete)).setOnClickListener(new ShowDeleteDialogClickListener(this));
		((ImageButton) findViewById(R.id.pii_download)).setOnClickListener(new DownloadImageClickListener(this));
		((ImageButton) findViewById(R.id.pii_link)).setOnClickListener(new ShowShareDialogClickListener(this));
		((ImageButton) findViewById(R.id.pii_share)).setOnClickListener(new ShareImageClickListener(this));
    }
    /*
	 * This method will be called when an Dialog is created
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than 0 or 1.
		Dialog dialog = null;

		switch (id) {
		// Delete image confirmation
		case 0:
			AlertDialog.Builder deleteImageDialog = new AlertDialog.Builder(this);
			deleteImageDialog.setTitle(context.getString(R.string.title_delete_image));
			deleteImageDialog.setMessage(context.getString(R.string.msg_delete_image_confirm));
			deleteImageDialog.setPositiveButton(context.getString(R.string.label_ok),
					new DeleteImageDialogListener(this));
			deleteImageDialog.setNegativeButton(context.getString(R.string.label_cancel),
					new CancelDeleteImageListener());
			dialog = deleteImageDialog.create();
			break;
			// Share link type selection
			case 1:
				AlertDialog.Builder shareDialog = new AlertDialog.Builder(this);
				shareDialog.setTitle("Link");
				// Index 0 starts with the first link type checked.
				shareDialog.setSingleChoiceItems(R.array.link_type, 0,
						new NoOpDialogListener());
				shareDialog.setPositiveButton(context.getString(R.string.label_ok),
						new ShareLinkDialogListener(this));
				shareDialog.setNegativeButton(context.getString(R.string.label_cancel),
						new DismissShareLinkListener());
				dialog = shareDialog.create();
				break;
		}

		return dialog;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Delete button
		MenuItem deleteItem = menu.add(getString(R.string.ab_delete));
		deleteItem.setIcon(R.drawable.ic_delete);
		deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		deleteItem.setOnMenuItemClickListener(new NoOpMenuItemClickListener());
		// Download button
		MenuItem downloadItem = menu.add(getString(R.string.ab_download));
		downloadItem.setIcon(R.drawable.ic_download);
		downloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		downloadItem.setOnMenuItemClickListener(new NoOpMenuItemListener());
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen shows the controls and starts a new 5 second hide timer.
		setBarsHidden(false);
	}
	@Override
    protected void onStop() {
        imageLoader.stop();
        // onResume shows the bar again, which starts a new timer.
        if (hideTimer != null) hideTimer.cancel();
        super.onStop();
    }
	/**
	 * Lets helper classes of this package show or hide the control bar
	 */
	static void setBarsState(ImagePagerActivity activity, boolean hidden) {
		// Passing true hides the bar, because the argument becomes barsHidden in setBarsHidden.
		activity.setBarsHidden(hidden);
	}
	/**
	 * Show or hide control bar
	 */
	void setBarsHidden(boolean hidden) {
		barsHidden = hidden;
		if (barsHidden) {
			bottomBar.setVisibility(View.GONE);

			if (hideTimer != null) {
				hideTimer.cancel();
				// purge drops the cancelled task from the Timer's queue.
				hideTimer.purge();
			}
		} else {
			bottomBar.setVisibility(View.VISIBLE);	

			// A new Timer is created each time the bar is shown, in place of the current one.
			if (hideTimer != null) hideTimer.cancel();
			hideTimer = new Timer();
			// The task runs once, 5000 ms (5 seconds) after the bar is shown, on the Timer's own
			// background thread.
			hideTimer.schedule(new HideControlsTimerTask(ImagePagerActivity.this), 5000L);
		}
	}
	/**
	 * Show message on down screen
	 */
	public final void showMessage(String msg) {
		AppMsg appMsg = AppMsg.makeText(this, msg, AppMsg.STYLE_ALERT);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.show();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The event also goes to the activity's onTouchEvent before being handled here.
		super.onTouchEvent(event);
		ImageView image = (ImageView) v;
		// ACTION_MASK strips the pointer index bits, so a second finger's down event matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = getSpacing(event);
			// A zoom starts only when the fingers are more than 10 px apart, which keeps the
			// divisor used for scale away from near zero.
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;
			// Any finger lift, including the end of a drag, toggles the bar.
			setBarsHidden(!barsHidden);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				matrix.set(savedMatrix);
				// Example: down at (100, 200), move to (130, 180) gives a shift of (30, -20) from
				// the saved matrix.
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (touchMode == ZOOM) {
				float newSpacing = getSpacing(event);
				if (newSpacing > 10f) {
					matrix.set(savedMatrix);
					// Example: an oldDistance of 100 and a new spacing of 150 scale by 1.5 about
					// the midpoint.
					float scale = newSpacing / oldDistance;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		// Applied after every event, so the view passed in must be an ImageView.
		image.setImageMatrix(matrix);
		return true;
	}
	@SuppressWarnings("deprecation")
	private static float getSpacing(MotionEvent event) {
		// Reads pointers 0 and 1, so at least two fingers must be down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Example: dx 60 and dy 80 give a spacing of 100.
		return (float) Math.sqrt(x * x + y * y);
	}
}
