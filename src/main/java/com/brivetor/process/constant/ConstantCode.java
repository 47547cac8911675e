package com.brivetor.process.constant;

/**
 * Answer codes of the backend (Response.code).
 */
public class ConstantCode {
    public static final int code_success = 10000000;
    /** Already there: adding a favourite or a queued song twice. */
    public static final int code_error_20000001 = 20000001;
    /** Not there: deleting what is not stored. */
    public static final int code_error_20000002 = 20000002;
}
