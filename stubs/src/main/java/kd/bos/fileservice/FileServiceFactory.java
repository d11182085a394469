// Stand-in for the host platform: the file stores; the attachment store keeps files in a map by a path it counts up.
package kd.bos.fileservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FileServiceFactory {
    private static final FileService ATTACHMENTS = new FileService() {
        private final Map<String, byte[]> files = new ConcurrentHashMap<>();
        private final AtomicLong count = new AtomicLong();

        @Override
        public String upload(String name, byte[] content) {
            String path = "/attachment/" + count.incrementAndGet() + "/" + name;
            files.put(path, content);
            return path;
        }

        @Override
        public byte[] download(String path) {
            return files.get(path);
        }
    };

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return ATTACHMENTS;
    }
}
