// Stand-in for the host platform: the platform's error codes.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode bOS = new ErrorCode("bos", "platform error");
    public static final ErrorCode downloadFailed = new ErrorCode("bos.downloadFailed", "download failed");
}
