/*
 * Holds static handlers for the main thread, a pipeline thread and a worker pool, and posts tasks
 * to them. The pipeline thread is whichever non-main thread calls init, which must happen before
 * any post, blocking run or thread check. Until then the handlers and pool are null.
 */
package com.norsavex.core.sdk.uva.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;

import org.chromium.base.task.PostTask;

import unnamed.TaskScheduler2;

public final class ThreadUtils {

	private static Handler mainHandler = null;
	private static Handler pipelineHandler = null;
	private static Looper pipelineLooper = null;
	private static TaskScheduler2 threadPool = null;
	
	/**
	 * Guards initThreads so only the first call sets the handlers; later calls change nothing.
	 */
	private static boolean initialized = false;
	
	public static void postToMainThread(Runnable task) {
		mainHandler.post(task);
	}
	
	public static void postToPipelineThread(Runnable task) {
		pipelineHandler.post(task);
	}
	
	public static void postToThreadPool(Runnable task) {
		threadPool.execute(task);
	}
	
	public static void postToMainThread(Runnable task, long delay) {
		mainHandler.postDelayed(task, delay);
	}
	
	public static void postToPipelineThread(Runnable task, long delay) {
		pipelineHandler.postDelayed(task, delay);
	}
	
	public static void postToThreadPool(Runnable task, long delay) {
		threadPool.executeDelayed(task, delay);
	}
	
	private static boolean isOnMainThread() {
		return (Looper.myLooper() == Looper.getMainLooper());
	}
	
	private static boolean isOnPipelineThread() {
		return (Looper.myLooper() == pipelineLooper);
	}
	
	private static void initThreads() {
		if (initialized) {
			return;
		}
		
		// Raises the calling thread, which becomes the pipeline thread, to audio priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		mainHandler = new Handler(Looper.getMainLooper());
		// The pipeline thread is the caller of init, so that thread must have a Looper.
		pipelineLooper = Looper.myLooper();
		pipelineHandler = new Handler(Looper.myLooper());
		threadPool = PostTask.b(4);
		
		initialized = true;
	}
	
	public static void init() {
		// Rejecting the main thread keeps the pipeline thread distinct from the main thread.
		if (isOnMainThread()) {
			throw new RuntimeException("Must not be done from main thread");
		}
		initThreads();
	}
	
	/**
	 * Skips the main-thread check that init applies.
	 */
	public static void initForTesting() {
		initThreads();
	}
		
	public static void runOnPipelineThreadBlocking(Runnable task) {
		// Running inline is required here, since posting to its own queue and blocking on get
		// would never return.
		if (isOnPipelineThread()) {
			task.run();
		} else {
			FutureTask<Void> runner = new FutureTask<Void>(task, null);
			pipelineHandler.post(runner);
			try {
				runner.get();
			} catch (Throwable e) {
				// A task's exception arrives wrapped in ExecutionException, so callers see it
				// nested two levels deep.
				throw new RuntimeException(e);
			}
		}
	}
	
	public static FutureTask<Void> postToThreadPoolAndGetTask(Runnable task) {
		FutureTask<Void> futureTask = new FutureTask<Void>(task, null);
		threadPool.execute(futureTask);
		return futureTask;
	}
	
	public static void throwIfNotOnMainThread() {
		if (!isOnMainThread()) {
			throw new RuntimeException("Method called from non-main thread: id=" + Thread.currentThread().getId() + ", name="+Thread.currentThread().getName());
		}
	}
	
	public static void throwIfNotOnPipelineThread() {
		if (!isOnPipelineThread()) {
			throw new RuntimeException("Method called from non-pipeline thread: id=" + Thread.currentThread().getId() + ", name="+Thread.currentThread().getName());
		}
	}
}
