// Stand-in for the host platform: the host's runtime error, with an optional error code whose message its args fill.
package kd.bos.exception;

import java.util.IllegalFormatException;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDException(String message) {
        super(message);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(message(errorCode, args), cause);
    }

    public KDException(ErrorCode errorCode, Object... args) {
        super(message(errorCode, args));
    }

    /** The code's message as a format filled with the args; kept as it is when there are none or it does not fit them. */
    private static String message(ErrorCode errorCode, Object... args) {
        if (errorCode == null || args == null || args.length == 0) {
            return errorCode == null ? null : errorCode.getMessage();
        }
        try {
            return String.format(errorCode.getMessage(), args);
        } catch (IllegalFormatException e) {
            return errorCode.getMessage();
        }
    }
}
