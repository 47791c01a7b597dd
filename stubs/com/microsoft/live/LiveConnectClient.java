// Stand-in for the Live SDK's REST client: answers the drive paths from a folder on this machine (see LiveDrive).
package com.microsoft.live;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class LiveConnectClient {
    private static final int BUFFER = 8192;

    /** One request's work, run on the caller's thread (sync) or a background thread (async). */
    private interface Answer {
        JSONObject answer(LiveOperation operation) throws Exception;
    }

    /** Reports written bytes while a file is copied; returns false once the copy is to stop. */
    private interface Progress {
        boolean written(long total, long remaining);
    }

    /**
     * The session is ignored and nothing goes over the network; the Live SDK puts the session's
     * access token on each request to the service.
     */
    public LiveConnectClient(LiveConnectSession session) {
    }

    public LiveOperation get(final String path) {
        return run(new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerGet(path);
            }
        });
    }

    public LiveOperation post(final String path, final JSONObject body) {
        return run(new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerPost(path, body);
            }
        });
    }

    public LiveOperation put(final String path, final JSONObject body) {
        return run(new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerPut(path, body);
            }
        });
    }

    public LiveOperation delete(final String path) {
        return run(new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerDelete(path);
            }
        });
    }

    public LiveOperation upload(final String folderId, final String fileName, final File file) {
        return run(new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerUpload(folderId, fileName, file, operation, null);
            }
        });
    }

    /** "<id>/content" streams a file's bytes; any other path streams the JSON a get of it gives. */
    public LiveDownloadOperation download(String path) throws LiveOperationException {
        try {
            File file = contentOf(path);
            if (file != null) {
                return new LiveDownloadOperation(new FileInputStream(file), (int) file.length());
            }
            JSONObject result = answerGet(path);
            if (result.has("error")) {
                throw new LiveOperationException(LiveDrive.message(result));
            }
            byte[] bytes = result.toString().getBytes("UTF-8");
            return new LiveDownloadOperation(new ByteArrayInputStream(bytes), bytes.length);
        } catch (LiveOperationException e) {
            throw e;
        } catch (Exception e) {
            throw new LiveOperationException(String.valueOf(e.getMessage()));
        }
    }

    public LiveOperation postAsync(final String path, final JSONObject body, LiveOperationListener listener) {
        return runAsync(listener, new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerPost(path, body);
            }
        });
    }

    public LiveOperation putAsync(final String path, final JSONObject body, LiveOperationListener listener) {
        return runAsync(listener, new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerPut(path, body);
            }
        });
    }

    public LiveOperation deleteAsync(final String path, LiveOperationListener listener) {
        return runAsync(listener, new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerDelete(path);
            }
        });
    }

    public LiveOperation copyAsync(final String path, final String destination, LiveOperationListener listener) {
        return runAsync(listener, new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerCopy(path, destination, false);
            }
        });
    }

    public LiveOperation moveAsync(final String path, final String destination, LiveOperationListener listener) {
        return runAsync(listener, new Answer() {
            public JSONObject answer(LiveOperation operation) throws Exception {
                return answerCopy(path, destination, true);
            }
        });
    }

    public LiveOperation uploadAsync(final String folderId, final String fileName, final File file,
            final LiveUploadOperationListener listener) {
        final LiveOperation operation = new LiveOperation(new JSONObject());
        start(new Runnable() {
            public void run() {
                final JSONObject result = answer(operation, new Answer() {
                    public JSONObject answer(final LiveOperation operation) throws Exception {
                        return answerUpload(folderId, fileName, file, operation, new Progress() {
                            public boolean written(final long total, final long remaining) {
                                callback(operation, new Runnable() {
                                    public void run() {
                                        listener.onUploadProgress((int) total, (int) remaining, operation);
                                    }
                                });
                                return !operation.cancelled;
                            }
                        });
                    }
                });
                operation.setResult(result);
                callback(operation, new Runnable() {
                    public void run() {
                        if (result.has("error")) {
                            listener.onUploadFailed(new LiveOperationException(LiveDrive.message(result)), operation);
                        } else {
                            listener.onUploadCompleted(operation);
                        }
                    }
                });
            }
        });
        return operation;
    }

    /** Writes the bytes of "<id>/content" (or the JSON of any other path) into the target file. */
    public LiveDownloadOperation downloadAsync(final String path, final File target,
            final LiveDownloadOperationListener listener) {
        final File file = contentOf(path);
        final LiveDownloadOperation operation = new LiveDownloadOperation(null, file == null ? 0 : (int) file.length());
        start(new Runnable() {
            public void run() {
                String failure = null;
                try {
                    InputStream in;
                    long total;
                    if (file != null) {
                        in = new FileInputStream(file);
                        total = file.length();
                    } else {
                        JSONObject result = answerGet(path);
                        if (result.has("error")) {
                            throw new IOException(LiveDrive.message(result));
                        }
                        byte[] bytes = result.toString().getBytes("UTF-8");
                        in = new ByteArrayInputStream(bytes);
                        total = bytes.length;
                    }
                    boolean done = copy(in, target, total, new Progress() {
                        public boolean written(final long total, final long remaining) {
                            callback(operation, new Runnable() {
                                public void run() {
                                    listener.onDownloadProgress((int) total, (int) remaining, operation);
                                }
                            });
                            return !operation.cancelled;
                        }
                    });
                    if (!done) {
                        target.delete();
                    }
                } catch (Exception e) {
                    target.delete();
                    failure = String.valueOf(e.getMessage());
                }
                final String message = failure;
                callback(operation, new Runnable() {
                    public void run() {
                        if (message != null) {
                            listener.onDownloadFailed(new LiveOperationException(message), operation);
                        } else {
                            listener.onDownloadCompleted(operation);
                        }
                    }
                });
            }
        });
        return operation;
    }

    private JSONObject answerGet(String path) throws Exception {
        if ("me".equals(path)) {
            // Only the name is filled in, where the service's "me" object also holds fields such
            // as the id and the first and last names.
            return new JSONObject().put("name", LiveDrive.user());
        }
        if ("me/skydrive/quota".equals(path)) {
            long quota = LiveDrive.quota();
            // Usage is the size of the local drive folder alone, so the shared folder never
            // counts, and available is floored at zero: with live.quota 1000 and 1200 bytes in the
            // folder, available is 0, not -200.
            long available = Math.max(0, quota - LiveDrive.sizeOf(LiveDrive.root()));
            return new JSONObject().put("quota", quota).put("available", available);
        }
        if (LiveDrive.RECENT.equals(path)) {
            return LiveDrive.recent();
        }
        if (LiveDrive.SHARED.equals(path) || (LiveDrive.SHARED + "/files").equals(path)) {
            File shared = LiveDrive.sharedRoot();
            return LiveDrive.list(shared != null && shared.isDirectory() ? shared : null);
        }
        if (path.endsWith("/files")) {
            File folder = LiveDrive.find(path.substring(0, path.length() - "/files".length()));
            if (folder == null || !folder.isDirectory()) {
                return notFound(path);
            }
            return LiveDrive.list(folder);
        }
        boolean read = path.endsWith("/shared_read_link");
        if (read || path.endsWith("/shared_edit_link")) {
            File file = LiveDrive.find(path.substring(0, path.lastIndexOf('/')));
            if (file == null) {
                return notFound(path);
            }
            return new JSONObject().put("link", "file://" + file.getAbsolutePath() + (read ? "?access=read" : "?access=edit"));
        }
        File file = LiveDrive.find(path);
        return file == null ? notFound(path) : LiveDrive.item(file);
    }

    /** Creates the folder named in the body inside the folder the path names. */
    private JSONObject answerPost(String path, JSONObject body) throws Exception {
        File parent = LiveDrive.find(path);
        if (parent == null || !parent.isDirectory()) {
            return notFound(path);
        }
        // Only "name" is read from the body; other fields such as a description are ignored, while
        // the service stores them too.
        String name = body.optString("name");
        if (!LiveDrive.validName(name)) {
            return LiveDrive.error("request_parameter_invalid", "Invalid name: " + name);
        }
        File folder = new File(parent, name);
        if (folder.exists()) {
            return exists(name);
        }
        if (!folder.mkdir()) {
            return failed(name);
        }
        return LiveDrive.item(folder);
    }

    /** Renames the item to the body's "name". */
    private JSONObject answerPut(String path, JSONObject body) throws Exception {
        File file = LiveDrive.find(path);
        if (file == null || LiveDrive.isRoot(file)) {
            return notFound(path);
        }
        // As with creating a folder, only "name" is applied here; the service also updates other
        // writable fields such as the description.
        if (!body.has("name")) {
            return LiveDrive.item(file);
        }
        String name = body.optString("name");
        if (!LiveDrive.validName(name)) {
            return LiveDrive.error("request_parameter_invalid", "Invalid name: " + name);
        }
        File renamed = new File(file.getParentFile(), name);
        if (renamed.equals(file)) {
            return LiveDrive.item(file);
        }
        if (renamed.exists()) {
            return exists(name);
        }
        String id = LiveDrive.idOf(file);
        if (!file.renameTo(renamed)) {
            return failed(name);
        }
        LiveDrive.keep(id, renamed);
        return LiveDrive.item(renamed);
    }

    private JSONObject answerDelete(String path) throws Exception {
        File file = LiveDrive.find(path);
        if (file == null || LiveDrive.isRoot(file)) {
            return notFound(path);
        }
        if (!LiveDrive.delete(file)) {
            return failed(file.getName());
        }
        return new JSONObject();
    }

    /** Copies or moves the item into the destination folder, keeping its name. */
    private JSONObject answerCopy(String path, String destination, boolean move) throws Exception {
        File file = LiveDrive.find(path);
        File folder = LiveDrive.find(destination);
        if (file == null || LiveDrive.isRoot(file)) {
            return notFound(path);
        }
        if (folder == null || !folder.isDirectory()) {
            return notFound(destination);
        }
        File target = new File(folder, file.getName());
        if (target.exists()) {
            return exists(file.getName());
        }
        if ((folder.getPath() + File.separator).startsWith(file.getPath() + File.separator)) {
            return LiveDrive.error("request_parameter_invalid", "A folder cannot go into itself: " + file.getName());
        }
        String id = LiveDrive.idOf(file);
        if (!move || !file.renameTo(target)) {
            copyTree(file, target);
            if (move && !LiveDrive.delete(file)) {
                return failed(file.getName());
            }
        }
        if (move) {
            LiveDrive.keep(id, target);
        }
        return LiveDrive.item(target);
    }

    /** Writes the local file into the folder under the given name, replacing a file of that name. */
    private JSONObject answerUpload(String folderId, String fileName, File file, LiveOperation operation,
            Progress progress) throws Exception {
        File folder = LiveDrive.find(folderId);
        if (folder == null || !folder.isDirectory()) {
            return notFound(folderId);
        }
        if (!LiveDrive.validName(fileName)) {
            return LiveDrive.error("request_parameter_invalid", "Invalid name: " + fileName);
        }
        File target = new File(folder, fileName);
        if (target.isDirectory()) {
            return exists(fileName);
        }
        try {
            if (!copy(new FileInputStream(file), target, file.length(), progress)) {
                target.delete();
                return LiveDrive.error("request_canceled", "Upload cancelled: " + fileName);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        return LiveDrive.item(target);
    }

    /** The drive file whose bytes "<id>/content" asks for, else null. */
    private static File contentOf(String path) {
        if (!path.endsWith("/content")) {
            return null;
        }
        File file = LiveDrive.find(path.substring(0, path.length() - "/content".length()));
        return file != null && file.isFile() ? file : null;
    }

    private static void copyTree(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.mkdir()) {
                throw new IOException("Cannot create " + target.getName());
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyTree(child, new File(target, child.getName()));
                }
            }
        } else {
            copy(new FileInputStream(source), target, source.length(), null);
        }
        target.setLastModified(source.lastModified());
    }

    /**
     * Copies the stream into the file, telling progress a few times (not for an empty stream).
     * Returns false when progress asked to stop.
     */
    private static boolean copy(InputStream in, File target, long total, Progress progress) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[BUFFER];
            long step = Math.max(total / 4, BUFFER);
            long written = 0;
            long reported = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (progress != null && (written - reported >= step || written >= total)) {
                    reported = written;
                    if (!progress.written(total, Math.max(0, total - written))) {
                        return false;
                    }
                }
            }
            return true;
        } finally {
            out.close();
            in.close();
        }
    }

    private static JSONObject answer(LiveOperation operation, Answer answer) {
        try {
            return answer.answer(operation);
        } catch (Exception e) {
            return LiveDrive.error("server_internal_error", String.valueOf(e.getMessage()));
        }
    }

    private static LiveOperation run(Answer answer) {
        LiveOperation operation = new LiveOperation(new JSONObject());
        operation.setResult(answer(operation, answer));
        return operation;
    }

    /** Works on a background thread; the listener hears onComplete, or onError when the answer holds an "error". */
    private static LiveOperation runAsync(final LiveOperationListener listener, final Answer answer) {
        final LiveOperation operation = new LiveOperation(new JSONObject());
        start(new Runnable() {
            public void run() {
                final JSONObject result = answer(operation, answer);
                operation.setResult(result);
                callback(operation, new Runnable() {
                    public void run() {
                        if (result.has("error")) {
                            listener.onError(new LiveOperationException(LiveDrive.message(result)), operation);
                        } else {
                            listener.onComplete(operation);
                        }
                    }
                });
            }
        });
        return operation;
    }

    /** On the app's background pool, as the SDK's own tasks run. */
    private static void start(Runnable work) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(work);
    }

    /** Runs on the main thread unless the operation was cancelled by then. */
    private static void callback(final LiveOperation operation, final Runnable call) {
        LiveDrive.onMain(new Runnable() {
            public void run() {
                if (!operation.cancelled) {
                    call.run();
                }
            }
        });
    }

    private static void callback(final LiveDownloadOperation operation, final Runnable call) {
        LiveDrive.onMain(new Runnable() {
            public void run() {
                if (!operation.cancelled) {
                    call.run();
                }
            }
        });
    }

    private static JSONObject notFound(String path) {
        return LiveDrive.error("resource_not_found", "No item at " + path);
    }

    private static JSONObject exists(String name) {
        return LiveDrive.error("resource_already_exists", "An item named " + name + " already exists");
    }

    private static JSONObject failed(String name) {
        return LiveDrive.error("server_internal_error", "The drive could not change " + name);
    }
}
