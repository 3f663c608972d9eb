/*
 * MediaRecorder error listener installed by VoiceRecorder.startRecording; every error code, server
 * death or otherwise, is only logged through Logger.d, and the recorder is left untouched.
 */
package com.rallemex.amen.util;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener{

	final VoiceRecorder voiceRecorder;
	
	RecorderErrorListener(VoiceRecorder voiceRecorder){
		this.voiceRecorder = voiceRecorder;
	}
	
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		
		switch (what) {
		//MEDIA_ERROR_SERVER_DIED : media server died
		case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
			Logger.d("MediaRecorder====================");
			break;
		//MEDIA_ERROR_UNKNOWN : unspecified media player error
		default:
			Logger.d("MediaRecorder====================");
			break;
		}
	}

	
}
