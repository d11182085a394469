// Stand-in for the host platform: a file store: files kept by the path it gives them.
package kd.bos.fileservice;

public interface FileService {
    /** Stores the file and gives the path it is kept under. */
    String upload(String name, byte[] content);

    /** The file kept under that path, or null. */
    byte[] download(String path);
}
