/*
 * Process-wide uncaught exception handler kept as one shared instance. init installs it as the
 * default handler and remembers the handler that was there before; each crash is logged and then
 * passed on to that earlier handler.
 */
package com.seldevo.electrombile.application;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: 记录异常后交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would record this object as its own earlier handler,
		// and uncaughtException would call itself forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		// When no earlier handler was recorded, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
