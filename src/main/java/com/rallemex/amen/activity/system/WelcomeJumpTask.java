/*
 * Runnable that asks the welcome activity's data loader to read welcome data.
 */
package com.rallemex.amen.activity.system;

class WelcomeJumpTask implements Runnable {

	final WelcomeActivity activity;

	WelcomeJumpTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.welcomeDataLoader.readWelcome();
	}
	
	
	
}
