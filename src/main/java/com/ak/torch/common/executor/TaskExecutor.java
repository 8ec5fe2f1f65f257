/*
 * Process-wide singleton that registers two named pools with a shared executor supplier and routes
 * tasks to them. A one-thread pool runs submitSingle callables in FIFO order. A background pool
 * with a priority queue runs PriorityRunnable tasks. Background tasks wait in a pending priority
 * queue until the callback reports ready, and drainPending must then be called to move them to the
 * pool.
 */
package com.ak.torch.common.executor;

import android.os.Process;

import com.ak.threadpool.DefaultExecutorManager;
import com.ak.threadpool.kernel.PriorityRunnable;
import com.ak.threadpool.kernel.ExecutorSupplier;
import com.ak.threadpool.kernel.ExecutorConfig;
import com.ak.threadpool.kernel.PriorityCallable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {
	public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
	
	
	//---------------------------------------------------------------------------------
	private static volatile TaskExecutor instance;

	/**
	 * Double-checked locking: the volatile field lets other threads see only a fully constructed
	 * instance.
	 */
	public static TaskExecutor getInstance() {
		if (instance == null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	
	//---------------------------------------------------------------------------------
	private final String singleName = "executor_single";
	private final String backgroundName = "executor_background";
	private ExecutorSupplier supplier;
	private Marker2 marker;
	private ExecutorCallback callback;
	
	// tasks queued until the callback reports ready
	private BlockingQueue<PriorityRunnable> pendingQueue;

	
	//---------------------------------------------------------------------------------
	private TaskExecutor() {
		supplier = DefaultExecutorManager.getInstance().getSupplier();
		marker = new Marker2();
		
		// If registering either pool throws, the error is only printed and construction continues,
		// so later lookups by that name get whatever the supplier returns for an unregistered
		// name.
		try {
			//SingleExecutor
			ExecutorConfig singleConfig = new ExecutorConfig();
			singleConfig.setName(singleName);
			singleConfig.setCorePoolSize(1);
			singleConfig.setMaxPoolSize(1);
			singleConfig.allowCoreThreadTimeOut();
			singleConfig.setThreadFactory(new PriorityThreadFactory());
			singleConfig.setWorkQueue(new LinkedBlockingQueue<Runnable>());
			supplier.addExecutor(singleConfig);
			
			//BackgroundExecutor
			ExecutorConfig backgroundConfig = new ExecutorConfig();
			backgroundConfig.setName(backgroundName);
			// Core equals max, twice the cores. The unbounded queue means the pool never grows
			// past core anyway.
			backgroundConfig.setCorePoolSize(CORE_COUNT * 2);
			backgroundConfig.setMaxPoolSize(CORE_COUNT * 2);
			backgroundConfig.allowCoreThreadTimeOut();
			backgroundConfig.setThreadFactory(new PriorityThreadFactory());
			backgroundConfig.setWorkQueue(new PriorityBlockingQueue<java.lang.Runnable>());
			supplier.addExecutor(backgroundConfig);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// Without a comparator, PriorityBlockingQueue orders by the elements' natural ordering, so
		// queued PriorityRunnables must be Comparable.
		pendingQueue = new PriorityBlockingQueue<PriorityRunnable>();
	}

	public final void setCallback(ExecutorCallback callback) {
		this.callback = callback;
	}

	public final <T> Future<T> submitSingle(PriorityCallable<T> task) {
		return supplier.getExecutor(singleName).submit(task);
	}

	public final void execute2(PriorityRunnable runnable) {
		// If no callback is set, tasks are only queued and run only when drainPending is called.
		if (callback != null && callback.isReady()) {
			supplier.getExecutor(backgroundName).execute(runnable);
		} else {
			pendingQueue.offer(runnable);

			if (callback != null) {
				callback.onPending();
			}
		}
	}

	public final void drainPending() {
		// Submits queued tasks in the queue's priority order without consulting the callback's
		// readiness.
		while (!pendingQueue.isEmpty()) {
			supplier.getExecutor(backgroundName).execute(pendingQueue.poll());
		}
	}
	

	//---------------------------------------------------------------------------------
	private final class PriorityThreadFactory implements ThreadFactory {
		private final int priority;

		public PriorityThreadFactory() {
			this.priority = Process.THREAD_PRIORITY_DEFAULT;
		}

		@Override
		public final Thread newThread(Runnable runnable) {
			Thread result = new Thread(runnable) {
				@Override
				public final void run() {
					try {
						// The priority is set inside the new thread because
						// Process.setThreadPriority affects the calling thread. Any throwable from
						// the task goes to the manager's catch callback when one exists and is
						// printed otherwise, so the thread ends without rethrowing.
						Process.setThreadPriority(PriorityThreadFactory.this.priority);
						super.run();
					} catch (Throwable t) {
						if(DefaultExecutorManager.getInstance().getCatchCallBack() != null){
							DefaultExecutorManager.getInstance().getCatchCallBack().onExceptionCatched(t);
						}else{
							t.printStackTrace();
						}
					}
				}
			};
			return result;
		}
	}

	
	//---------------------------------------------------------------------------------
	private final class Marker2 {
	}
}
