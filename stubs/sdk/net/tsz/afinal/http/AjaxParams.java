/* Stand-in for the afinal library (not served by any registry): the form fields and files of a FinalHttp POST. */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects form fields and files in insertion order and writes them as the POST body: URL-encoded
 * pairs joined by '&' when no file was put, otherwise multipart parts with a fixed boundary,
 * fields before files, each file streamed as application/octet-stream.
 */
public class AjaxParams {

    private static final String BOUNDARY = "----FinalHttpBoundary7MA4YWxkTrZu0gW";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    /** A null value is left out of the request. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        fileParams.put(key, file);
    }

    /** Form-encoded (UTF-8), or multipart/form-data once a file was put. */
    public String getContentType() {
        return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    public void writeTo(OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (fileParams.isEmpty()) {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
        }
        out.write(sb.toString().getBytes("UTF-8"));
        byte[] buf = new byte[8192];
        for (Map.Entry<String, File> e : fileParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(e.getValue());
            try {
                for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
