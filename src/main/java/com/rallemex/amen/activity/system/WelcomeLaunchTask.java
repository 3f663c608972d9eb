/*
 * Delayed step that starts the intent held by its listener and then finishes that listener's
 * welcome activity.
 */
package com.rallemex.amen.activity.system;

class WelcomeLaunchTask implements Runnable {

	final WelcomeImageListener listener;

	WelcomeLaunchTask(WelcomeImageListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.startActivity(listener.intent);
		listener.activity.finish();
	}
	
}
