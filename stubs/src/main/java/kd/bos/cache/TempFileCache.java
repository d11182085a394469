// Stand-in for the host platform: the temp-file cache; keeps each saved file's bytes under a URL that can be read back.
package kd.bos.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TempFileCache {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong count = new AtomicLong();

    public String saveAsUrl(String name, InputStream in, int timeout) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        String url = "tempfile/" + count.incrementAndGet() + "/" + name;
        files.put(url, bytes.toByteArray());
        return url;
    }

    /** The bytes saved under the URL, or null. */
    public byte[] getBytes(String url) {
        return files.get(url);
    }
}
