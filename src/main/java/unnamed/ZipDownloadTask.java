/*
 * Runs HttpClient.download on AsyncTask's background thread, writing the first URL argument into a
 * file at destination. It then calls the listener from onPostExecute on the main thread. On any
 * IOException the partly written file is deleted and null is passed on, so the listener gets
 * either a complete file or null.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a pack's zip to the given path off the main thread, then hands the file, or null when
 * the download failed, to the listener on the main thread.
 */
public class ZipDownloadTask extends AsyncTask<String, Void, File> {

    public interface ZipDownloadListener {
        void onDownloaded(Activity activity, File packZip);
    }

    public final String destination;
    public final Activity activity;
    public final ZipDownloadListener listener;

    public ZipDownloadTask(String destination, Activity activity, ZipDownloadListener listener) {
        this.destination = destination;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public File doInBackground(String... urls) {
        File file = new File(destination);
        try (OutputStream out = new FileOutputStream(file)) {
            // Only the first URL is used; any further URLs are ignored.
            new HttpClient(activity).download(urls[0], out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // try-with-resources closes the stream before the catch block runs, so the delete acts
            // on a closed file.
            file.delete();
            return null;
        }
    }

    @Override
    public void onPostExecute(File file) {
        listener.onDownloaded(activity, file);
    }
}
