/*
 * The host keeps its own activity stack of controllers and its own map of running services, and it
 * moves them forward between steps. step turns one text line into a tap, key or menu action on the
 * top dialog or activity. settle then repeats hostPass until nothing changes. hostPass drains the
 * main looper, serves started and stopped services and the bind and unbind queues that HostContext
 * fills, launches requested activities, and retires finishing ones. run wraps each step for the
 * command-line start, collecting errors in notes and writing the output files. Tests call boot
 * once and then perform and top.
 */
package com.velrodex.sky;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.*;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The program's start under Robolectric, not a test. It plays the host: starts the manifest's
 * launcher activity, runs the steps of the file -Dstart.steps (one a line), and after each lets the
 * loopers, background tasks and started or bound services run, follows started and finished
 * activities, and writes a PNG and a view dump of the screen on top into -Dstart.out (default
 * target/start). -Dstart.device names a folder copied into external storage first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.HostContext.class)
public class StartApp {

	/** Takes bind and unbind calls; the host serves them between steps, as Android would. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class HostContext extends ShadowContextImpl {
		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
			// The intent is copied, so later changes by the caller do not alter the queued
			// request. Returning true reports success at once, although onServiceConnected only
			// arrives in a later hostPass.
			binds.add(new Object[] { new Intent(intent), conn, flags });
			return true;
		}

		@Implementation
		protected void unbindService(ServiceConnection conn) {
			// Only queued here; hostPass drops this connection's pending binds and calls onUnbind
			// once a service loses its last connection.
			unbinds.add(conn);
		}
	}

	/**
	 * Static because the shadow instance has no reference to the host; each entry holds the
	 * intent, the connection and the flags, in that order. boot clears both lists.
	 */
	static final List<Object[]> binds = new ArrayList<>();
	static final List<ServiceConnection> unbinds = new ArrayList<>();

	/** A service the host runs: started, bound (by conns), or both. */
	static class Running {
		ServiceController<? extends Service> c;
		boolean started;
		/**
		 * The start id handed to the last startCommand; hostPass compares it with the stopSelf id
		 * to decide whether a stop request still applies.
		 */
		int lastId;
		/**
		 * Set by the first onBind and reused for every later connection, as Android binds once per
		 * service.
		 */
		IBinder binder;
		/**
		 * The intent of the bind that produced binder; onUnbind receives it.
		 */
		Intent bindIntent;
		List<ServiceConnection> conns = new ArrayList<>();
	}

	/** An activity of the stack and the request code it was started with (-1: none). */
	static class Entry {
		ActivityController<? extends Activity> c;
		int requestCode;
	}

	interface Step { void run() throws Exception; }

	/**
	 * storage is shared by every instance in the JVM; storageOf records the application it was
	 * last emptied for, so the folder is emptied once per new Application.
	 */
	private static File storage;
	private static Application storageOf;
	private Application app;
	private String pkg, launcher;
	private final List<String> activities = new ArrayList<>();
	private final List<Entry> stack = new ArrayList<>();
	/**
	 * Keyed by service class name; insertion order fixes the order written to the output and to
	 * the running-service list.
	 */
	private final Map<String, Running> services = new LinkedHashMap<>();
	/**
	 * Paths already given a fake duration, so each file is registered only once.
	 */
	private final Set<String> media = new HashSet<>();
	private final List<File> mediaRoots = new ArrayList<>();
	/**
	 * Errors, new toasts and unhandled intents of the current step. perform throws when it is not
	 * empty, and write appends it to the step's text file.
	 */
	private final StringBuilder notes = new StringBuilder();
	private File out;
	private int stepNo;

	@Test
	public void start() throws Exception {
		out = new File(System.getProperty("start.out", "target/start"));
		out.mkdirs();
		String device = System.getProperty("start.device");
		// boot runs as a step of its own, so its output files are the first, numbered 000.
		run("start", () -> boot(device == null ? null : new File(device)));
		String steps = System.getProperty("start.steps");
		if (steps == null) return;
		for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
			String l = line.trim();
			// Blank lines and lines starting with # are skipped, and each remaining line is output
			// under its own numbered name.
			if (!l.isEmpty() && !l.startsWith("#")) run(l, () -> step(l));
		}
	}

	/** Boots the app as Android would: device copied into external storage, then the manifest's launcher. Tests use it too. */
	public Activity boot(File device) throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Leftover requests from an earlier test in the same JVM must not reach this app's
		// services.
		binds.clear();
		unbinds.clear();
		readManifest(new File(System.getProperty("start.manifest", "src/main/AndroidManifest.xml")));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app reads its storage paths once a JVM: every test's device keeps the first folder, emptied when a test starts.
		if (storage == null) storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		File ext = storage;
		if (storageOf != app) {
			storageOf = app;
			try (Stream<Path> old = Files.walk(ext.toPath())) {
				// Reverse order puts files before the folders that hold them, so each folder is
				// empty when deleted; the root itself is kept.
				old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(ext.toPath())).forEach(p -> p.toFile().delete());
			}
		}
		ext.mkdirs();
		mediaRoots.add(ext);
		if (device != null) copy(device.toPath(), ext.toPath());
		if (System.getProperty("live.drive") != null) mediaRoots.add(new File(System.getProperty("live.drive")));
		// Built like the launcher's own intent, from the package and the launcher found in the
		// manifest.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, launcher)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch(main, -1);
		settle(300);
		return top();
	}

	/** One step as the start runs it, then the host runs until quiet; for tests: throws what went wrong. */
	public Activity perform(String line) throws Exception {
		// Unlike run, an exception thrown by the step itself propagates directly; errors caught
		// while settling reach the caller through notes.
		notes.setLength(0);
		step(line);
		settle(300);
		if (notes.length() > 0) throw new AssertionError(notes.toString());
		return top();
	}

	private void run(String what, Step s) throws Exception {
		System.out.println("[start] " + what);
		notes.setLength(0);
		// Toasts are counted before the step, so only a toast shown during this step is reported.
		int toasts = ShadowToast.shownToastCount();
		try {
			s.run();
		} catch (Throwable t) {
			note(t);
		}
		settle(300);
		if (ShadowToast.shownToastCount() > toasts) notes.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		// stepNo++ runs after the format, so the first call writes 000-start. Each run of other
		// characters becomes one underscore: "click Camera upload" as step 3 is written as
		// 003-click_Camera_upload.
		write(String.format("%03d-%s", stepNo++, what.replaceAll("[^A-Za-z0-9_.=-]+", "_")));
	}

	private void step(String line) throws Exception {
		// w holds the verb and the rest; p splits the rest into a view key and a value. For "item
		// list 3", p[0] is "list" and p[1] is "3".
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? unquote(w[1]) : "";
		Activity a = top();
		Dialog d = topDialog();
		// A dialog showing over the top activity takes precedence, so its views are searched
		// instead of the activity's.
		View root = d != null ? d.getWindow().getDecorView() : a == null ? null : a.getWindow().getDecorView();
		String[] p = arg.split("\\s+", 2);
		switch (w[0]) {
			case "click":
			case "longclick":
				click(need(root, arg), w[0].equals("longclick"));
				break;
			case "item":
			case "longitem": {
				AdapterView<?> av = (AdapterView<?>) need(root, p[0]);
				int pos = Integer.parseInt(p[1].trim());
				// Spinners take a selection; performing an item click on them would not pick the
				// value.
				if (av instanceof AbsSpinner) {
					av.setSelection(pos);
					break;
				}
				// A row on screen is passed as its existing child view, otherwise the adapter
				// builds one. For example, with the first visible position 4, position 6 uses
				// child 2.
				boolean shown = pos >= av.getFirstVisiblePosition() && pos <= av.getLastVisiblePosition();
				itemClick(av, shown ? av.getChildAt(pos - av.getFirstVisiblePosition()) : av.getAdapter().getView(pos, null, av), pos,
						w[0].equals("longitem"));
				break;
			}
			case "nav": // the action bar's list navigation, as picking from its drop-down
				a.getActionBar().setSelectedNavigationItem(Integer.parseInt(arg));
				break;
			case "menu":
				menu(a, arg);
				break;
			case "type": {
				View v = need(root, p[0]);
				v.requestFocus();
				((TextView) v).setText(p.length > 1 ? unquote(p[1]) : "");
				break;
			}
			case "button": {
				// Any word other than positive or negative selects the neutral button.
				int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
						: arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
				if (!(d instanceof AlertDialog) || ((AlertDialog) d).getButton(which) == null) throw new IllegalStateException("no dialog with a " + arg + " button on top");
				((AlertDialog) d).getButton(which).performClick();
				break;
			}
			case "back":
				// A full press is a down event and then an up event, sent to the dialog when one
				// is on top.
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					if (d != null) d.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
					else a.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
				}
				break;
			case "pull":
				pull(a, need(root, arg));
				break;
			case "open":
				open(arg);
				break;
			case "wait":
				// With no argument, wait settles for at least 1500 ms.
				settle(arg.isEmpty() ? 1500 : Long.parseLong(arg));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	// ---- the host: loopers, background work, services, activities ----

	/** Runs the host until nothing has happened for 300 ms (at least min ms, at most 10 s more). */
	private void settle(long min) {
		// quiet holds the time of the last busy pass.
		long start = System.currentTimeMillis(), quiet = start;
		while (true) {
			boolean busy;
			try {
				busy = hostPass();
			} catch (Throwable t) {
				note(t);
				// A pass that failed counts as busy, so settling carries on after it.
				busy = true;
			}
			long now = System.currentTimeMillis();
			if (busy) quiet = now;
			// With min 300, settle returns once 300 ms have passed since the start and 300 ms
			// since the last busy pass. A host that never goes quiet still returns after 10 300
			// ms.
			if ((now - start >= min && now - quiet >= 300) || now - start > min + 10000) return;
			try {
				// Advancing the looper clock lets delayed messages fire, and the sleep gives
				// background threads real time to finish.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			} catch (Throwable t) {
				note(t);
			}
		}
	}

	private boolean hostPass() throws Exception {
		// Run first, so audio files written since the last pass have durations before anything
		// plays them.
		registerMedia();
		boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication sa = shadowOf(app);
		Intent i;
		while ((i = sa.getNextStartedService()) != null) {
			Running r = service(i, true);
			r.started = true;
			// Each start gets flags 0 and the next start id: 1, 2, 3 and so on.
			r.c.withIntent(i).startCommand(0, ++r.lastId);
			busy = true;
		}
		while ((i = sa.getNextStoppedService()) != null) {
			// A stopped service is only marked here; the loop below destroys it once no connection
			// holds it either.
			Running r = services.get(serviceClass(i));
			if (r != null) r.started = false;
		}
		// A copy is iterated because the loop removes entries from unbinds.
		for (ServiceConnection conn : new ArrayList<>(unbinds)) {
			unbinds.remove(conn);
			binds.removeIf(b -> b[1] == conn);
			for (Running r : services.values()) {
				// onUnbind runs only when the last connection goes, and receives the intent that
				// produced the binder.
				if (r.conns.remove(conn) && r.conns.isEmpty()) r.c.get().onUnbind(r.bindIntent);
			}
		}
		for (Object[] b : new ArrayList<>(binds)) {
			Intent bi = (Intent) b[0];
			// Without BIND_AUTO_CREATE a service that is not running yields null, and its bind
			// stays queued until something starts it.
			Running r = service(bi, ((Integer) b[2] & Context.BIND_AUTO_CREATE) != 0);
			if (r == null) continue; // waits until the service is started
			binds.remove(b);
			if (r.binder == null) r.binder = r.c.get().onBind(r.bindIntent = bi);
			r.conns.add((ServiceConnection) b[1]);
			((ServiceConnection) b[1]).onServiceConnected(new ComponentName(pkg, serviceClass(bi)), r.binder);
			busy = true;
		}
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (Map.Entry<String, Running> e : new ArrayList<>(services.entrySet())) {
			Running r = e.getValue();
			ShadowService ss = shadowOf(r.c.get());
			int id = Math.max(ss.getStopSelfId(), ss.getStopSelfResultId());
			// An id of 0 or less means a plain stopSelf. stopSelf with an id counts only if it is
			// at least the last start id: with lastId 3, stopSelf(2) keeps the service started and
			// stopSelf(3) stops it.
			if (r.started && ss.isStoppedBySelf() && (id <= 0 || id >= r.lastId)) r.started = false;
			// A service neither started nor bound is destroyed and dropped from the map.
			if (!r.started && r.conns.isEmpty()) {
				services.remove(e.getKey());
				r.c.destroy();
				busy = true;
				continue;
			}
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(pkg, e.getKey());
			info.started = r.started;
			running.add(info);
		}
		// The activity manager now reports exactly the services kept above, so the app can query
		// which are running.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		// Inserting each one at the front reverses the order in which the calls return them.
		for (ShadowActivity.IntentForResult s; (s = sa.getNextStartedActivityForResult()) != null; ) started.add(0, s);
		for (ShadowActivity.IntentForResult s : started) launch(s.intent, s.requestCode);
		// The non-short-circuit | makes finishActivities run even when activities were just
		// launched.
		busy |= !started.isEmpty() | finishActivities();
		// AsyncTasks still running on the pool keep the host busy, so settle waits for their
		// results.
		if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) busy |= ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
		return busy;
	}

	private String serviceClass(Intent i) {
		if (i.getComponent() != null) return i.getComponent().getClassName();
		ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
		// An implicit intent that resolves to no service gives null, and service() then creates
		// nothing.
		return ri == null ? null : ri.serviceInfo.name;
	}

	private Running service(Intent i, boolean create) throws Exception {
		String name = serviceClass(i);
		Running r = services.get(name);
		if (r == null && create && name != null) {
			r = new Running();
			// The controller is built with the start intent and has already run onCreate, before
			// any startCommand or onBind.
			r.c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
			services.put(name, r);
		}
		return r;
	}

	/** Starts an activity over the top one: pause it, create/start/resume the new one, stop it. */
	private void launch(Intent intent, int requestCode) throws Exception {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			// An implicit intent counts only if it resolves to an activity of this package;
			// anything else is recorded in notes.
			name = ri != null && ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName) ? ri.activityInfo.name : null;
		}
		if (name == null) {
			notes.append("outside intent (no activity of this app takes it): ").append(intent).append('\n');
			return;
		}
		Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1), e = new Entry();
		// As on Android, the activity below is paused before the new one is set up and stopped
		// only after the new one has resumed.
		if (below != null) below.c.pause();
		e.requestCode = requestCode;
		e.c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
		stack.add(e);
		try {
			e.c.setup();
		} catch (RuntimeException ex) { // it crashed while starting: the one below comes back
			stack.remove(e);
			if (below != null) below.c.resume();
			throw ex;
		}
		// Saving state before the stop follows Android's order for an activity leaving the screen.
		if (below != null) below.c.saveInstanceState(new Bundle()).stop();
	}

	/** Destroys finishing activities; when the top one goes, the one below gets its result and resumes. */
	private boolean finishActivities() {
		boolean any = false;
		// Walking from the top down keeps the indexes not yet visited valid after a removal.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.c.get().isFinishing()) continue;
			any = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			// Only the top activity's finish brings another to the screen; a finishing activity
			// below it is already stopped and is only destroyed.
			if (wasTop) {
				e.c.pause();
				if (!stack.isEmpty()) {
					Entry below = stack.get(stack.size() - 1);
					below.c.restart();
					ShadowActivity done = shadowOf(e.c.get());
					// A result is delivered only when the finished activity was started for one,
					// between restart and resume of the one below.
					if (e.requestCode >= 0) shadowOf(below.c.get()).callOnActivityResult(e.requestCode, done.getResultCode(), done.getResultIntent());
					below.c.resume();
				}
				e.c.stop();
			}
			e.c.destroy();
		}
		return any;
	}

	private void open(String arg) throws Exception {
		String[] p = arg.split("\\s+");
		String name = null;
		// A name matches in full or as its last dotted part, and the last match in manifest order
		// wins.
		for (String n : activities) if (n.equals(p[0]) || n.endsWith("." + p[0])) name = n;
		if (name == null) throw new IllegalArgumentException(p[0] + " is not an activity of the manifest");
		Intent intent = new Intent().setClassName(pkg, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (int k = 1; k < p.length; k++) {
			String[] kv = p[k].split("=", 2);
			String v = kv.length > 1 ? kv[1] : "";
			// "open SettingActivity count=5 title=x" puts count as the int 5 and title as the
			// string x. Nine digits at most keeps parseInt from overflowing.
			if (v.matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(v));
			else intent.putExtra(kv[0], v);
		}
		launch(intent, -1);
	}

	/** What the device's decoder would report for each audio file, computed from its length (128 kbit/s). */
	private void registerMedia() throws Exception {
		for (File root : mediaRoots) {
			if (!root.isDirectory()) continue;
			try (Stream<Path> files = Files.walk(root.toPath())) {
				for (Path f : (Iterable<Path>) files::iterator) {
					String path = f.toString();
					// midi? matches both .mid and .midi; the comparison is on the lowercased path.
					if (media.contains(path) || !path.toLowerCase().matches(".*\\.(mp3|wav|wma|midi?|au|ape|aac|m4a|ogg|flac|amr)")) continue;
					media.add(path);
					// 128 kbit/s is 16 bytes a millisecond: a 160 000-byte file lasts 10 000 ms,
					// and short files get at least 1000 ms.
					int ms = (int) Math.max(1000, f.toFile().length() / 16);
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
					ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
				}
			}
		}
	}

	// ---- what the user does ----

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
	}

	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && c == top()) return shown.get(i);
		}
		return null;
	}

	private View need(View root, String key) {
		View v = root == null ? null : find(root, key);
		if (v == null) throw new IllegalArgumentException("no view \"" + key + "\" on the screen on top");
		return v;
	}

	/** A view by id name (the app's, then android's; a shown one first), else a shown view with that text. */
	private View find(View root, String key) {
		List<View> all = new ArrayList<>();
		collect(root, all);
		for (String p : new String[] { pkg, "android" }) {
			int id = app.getResources().getIdentifier(key, "id", p);
			View hidden = null;
			for (View v : all) {
				// A shown view with the id wins at once, otherwise the first hidden one; an id
				// name found in neither package falls through to text matching.
				if (id != 0 && v.getId() == id && v.isShown()) return v;
				if (id != 0 && v.getId() == id && hidden == null) hidden = v;
			}
			if (hidden != null) return hidden;
		}
		for (boolean exact : new boolean[] { true, false }) {
			for (View v : all) {
				// Views that are not TextViews are matched by their content description.
				CharSequence t = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
				// An exact match is tried across all views before a trimmed, case-insensitive one.
				if (t != null && v.isShown() && (exact ? key.equals(t.toString()) : key.equalsIgnoreCase(t.toString().trim()))) return v;
			}
		}
		return null;
	}

	private static void collect(View v, List<View> all) {
		all.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
	}

	/** As a tap would: the deepest clickable view handles it, or the row of the list it is in. */
	private void click(View v, boolean longClick) {
		// The walk goes from the view upward. The first clickable view, the view itself included,
		// takes the click. A row of a list or grid met on the way gets an item click instead. If
		// neither is found, the original view is clicked.
		for (View c = v; c != null; ) {
			if (longClick ? c.isLongClickable() : c.isClickable()) {
				v = c;
				break;
			}
			ViewParent p = c.getParent();
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) {
				int pos = ((AdapterView<?>) p).getPositionForView(c);
				Adapter ad = ((AdapterView<?>) p).getAdapter();
				if (!(ad instanceof ListAdapter) || ((ListAdapter) ad).isEnabled(pos)) itemClick((AdapterView<?>) p, c, pos, longClick);
				return; // a row that isn't enabled takes no tap
			}
			c = p instanceof View ? (View) p : null;
		}
		if (longClick) v.performLongClick();
		else v.performClick();
	}

	private static void itemClick(AdapterView<?> av, View row, int pos, boolean longClick) {
		// A long press reaches the item long-click listener directly, and does nothing when there
		// is none.
		if (!longClick) av.performItemClick(row, pos, av.getItemIdAtPosition(pos));
		else if (av.getOnItemLongClickListener() != null) av.getOnItemLongClickListener().onItemLongClick(av, row, pos, av.getItemIdAtPosition(pos));
	}

	/** A drag downward from the top of the view, through the activity's window. */
	private void pull(Activity a, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The drag starts at the horizontal middle, 5 px below the view's top edge, in window
		// coordinates.
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + 5;
		long t = SystemClock.uptimeMillis();
		// Five moves 20 ms apart cover the distance, and the up event comes 20 ms after the last.
		// A 1000 px tall view is pulled 500 px, in steps of 100.
		int dist = Math.max(300, v.getHeight() / 2);
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 5; k++) a.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y + dist * k / 5f, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dist, 0));
	}

	/** The current action mode's menu, else the window's options menu (ABS fills it), prepared if asked. */
	private Menu currentMenu(Activity a, boolean prepare) throws Exception {
		View decor = a.getWindow().getDecorView();
		Field f = field(decor.getClass(), "mPrimaryActionMode");
		// An action mode open on the decor view takes precedence over the options menu.
		if (f != null && f.get(decor) != null) return ((ActionMode) f.get(decor)).getMenu();
		Object window = a.getWindow();
		Object st = method(window.getClass(), "getPanelState", int.class, boolean.class).invoke(window, Window.FEATURE_OPTIONS_PANEL, true);
		Field menu = field(st.getClass(), "menu");
		// write passes false, so listing the screen never builds a menu that the app has not built
		// yet.
		if (menu.get(st) == null && prepare) method(window.getClass(), "preparePanel", st.getClass(), KeyEvent.class).invoke(window, st, null);
		return (Menu) menu.get(st);
	}

	/** Picks the item as a tap on it would: its click listener, else the menu's callback (ABS, the activity). */
	private void menu(Activity a, String title) throws Exception {
		Menu m = currentMenu(a, true);
		Object[] found = m == null ? null : findItem(m, title);
		if (found == null) throw new IllegalArgumentException("no menu item \"" + title + "\"");
		((MenuBuilder) found[0]).performItemAction((MenuItem) found[1], 0);
	}

	private static Object[] findItem(Menu m, String title) {
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			// Titles compare case-insensitively, depth-first, so an item in a submenu is found
			// before later top-level items.
			if (it.getTitle() != null && title.equalsIgnoreCase(it.getTitle().toString())) return new Object[] { m, it };
			Object[] sub = it.hasSubMenu() ? findItem(it.getSubMenu(), title) : null;
			if (sub != null) return sub;
		}
		return null;
	}

	// ---- output ----

	private void write(String name) throws Exception {
		Activity a = top();
		StringBuilder sb = new StringBuilder("step: " + name + "\nstack:");
		// The stack is listed from the bottom activity to the top one.
		for (Entry e : stack) sb.append(' ').append(e.c.get().getClass().getSimpleName());
		sb.append("\nservices: ").append(services.keySet()).append('\n');
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			sb.append("notification: ").append(n.extras.get(Notification.EXTRA_TITLE)).append(" / ").append(n.extras.get(Notification.EXTRA_TEXT)).append('\n');
		}
		sb.append(notes);
		if (a == null) {
			sb.append("(no activity: the app is closed)\n");
		} else {
			Dialog d = topDialog();
			Menu m = null;
			try {
				m = currentMenu(a, false);
			} catch (Exception e) {
				// no menu to list
			}
			if (m != null && m.size() > 0) listMenu(m, sb.append("menu:"));
			dump(a.getWindow().getDecorView(), "\n", sb);
			if (d != null) dump(d.getWindow().getDecorView(), "\n", sb.append("\ndialog ").append(d.getClass().getSimpleName()).append(':'));
			shot(a, d, new File(out, name + ".png"));
		}
		Files.write(new File(out, name + ".txt").toPath(), sb.append('\n').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void listMenu(Menu m, StringBuilder sb) {
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			sb.append(" [").append(it.getTitle()).append(it.isVisible() ? "" : " hidden").append(it.isEnabled() ? "" : " disabled").append(']');
			if (it.hasSubMenu()) listMenu(it.getSubMenu(), sb);
		}
	}

	/** One line a view: class, id name, text, visibility and state; children indented. */
	private static void dump(View v, String indent, StringBuilder sb) {
		String cls = v.getClass().getSimpleName();
		sb.append(indent).append(cls.isEmpty() ? v.getClass().getName() : cls);
		if (v.getId() != View.NO_ID) {
			try { // ids made in code (no package byte) have no name
				// The app's id names are shown without the package prefix, while the framework's
				// keep android:id/.
				sb.append(" #").append((v.getId() >>> 24) == 0 ? String.valueOf(v.getId())
						: v.getResources().getResourceName(v.getId()).replace(v.getContext().getPackageName() + ":id/", ""));
			} catch (Exception e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
		sb.append(v.getVisibility() == View.GONE ? " GONE" : v.getVisibility() == View.INVISIBLE ? " INVISIBLE" : "");
		sb.append(v instanceof Checkable && ((Checkable) v).isChecked() ? " checked" : "").append(v.isEnabled() ? "" : " disabled");
		if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) sb.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
		// The children of a GONE group are left out, as they cannot be on screen.
		if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
		}
	}

	/** Draws the activity's window, and the dialog on top of it dimmed behind, into a PNG. */
	private static void shot(Activity a, Dialog d, File png) throws Exception {
		View decor = a.getWindow().getDecorView();
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// Both dimensions fill the display exactly when the window has not laid out its root.
		layOut(decor, dm.widthPixels, dm.heightPixels, View.MeasureSpec.EXACTLY);
		Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		decor.draw(canvas);
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			// The dialog takes 90% of the screen width and at most its height, is centred, and the
			// screen behind is dimmed with a black of alpha 0x99.
			layOut(dv, decor.getWidth() * 9 / 10, decor.getHeight(), View.MeasureSpec.AT_MOST);
			canvas.drawColor(0x99000000);
			canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		try (FileOutputStream fos = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
	}

	/** Lays a window's root out at the given size unless its window already did. */
	private static void layOut(View v, int w, int h, int mode) {
		if (v.getWidth() > 0 && v.getHeight() > 0) return;
		// Width is always EXACTLY; mode applies to the height only.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, mode));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	// ---- setup helpers ----

	private void readManifest(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		pkg = root.getAttribute("package");
		NodeList list = root.getElementsByTagName("activity");
		for (int i = 0; i < list.getLength(); i++) {
			Element act = (Element) list.item(i);
			String n = act.getAttribute("android:name");
			// ".Main" and "Main" both become the package plus ".Main"; a name holding a dot
			// elsewhere is kept as written.
			n = n.startsWith(".") ? pkg + n : n.contains(".") ? n : pkg + "." + n;
			activities.add(n);
			NodeList filters = act.getElementsByTagName("intent-filter");
			for (int k = 0; k < filters.getLength(); k++) {
				Element f = (Element) filters.item(k);
				// When several activities have a MAIN and LAUNCHER filter, the last one in the
				// file becomes the launcher.
				if (has(f, "action", "android.intent.action.MAIN") && has(f, "category", "android.intent.category.LAUNCHER")) launcher = n;
			}
		}
	}

	private static boolean has(Element e, String tag, String name) {
		NodeList l = e.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++) if (name.equals(((Element) l.item(i)).getAttribute("android:name"))) return true;
		return false;
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Walk visits each folder before its contents, so folders exist before their files
				// are copied; existing files are replaced.
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(t);
				else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static String unquote(String s) {
		s = s.trim();
		// Quotes are stripped only when both ends have one; a lone quote character stays.
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	private void note(Throwable t) {
		System.out.println("[start] error: " + t);
		// The same error is recorded once per step, however many passes hit it, with at most 15
		// lines of stack trace.
		if (notes.indexOf("error: " + t) >= 0) return;
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		String[] lines = sw.toString().split("\n");
		notes.append("error: ").append(String.join("\n", Arrays.asList(lines).subList(0, Math.min(lines.length, 15)))).append('\n');
	}

	/** A field or method of the framework's hidden side, declared in c or a superclass (null: none). */
	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			// Made accessible before returning, as the framework's fields are not public.
			for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) { f.setAccessible(true); return f; }
		}
		return null;
	}

	private static Method method(Class<?> c, String name, Class<?>... types) {
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) if (m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), types)) { m.setAccessible(true); return m; }
		}
		// Unlike field, a missing method throws, so currentMenu fails loudly and write only skips
		// the menu listing.
		throw new IllegalStateException("no method " + name);
	}
}
