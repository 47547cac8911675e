package com.brivetor.log;

import com.brivetor.util.Logger;

/**
 * The older name of the app's log (AppLog, LogUtil): the same calls, kept by Logger.
 */
public class LogUtil extends Logger {
}
