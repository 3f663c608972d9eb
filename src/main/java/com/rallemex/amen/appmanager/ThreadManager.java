/*
 * One fixed pool of five threads, created with the singleton and shared by every caller of
 * getThreadPool. Tasks beyond five wait in the pool's unbounded queue.
 */
package com.rallemex.amen.appmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务共用的线程池。
 */
public class ThreadManager {

	private static final int POOL_SIZE = 5;

	private static ThreadManager instance = new ThreadManager();

	private final ExecutorService threadPool = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
