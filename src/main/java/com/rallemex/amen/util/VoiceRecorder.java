/*
 * Wraps a MediaRecorder for voice messages: startRecording configures a microphone AMR-NB
 * recording into the voice directory and starts it, getAmplitude reports the level while it runs,
 * and stopRecording stops, releases and discards the recorder and returns the file path.
 */
package com.rallemex.amen.util;

import android.media.MediaRecorder;

import com.rallemex.amen.appmanager.DirectoryManager;

import java.io.File;

public class VoiceRecorder {

	public MediaRecorder recorder = null;

	private double amplitude = 0;
	
	private String outputPath = null;

	/**
	 * 是否暂停录音
	 */
	private boolean isPause = false;

	/**
	 * The flag is only stored and read back; nothing in this class pauses the recorder.
	 */
	public void setPause(boolean isPause){
		this.isPause = isPause;
	}
	
	public boolean isPause(){
		return this.isPause;
	}
	
	MediaRecorder.OnErrorListener errorListener = new RecorderErrorListener(this);
	/**
	 * 开始MediaRecorder录音
	 * 
	 * @param recordFileName
	 * @throws Exception 
	 */
	public void startRecording(String recordFileName) throws Exception {
		// Cleared first so that if setup, prepare or start throws, stopRecording returns null
		// rather than an earlier file's path.
		outputPath = null;
		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		// MediaRecorder needs the source, then output format, then encoder, with the output file
		// set before prepare and prepare before start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		//录音文件路径
		String voiceDirectoryStr = DirectoryManager.getDirectory(DirectoryManager.DIR.VOICE);
		String recordFilePath = voiceDirectoryStr + File.separator + recordFileName;
		recorder.setOutputFile(recordFilePath);
		
		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(new RecorderInfoListener(this));
		recorder.prepare();
		recorder.start();
				
		amplitude = 0;
		
		Logger.d("MediaRecorder录音成功:" + recordFilePath);
		
		//将录音文件addr保存，以便返回
		outputPath = recordFilePath;

	}
	
	/**
	 * 停止录音，清理各项资源，返回当前录音文件地址
	 */
	public String stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dropped even when stop or release throws, so the next startRecording builds a new
			// recorder.
			recorder = null;
		}
		
		return outputPath;
	}

	public double getAmplitude() {
		if (recorder != null) {
			// getMaxAmplitude returns the peak since its last call, 0 to 32767, so the result runs
			// from 0 to about 12.1; e.g. a peak of 5400 gives 2.0.
			return (recorder.getMaxAmplitude() / 2700.0);
		} else {
			return 0;
		}

	}
}
