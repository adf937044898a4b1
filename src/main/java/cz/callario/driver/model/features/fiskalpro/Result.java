/*
 * Carries a status code, a message and an optional payload for every printer step. The positive
 * constants are compared with the status byte read from the device, while the negative ones mark
 * failures found locally, such as bad framing, I/O errors or missing data.
 */
package cz.callario.driver.model.features.fiskalpro;

import androidx.annotation.NonNull;

public class Result {

    public static final int PAPER_OUT = 1;
    public static final int PAPER_ERROR = 2;
    public static final int COMMAND_NOT_ALLOWED = 12;
    public static final int EKASA_IS_BLOCKED = 37;
    public static final int IMPOSSIBLE_TO_DO_IT = 3;
    public static final int COMMUNICATION_ERROR = 4;
    public static final int LAST_DOC_CANCELLED = 5;
    public static final int OK = 6;

    public static final int BAD_DATA_LENGTH = -10000;
    public static final int BAD_LRC = -10001;
    public static final int NOT_CONNECTED = -10002;
    public static final int IO_EXCEPTION = -10003;
    public static final int STOPOVER_NULL = -10004;
    public static final int PREMISE_NULL = -10005;
    public static final int BAD_DATA = -10006;
    public static final int NO_DEALS = -10007;
    public static final int PARSE_ERROR = -10008;
    public static final int DEVICE_IS_NOT_LOCKED = -10009;
    public static final int SUPPLIER_NULL = -10010;
    public static final int DELIVERY_NULL = -10011;
    public static final int PACKAGE_IN_PREMISE_NULL = -10012;

    private int code;
    private String message;
    private Object data;

    public boolean isOk() {
        return code == Result.OK;
    }

    /**
     * Every code except PAPER_ERROR, OK and COMMAND_NOT_ALLOWED counts as critical, including
     * PAPER_OUT and all negative codes.
     */
    public boolean isErrCritical() {
        return code != PAPER_ERROR && code != OK && code != COMMAND_NOT_ALLOWED;
    }

    public Result(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * The data field stays null, and a null code throws when it is unboxed.
     */
    public Result(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "Result(code=" + code + ",message=" + message + ",data=" + data + ")";
    }
}
