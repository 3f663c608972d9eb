/*
 * Handles each queued message on LooperThread by submitting the loader's next task to its thread
 * pool and then waiting for a poolSemaphore permit, so tasks leave the queue only as pool tasks
 * finish.
 */
package com.rallemex.amen.util;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler{

	final LooperThread thread;
	

	LoaderHandler(LooperThread thread) {
		super();
		this.thread = thread;
	}

	//有消息入队会被dispatchMessage()方法dispatch出去
	@Override
	public void handleMessage(Message msg) {
		
		// 取出当前要处理的任务的实例，执行
		thread.loader.threadPool.execute(thread.loader.nextTask());
		// 会阻塞，直到能从poolSemaphore取得许可，再继续loop()。
		// 相当于只有线程池完成了一个任务，looper才会执行之后的任务
		try {
			// An interrupt ends the wait early and lets the looper go on to the next message.
			thread.loader.poolSemaphore.acquire();
			
		} catch (InterruptedException e) {
			
		}
	}


}
