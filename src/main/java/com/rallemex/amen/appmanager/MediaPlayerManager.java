/*
 * Plays voice clips through a single lazily created MediaPlayer shared by all callers. Each
 * playVoice call toggles: it stops a clip that is playing, or else loads and starts the given
 * path. The animated overload also starts the given animation with playback, resets it on
 * completion, and remembers it so the next call can stop it and tell whether a different clip was
 * tapped.
 */
package com.rallemex.amen.appmanager;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

public class MediaPlayerManager {

	private MediaPlayer mediaPlayer;

	private static MediaPlayerManager mediaManager;

	private AnimationDrawable anima;

	public static MediaPlayerManager getInstance() {
		if (mediaManager == null) {
			mediaManager = new MediaPlayerManager();
		}
		return mediaManager;
	}

	private MediaPlayerManager() {
		mediaPlayer = new MediaPlayer();
	}

	public void playVoice(String path) {
		try {
			// Toggles: a playing clip is stopped and path is not played, so a second call is
			// needed to start it.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} else {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {

							}
						});
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playVoice(String path, final AnimationDrawable anima) {
		// The previously remembered animation is stopped and reset to its first frame before
		// anything else.
		if (this.anima != null) {
			if (this.anima.isRunning()) {
				this.anima.stop();
				this.anima.selectDrawable(0);

			}
		}
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				anima.stop();
				anima.selectDrawable(0);
				// A different remembered animation means another clip was tapped, so this clip
				// starts right away; the same animation, or none remembered yet, just stops
				// playback.
				if (this.anima != null && this.anima != anima) {
					// show this anima
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
					anima.start();
					mediaPlayer
							.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									anima.stop();
									anima.selectDrawable(0);
								}
							});
				}
			} else {

				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				anima.start();
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								anima.stop();
								anima.selectDrawable(0);
							}
						});
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.anima = anima;
	}

	/**
	 * Stops playback but leaves any running animation as it is.
	 */
	public void stopVoice() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

	}
}
