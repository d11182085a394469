// Stand-in for the host platform: the platform's error codes; a message is a format its args fill.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode bOS = new ErrorCode("bos", "%s");
    public static final ErrorCode downloadFailed = new ErrorCode("bos.downloadFailed", "download failed");
}
