/*
 * Chat input bar that sends either typed text or a hold-to-record voice clip to one target user or
 * group. Once inflation finishes, initViews builds the child views and wires the click, touch,
 * focus and text listeners. onClick then switches between the text row and the voice row, and
 * onRecordTouch drives a recording from press to release. Each sent message is handed to a
 * SaveMessageTask to run asynchronously, while a matching Session is saved and an ordered
 * broadcast carries the target id. The host must set the target, name and group, and the target
 * setters rely on the panel that initViews creates.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMAudioMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.AMTextMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.task.SaveMessageTask;
import com.rallemex.amen.util.AsyncTaskExecutor;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.util.ViewUtils;
import com.rallemex.amen.util.VoiceRecorder;
import com.rallemex.amen.view.dialog.VoiceRecordDialog;
import com.rallemex.amen.view.chattool.ChatToolPanel;

import java.util.Date;

public class MessageSender extends RelativeLayout implements View.OnClickListener{
	public  ImageView toggleEmojiBtn,mediaBtn;
	 RelativeLayout pluginBox;
	
	
	public EditText messageEditText;

	View rootView;
	private String target,targetName,targetGroup;
	Context context;

	/**
	 * True while the voice row is shown; onRecordTouch ignores every touch unless it is set.
	 */
	boolean voiceMode = false;

	VoiceRecorder recorder = new VoiceRecorder();

	VoiceRecordDialog recordDialog = null;

	/**
	 * Built in initViews with the target and group known at that moment; setTarget and
	 * setTargetGroup pass later values on to it.
	 */
	ChatToolPanel facePanel=null;
	/**
	 * Created in initViews, released and nulled on detach, and recreated on attach when null;
	 * soundId is the clip played when a recording starts and after a voice message is sent.
	 */
	private SoundPool soundPool;  
	private int soundId;
	public boolean signalChat = false;
	public boolean groupChat = false;
	
	
	double maxVolume = 0.00;
	/**
	 * Reset to zero at each press, before polling starts.
	 */
	private double volume = 0;
	/**
	 * Press and release times in milliseconds; their difference gives the clip length.
	 */
	long startTime = 0;
	long endTime = 0;
	// one poll task for the press and its release, so the release stops the polling the press started
	final Handler handler = new Handler();
	final Runnable pollTask = new AmplitudePollTask(this,handler);
	
	public MessageSender(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	public MessageSender(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
	}

	public MessageSender(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		this.context = ctx;
	}

	private void initAfterInflate() {
		initViews();
	}

	/**
	 * Clearing voiceMode makes later record touches do nothing.
	 */
	final void showTextMode() {
		((RelativeLayout) findViewById(R.id.rl_voiceAndBtn))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.rl_edAndbtn))
				.setVisibility(View.VISIBLE);
		this.voiceMode = false;
	}

	/**
	 * Also closes the plugin box if it is open.
	 */
	private void showVoiceMode() {
		voiceMode = true;
		((RelativeLayout) findViewById(R.id.rl_voiceAndBtn))
				.setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.rl_edAndbtn))
				.setVisibility(View.GONE);

		if (pluginBox.getVisibility() == View.VISIBLE) {
			ViewUtils.hide(pluginBox);
		}
	}

	/**
	 * Does nothing for empty input. The send time in milliseconds is both the message id and the
	 * session's last-message id, so the two records match, e.g. ts 5000 gives id "5000" in both.
	 */
	private void sendTextMessage() {
		String text = messageEditText.getText().toString();
		if (text.length() > 0) {
			long ts = System.currentTimeMillis();
			AMTextMessage message = new AMTextMessage();
			message.setMessageId(String.valueOf(ts));
			message.setUserFrom(UserSession.getInstance().getUserId());
			message.setUserTo(target);
			message.setContent(text);
			message.setTimestamp(new Date().getTime());
			message.setGroupId(getTargetGroup());
			message.setIsRead(1);
			message.setState(0);
			SaveMessageTask t = new SaveMessageTask();
			t.setResultCallback(new SendMessageCallback(this, ts));
			// Saving runs asynchronously; the input is cleared right after the task is queued,
			// without waiting for its result.
			AsyncTaskExecutor.executeTask(t, new AMMessage[]{message});
			messageEditText.getText().clear();
			Session session = new Session();
			session.setLastMessageId(String.valueOf(ts));
			session.setPriority(message.getTimestamp());
			session.setTargetId(target);
			session.setMessageType(message.getMessageType());
			session.setSessionContent(message.getContent());
			//如果是群聊
			if(getTargetGroup()!=null){
				session.setSessionType(SessionType.GROUP_CHAT);
				// The session name falls back to the group id when the lookup gives an empty name
				// or throws, for example when no group is found.
				try{
					session.setSessionName(new GroupDao().findGroup(message.getGroupId()).getGroupName());
					if(StringHelper.isEmpty(session.getSessionName())){
						session.setSessionName(message.getGroupId());
					}
				}catch(Exception e){
					e.printStackTrace();
					session.setSessionName(message.getGroupId());
				}
			}
			else{
				// One-to-one sessions take the icon from the stored user's head URL and the name
				// from targetName.
				session.setSessionIcon(new UserDao().findUser(target).getHeadUrl());
				session.setSessionType(SessionType.CHAT);
				session.setSessionName(this.getTargetName());
			}
			// The session is saved here, separately from the asynchronous message save.
			SessionDao sessionDao = new SessionDao();
			sessionDao.saveSession(session);
			//广播会话变更，通知刷新
			Intent intent = new Intent("wmgj.amen.session");
		    Bundle bundle = new Bundle();
		    bundle.putString("targetId", session.getTargetId());
		    intent.putExtras(bundle);
		    // No receiver permission is required.
		    context.sendOrderedBroadcast(intent, null);

		}
	}
	
	/**
	 * Inflates the layout into this view, so rootView is this view itself. It must run before
	 * setTarget or setTargetGroup, which use facePanel.
	 */
	private void initViews() {
		rootView = View.inflate(this.context,
				R.layout.doc_custom_facerelativelayout, this);
		pluginBox = (RelativeLayout) rootView
				.findViewById(R.id.message_plugin_box);
		messageEditText = (EditText) rootView
		.findViewById(R.id.et_sendmessage1);
		// Multi-line input, capped at five visible lines.
		messageEditText.setSingleLine(false);
		messageEditText.setMaxLines(5);
		messageEditText.setOnFocusChangeListener(new InputFocusListener(this));
		messageEditText.addTextChangedListener(new InputTextWatcher(this));
		facePanel = new ChatToolPanel(context,pluginBox,this.messageEditText,target,this.getTargetGroup());
        messageEditText.setOnClickListener(this);
        ((Button) rootView
                .findViewById(R.id.btn_switch_to_voice))
                .setOnClickListener(this);
        ((Button) rootView
                .findViewById(R.id.btn_voice_changebtn))
                .setOnClickListener(this);
        ((Button) rootView
                .findViewById(R.id.btn_send)).setOnClickListener(this);
		
		final RelativeLayout chat = (RelativeLayout) findViewById(R.id.rl_edAndbtn);
		
	    // Up to 10 simultaneous streams on the system stream.
	    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	    soundId = soundPool.load(context, R.raw.play_completed,1);


		
	    ((TextView) findViewById(R.id.mBtnRcd))
		.setOnTouchListener(new VoiceTouchListener(this));
	    this.toggleEmojiBtn = (ImageView) findViewById(R.id.mc_chatting_mode);
	    toggleEmojiBtn
		.setOnClickListener(new ShowPanelClickListener(this));
	
	    
	    this.mediaBtn =(ImageView)rootView.findViewById(R.id.btn_face);
	    mediaBtn.setOnClickListener(new HidePanelClickListener(this));
	}
	
	public void hidePluginBox(){
		ViewUtils.hide(this.pluginBox);
	}
	
	/**
	 * The host activity must forward its results here so the panel receives the request and result
	 * codes; the box is hidden afterwards in every case.
	 */
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		facePanel.dispatchResult(requestCode, resultCode, data);
		ViewUtils.hide(this.pluginBox);
	}

	/**
	 * A press starts a recording and a release stops and sends it. recorder.isPause() acts as the
	 * in-progress flag, so a press during a recording is ignored, and so is a release with no
	 * recording started.
	 */
	public boolean onRecordTouch(MotionEvent event) {
		if (voiceMode) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& !recorder.isPause()) {
				try {
					startTime = System.currentTimeMillis();
					// The file name is the press time in milliseconds plus ".amr".
					String name = startTime+".amr";
					recorder.startRecording(name);
					volume = 0.0;
			        recordDialog = new VoiceRecordDialog(context);
			        recordDialog.show();
			        // The first amplitude poll runs 300 ms after the press.
			        handler.postDelayed(pollTask, 300);
					recorder.setPause(true);
					soundPool.play(soundId, 1,1 , 0, 0, 1);
				} catch (Exception e) {
					// If starting fails before the flag is set, the matching release is skipped
					// and the user is asked to grant recording permission.
					e.printStackTrace();
					Toast.makeText(context, "请打开录音授权权限", Toast.LENGTH_SHORT).show();
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP
					&& recorder.isPause()) {
				handler.removeCallbacks(pollTask);			
				
				//停止录音
				String name = recorder.stopRecording();
				recordDialog.dismiss();
				endTime = System.currentTimeMillis();
				recorder.setPause(false);
				// Whole seconds, truncated: 1999 ms gives 1, while 950 ms gives 0 and is dropped
				// below.
				int time = (int) ((endTime - startTime) / 1000);
				if(time<1){
					//录音不足一秒，不发送
			        handler.postDelayed(new NoopRunnable(this), 500);
					// Returns before any message or session is saved.
					return false;
				}
				
				//保存语音消息
				long ts = System.currentTimeMillis();
				AMAudioMessage message = new AMAudioMessage();
				message.setMessageId(String.valueOf(ts));
				
				// The content is the name returned by the recorder; the audio length is in whole
				// seconds.
				message.setContent(name);
				message.setAudioLength(time);
				message.setUserFrom(UserSession.getInstance().getUserId());
				message.setUserTo(target);
				message.setGroupId(this.getTargetGroup());
				message.setTimestamp(new Date().getTime());
				message.setIsRead(1);
				message.setState(0);
				SaveMessageTask t = new SaveMessageTask();
				t.setResultCallback(new SendMessageNoClearCallback(this, ts));
				AsyncTaskExecutor.executeTask(t, new AMMessage[]{message});

				Session session = new Session();
				session.setLastMessageId(String.valueOf(ts));
				session.setPriority(message.getTimestamp());
				session.setTargetId(target);
				session.setMessageType(message.getMessageType());
				session.setSessionContent(message.getContent());
				//如果是群聊
				if(getTargetGroup()!=null){
					session.setSessionType(SessionType.GROUP_CHAT);
					try{
						session.setSessionName(new GroupDao().findGroup(message.getGroupId()).getGroupName());
						if(StringHelper.isEmpty(session.getSessionName())){
							session.setSessionName(message.getGroupId());
						}
					}catch(Exception e){
						e.printStackTrace();
						session.setSessionName(message.getGroupId());
					}
				}
				else{
					// Unlike the text path, no session icon is set for a one-to-one voice session.
					session.setSessionType(SessionType.CHAT);
					session.setSessionName(targetName);
				}
				SessionDao sessionDao = new SessionDao();
				sessionDao.saveSession(session);
				//广播会话变更，通知刷新
				Intent intent = new Intent("wmgj.amen.session");
			    Bundle bundle = new Bundle();
			 
			    bundle.putString("targetId", session.getTargetId());
			    intent.putExtras(bundle);
			    context.sendOrderedBroadcast(intent, null);
			    
				//播放提示音
				soundPool.play(soundId, 1,1 , 0, 0, 1);							
			}
		}
		// Every event returns the result of the default touch handling, including events handled
		// above.
		return super.onTouchEvent(event);
	}

	public ImageView getBtn_media() {
		return mediaBtn;
	}

	public EditText getMessageET() {
		return messageEditText;
	}

	public String getTarget() {
		return target;
	}

	public String getTargetGroup(){
		return targetGroup;
	}
	
	public ImageView getToggle_emoji_btn() {
		return toggleEmojiBtn;
	}

	/**
	 * Dispatches on the clicked view's id; tapping the input closes the plugin box.
	 */
	@Override
	public void onClick(View v) {
		// 发送文本消息
		if (v.getId() == R.id.btn_send) {
				sendTextMessage();
		}
		// 输入框-点击
		else if (v.getId() == R.id.et_sendmessage1) {
			ViewUtils.hide(this.pluginBox);
		}
		// 切换到语音模式
		else if (v.getId() == R.id.btn_switch_to_voice) {
			this.showVoiceMode();
			InputMethodManager imm = (InputMethodManager) this.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when the input method reports itself active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
			}
		}
		// 切换到文字模式
		else if (v.getId() == R.id.btn_voice_changebtn) {
			this.showTextMode();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are built only here, so they exist only when the view is inflated from XML.
		initAfterInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates a pool released by an earlier detach; on the first attach, initViews has
		// already made one.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			soundId = soundPool.load(context, R.raw.play_completed,1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	public void setBtn_media(ImageView btn_media) {
		this.mediaBtn = btn_media;
	}

	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}

	public void setMessageET(EditText messageET) {
		this.messageEditText = messageET;
	}

	public void setSignalChat(boolean signalChat) {
		this.signalChat = signalChat;
	}

	/**
	 * Uses facePanel, so call only after inflation.
	 */
	public void setTarget(String target) {
		this.target = target;
		facePanel.setTarget(target);
	}
	
	public void setTargetGroup(String targetGroup){
		this.targetGroup = targetGroup;
		facePanel.setTargetGroup(targetGroup);
	}

	public void setToggle_emoji_btn(ImageView toggle_emoji_btn) {
		this.toggleEmojiBtn = toggle_emoji_btn;
	}
	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
