/*
 * A checked exception that carries an ErrorType. Its message is that type's template, run through
 * String.format when arguments are given.
 */
package site.melradex.yw.utils.mdid2;

public class DeviceException extends Exception{

    private final ErrorType errorType;

    public DeviceException(ErrorType errorType) {
        super(errorType.getMsg());
        this.errorType = errorType;
    }

    /**
     * For example, MDID_2_0_0_CALLBACK_INTERFACE_INVOKE_NOT_EXIST with the argument "foo" puts
     * "foo" in place of %s.
     */
    public DeviceException(ErrorType errorType, Object... args) {
        super(String.format(errorType.getMsg(), args));
        this.errorType = errorType;
    }

    public DeviceException(ErrorType errorType, Throwable cause, Object... args) {
        super(String.format(errorType.getMsg(), args), cause);
        this.errorType = errorType;
    }

    /**
     * A call with (type, throwable) resolves here rather than to the varargs constructor, because
     * a fixed-arity match is preferred.
     */
    public DeviceException(ErrorType errorType, Throwable cause) {
        super(errorType.getMsg(), cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
