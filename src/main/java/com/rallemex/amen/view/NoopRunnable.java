/*
 * A Runnable that does nothing when run; it only holds the sender.
 */
package com.rallemex.amen.view;

class NoopRunnable implements Runnable {
    final MessageSender sender;

    NoopRunnable(MessageSender sender) {
        super();
        this.sender = sender;
    }

    @Override
    public void run() {
    }
}
