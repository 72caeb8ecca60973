package android.lamy.baseservice.exception;

/**
 * A failed request. The code is an ErrorCode's code or the status a backend returned.
 */
public class LamyException extends Exception {
    private final int mCode;

    public LamyException(int code) {
        super("lamy error " + code);
        mCode = code;
    }

    public LamyException(int code, Throwable cause) {
        super("lamy error " + code, cause);
        mCode = code;
    }

    public int code() {
        return mCode;
    }
}
