/*
 * Hosts the image loader's message loop: on its own thread it prepares a Looper, stores a
 * LoaderHandler bound to that looper in the loader, signals loaderReadySemaphore, then loops.
 * Other threads should acquire that semaphore before posting to loader.loaderHandler, which is
 * assigned only inside run.
 */
package com.rallemex.amen.util;

import android.os.Looper;

/**
 * LooperThread维护着一个MessageQueue。
 * loaderHandler收到消息后，从nextTask()取出一个任务向线程池提交，让线程池工作。
 * 然后再从信号量poolSemaphore中acquire()一次，如果有一个线程完成了工作会向信号量加上一次，则LooperThread中的acquire就打破
 * 阻塞，继续处理下一条消息。
 */
class LooperThread extends Thread {
    final AlbumImageLoader loader;

    LooperThread(AlbumImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Looper.prepare();

        // 创建对应MessageQueue的handler，并且这个handler是绑定到LooperThread这个线程的，所以在
        // 其handleMessage中处理的消息只属于当前线程的。
        loader.loaderHandler = new LoaderHandler(this);

        // 释放信号量，告诉其他线程，looper(队列)已经创建好了，可以发送消息了
        loader.loaderReadySemaphore.release();

        // Looper.loop()会读取当前线程MessageQueue中的消息并且dispatch给handler处理。所以一
        // 定要在handler创建后再loop()
        Looper.loop();

    }

}
