/*
 * Info listener that logs each MediaRecorder event and stops the owning VoiceRecorder's recorder
 * once the maximum recording duration is reached.
 */
package com.rallemex.amen.util;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener{

	final VoiceRecorder voiceRecorder;
	
	RecorderInfoListener(VoiceRecorder voiceRecorder){
		this.voiceRecorder = voiceRecorder;
	}
	
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		Logger.d("MediaRecorder====================");
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
			voiceRecorder.recorder.stop();//达到录制限制的最大持续时间
		}
		
	}

	
}
