// Stand-in for the host platform: gives the host's file stores.
package kd.bos.fileservice;

public final class FileServiceFactory {
    private static final FileService ATTACHMENTS = new FileService();

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return ATTACHMENTS;
    }
}
