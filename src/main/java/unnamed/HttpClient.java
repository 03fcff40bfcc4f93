/*
 * Blocking GET requests over HttpURLConnection. download streams the body into a stream the caller
 * owns, and fetch collects the body in memory and decodes it. The connection is disconnected even
 * when the status check or the copy throws, but the output stream is never closed here.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs. A failed request or a status other than 2xx throws IOException.
 */
public class HttpClient {

    /**
     * The context is neither used nor kept.
     */
    public HttpClient(Context context) {
    }

    /**
     * Returns the body as UTF-8 text.
     */
    public String fetch(String url) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        download(url, body);
        return body.toString("UTF-8");
    }

    public void download(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 304 or 404, throws before the body is read.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
