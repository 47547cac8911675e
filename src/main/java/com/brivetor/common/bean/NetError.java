/*
 * Network failure exception that carries a numeric category from the constants below and may wrap
 * another throwable, whose message then replaces its own.
 */
package com.brivetor.common.bean;

public class NetError extends Exception {

  public static final int NoConnectError = 1;
  public static final int AuthError = 2;
  public static final int NoDataError = 3;
  public static final int BusinessError = 4;
  public static final int ParseError = 0;
  public static final int OtherError = 5;
  private Throwable exception;
  private int type = NoConnectError;

  public NetError(String message, int type) {
    super(message);
    this.type = type;
  }

  /**
   * The wrapped throwable is kept only in this field and is not handed to the superclass as a
   * cause.
   */
  public NetError(Throwable exception, int type) {
    this.exception = exception;
    this.type = type;
  }

  @Override
  public String getMessage() {
    if (exception != null) {
      return exception.getMessage();
    }
    return super.getMessage();
  }

  public int getType() {
    return type;
  }
}
