/*
 * Installs itself as the process default handler for uncaught exceptions. It logs each one and
 * then passes it to the handler that was installed before init.
 */
package com.rallemex.amen.appmanager;

import android.content.Context;

import com.rallemex.amen.util.Logger;

/**
 * 未捕获异常处理：记录异常日志后交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This guard makes a second init harmless. Without it, defaultHandler would become this
		// object and uncaughtException would call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error("uncaught exception in thread " + thread.getName(), ex);
		// If no handler existed before init, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
