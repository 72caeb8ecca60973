package android.lamy.baseservice.exception;

/**
 * Errors raised on the library side of a request. Backends send their own codes in "errorCode".
 */
public enum ErrorCode {
    ERROR_INVALID_JSON(1),
    ERROR_UNSUPPORT_API(2),
    ERROR_INVALID_PARAM(3);

    private final int mCode;

    ErrorCode(int code) {
        mCode = code;
    }

    public int code() {
        return mCode;
    }
}
