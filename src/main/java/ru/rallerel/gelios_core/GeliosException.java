/*
 * Unchecked exception carrying a numeric error code with its message; the message-only constructor
 * leaves the code at -1.
 */
package ru.rallerel.gelios_core;

public class GeliosException extends RuntimeException {
    public static final int UNKNOWN_SERVICE = 1;
    public static final int AUTHORIZATION_FAILED = 2;
    /**
     * A second code, 36, that is also named as an authorization failure.
     */
    public static final int AUTHORIZATION_FAILED_2 = 36;
    protected int errorCode = -1;

    public GeliosException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public GeliosException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
