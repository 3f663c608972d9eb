/*
 * Builds one discussion entry from the view_bible_discuss_detail layout: a title, an index name,
 * an optional time, a like line and a list of comments. Each comment is a SpannableString whose
 * name and text parts are clickable NameSpans. The mode field steers behavior: 0 shows the time
 * and wires the more link, and 1 inserts comments at the top. Tapping the more-actions icon opens
 * a popup whose buttons go to small listener classes, which read this view's package-private
 * fields. A Handler built with this view as its callback delivers messages to handleMessage, which
 * redraws the likes.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.bible.BibleDiscuss.Agreed;
import com.rallemex.amen.entity.bible.BibleDiscuss.Comment;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.util.StringHelper;

import java.util.List;

public class BibleDiscussItemView extends LinearLayout implements Handler.Callback{

	Context context;
	private TextView titleView;
	private TextView indexNameView;
	private TextView timeView;
	private ImageView moreActionsView;
	private TextView likeView;
	LinearLayout commentsLayout;
	private TextView moreView;
	BibleDiscuss discuss;
	int mode=0;
	private UserDao userProvider;
	private Handler handler;
	RecordRequests discussActions;
	
	public BibleDiscussItemView(Context context, AttributeSet attrs,BibleDiscuss discuss,int mode) {
	    super(context, attrs);
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.view_bible_discuss_detail, this);
	    this.context=context;
	    this.discuss=discuss;
	    // Order matters here. Mode and context must be set before initViews, because initViews
	    // reads mode and hands context to RecordRequests. initViews must run before bindData,
	    // because bindData writes into the views it looks up.
	    this.mode=mode;
	    this.initViews();
	    bindData();
	}
	
	public BibleDiscussItemView(Context context,BibleDiscuss discuss,int mode) {
	    super(context);
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.view_bible_discuss_detail, this);
	    this.context=context;
	    this.discuss=discuss;
	    this.mode=mode;
	    this.initViews();
	    bindData();
	}
	
	void showPopupWindow(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.view_popup_window_bible_discuss,
                null);
        // The popup is three anchor widths wide and one and a half anchor heights tall, so a 40x40
        // anchor gives a 120x60 popup.
        int popupHeight = view.getMeasuredHeight() * 3 / 2;
        int popupWidth = view.getMeasuredWidth() * 3;
        PopupWindow popup = new PopupWindow(popupView, popupWidth,
                popupHeight);
		popup.setFocusable(true);
	    popup.setOutsideTouchable(true);
	    // A background is set together with outside-touchable so that taps outside the popup
	    // dismiss it.
	    popup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Puts the popup's right edge at the anchor's left edge and centers it vertically on the
        // anchor. A 40x40 anchor at (300, 500) puts the 120x60 popup at (180, 490).
        popup.showAtLocation(view, Gravity.NO_GRAVITY,	 location[0]-popup.getWidth(), location[1]-(popupHeight-view.getMeasuredHeight())/2);
        
        Button likeButton = (Button) popupView.findViewById(R.id.btn_pop_like);
        Button discussButton = (Button) popupView.findViewById(R.id.btn_pop_discuss);
        likeButton.setOnClickListener(new PopupLikeClickListener(this,popup));
        discussButton.setOnClickListener(new PopupDiscussClickListener(this,popup));
    }
	
	/**
	 * The time is set only in mode 0; in any other mode the layout's own text stays.
	 */
	private void bindData(){
		this.titleView.setText(this.discuss.getTitle());
		this.indexNameView.setText(this.discuss.getIndexName());
		if(0==mode){
			this.timeView.setText(this.discuss.getTimeAgo());
		}
		this.showLikes(discuss.getAgreed());
		this.addComments(discuss.getComments());
	}
	
	
	
	
	public void initViews(){
		this.titleView=(TextView)this.findViewById(R.id.titleTV);
		this.indexNameView=(TextView)this.findViewById(R.id.indexNameTV);
		this.timeView=(TextView)this.findViewById(R.id.dateTimeTV);
		this.moreActionsView=(ImageView)this.findViewById(R.id.moreActionsIV);
		this.likeView=(TextView)this.findViewById(R.id.likeTV);
		this.commentsLayout=(LinearLayout)this.findViewById(R.id.commendLL);
		this.moreView=(TextView)this.findViewById(R.id.moreTV);
		this.userProvider = new UserDao();
		this.handler=new Handler(this);
		this.discussActions=new RecordRequests(context,handler);
		
		this.moreActionsView.setOnClickListener(new MoreActionsClickListener(this));
		if(0==this.mode){
			this.moreView.setOnClickListener(new DiscussDetailClickListener(this));
		}
	}
	
	/**
	 * Unlike bindData, only non-empty fields overwrite the current text, so a partial update keeps
	 * the old values. The time is updated in every mode.
	 */
	public void updateHeader(BibleDiscuss discuss){
		if(StringHelper.isNotEmpty(discuss.getTitle())){
			this.titleView.setText(discuss.getTitle());
		}
		if(StringHelper.isNotEmpty(discuss.getIndexName())){
			this.indexNameView.setText(discuss.getIndexName());
		}
		if(StringHelper.isNotEmpty(discuss.getTimeAgo())){
			this.timeView.setText(discuss.getTimeAgo());
		}
	}

	/**
	 * The name plus the colon carries a user-info span and green color, and the rest carries a
	 * delete span and black. For name Ann and content hi, the text is "Ann: hi" and end is 4, so 0
	 * to 4 covers "Ann:" and 4 to 7 covers " hi". The del value becomes the delete listener's
	 * mode, and only 1 makes a tap ask to delete.
	 */
	public void addComment(final User user,final long commentId, String content,boolean append,int del) {
		final TextView contentView = new TextView(this.context);
		String _userName = user.getNoteName();

		SpannableString spannableString = new SpannableString(_userName + ": "
				+ content);
		int end = 0 + _userName.length() + 1;
		int lastIndex = spannableString.length();
		NameSpan userInfoClickableSpan = new NameSpan(NameSpan.USERINFO,user,commentId,contentView,del);
		NameSpan deleteMsgClickableSpan = new NameSpan(NameSpan.DELETEMSG,user,commentId,contentView,del);
		spannableString.setSpan(userInfoClickableSpan, 0, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(deleteMsgClickableSpan, end, lastIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(
				this.context.getResources()
						.getColor(R.color.font_green_43c));
		ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
				this.context.getResources()
						.getColor(R.color.font_black));
		spannableString.setSpan(foregroundColorSpan1, 0, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(foregroundColorSpan2, end, lastIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentView.setText(spannableString);
		contentView.setTextSize(14);
		contentView.setPadding(0, 5, 0, 5);
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		// With append true each row goes to index 0, so successive calls stack in reverse order.
		if(append)
			this.commentsLayout.addView(contentView,0);
		else
			this.commentsLayout.addView(contentView);
	}
	
	/**
	 * Each uid is resolved through UserDao. A comment is skipped when its user is not found or has
	 * an empty note name.
	 */
	public void addComments(List<Comment> list){
		if(null==list||0==list.size()){
			return;
		}
		boolean append=false;
		if(1==this.mode){
			append=true;
		}
		for(Comment comment:list){
			User user=userProvider.findUser(String.valueOf(comment.getUid()));
			if(null==user)
				continue;
			if(StringHelper.isNotEmpty(user.getNoteName()))
				this.addComment(user,comment.getCommentId(),comment.getComment(),append,comment.getDel());
		}
		if(0==this.mode){
			// The threshold counts list entries, not rows actually added, so three comments with
			// one unknown user still show the more link.
			if(null!=list&&list.size()>=3){
				moreView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Builds the like line in two passes over the same list. The first pass joins the displayed
	 * text; the second recomputes the same offsets to attach a user-info span to each name. Index
	 * 0 holds a one-character placeholder that the ImageSpan draws as the like icon. Unknown users
	 * and users with empty note names are skipped in both passes, so the offsets stay aligned.
	 */
	public void showLikes(List<Agreed> list){
		if(null==list||0==list.size()){
			this.likeView.setVisibility(View.GONE);
		}else{
			likeView.setText("");
			likeView.setVisibility(View.VISIBLE);
			String newName = "图";
			String userNames = "图";
			
			for(int i=0;i<list.size();i++){
				Agreed agreed =list.get(i);
				User user=userProvider.findUser(String.valueOf(agreed.getUid()));
				if(null==user)
					continue;
				if(StringHelper.isEmpty(user.getNoteName()))
					continue;
				String symbol="";
				if(i==list.size()-1){
					symbol="";
				}else{
					symbol="，";
				}
				String _userName =user.getNoteName()+symbol;
				userNames=userNames+_userName;
			}
			SpannableString spannableString = new SpannableString(userNames);
			Drawable d = this.getResources().getDrawable(R.mipmap.like_check_l);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan image = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			spannableString.setSpan(image, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			for(int i=0;i<list.size();i++){
				Agreed agreed =list.get(i);
				User user=userProvider.findUser(String.valueOf(agreed.getUid()));
				if(null==user)
					continue;
				if(StringHelper.isEmpty(user.getNoteName()))
					continue;
				String symbol="";
				if(i==list.size()-1){
					// Only newName gets this trailing space; newName.length() - 1 below drops it
					// again.
					symbol=" ";
				}else{
					symbol="，";
				}
				String _userName =user.getNoteName()+symbol;
				// Trace for Ann and Bo: the text is the placeholder plus "Ann，Bo", seven
				// characters long. Ann spans 1 to 4 and newName grows to length 5. Bo spans 5 to 7
				// and newName ends at length 8, so the color covers 1 to 7.
				int start = newName.length();
				int end = start + user.getNoteName().length();
				newName = newName + _userName;
				spannableString.setSpan(new NameSpan(NameSpan.USERINFO,user,0, likeView,0), start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// no known user names: nothing to color after the icon
			if(newName.length()>1){
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						this.context.getResources().getColor(R.color.font_green));
				spannableString.setSpan(foregroundColorSpan, 1,
						newName.length() - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			likeView.setText(spannableString);
			likeView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
	}
	
	
	/**
	 * Only what 1193 is handled; its Bundle's likeList redraws the like line. Returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		case 1193:
			List<Agreed> list =(List<Agreed>) msg.getData().getSerializable("likeList");
			this.showLikes(list);
			break;
			
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Passes a click to one of two listeners chosen by type. USERINFO opens the user's profile,
	 * and DELETEMSG starts the delete flow with the comment id, its TextView and the del flag. It
	 * is an inner class so the listeners can reach the enclosing view.
	 */
	class NameSpan extends ClickableSpan implements OnClickListener {

		private View.OnClickListener listener;
		
		public static final int USERINFO=1;
		public static final int DELETEMSG=2;

		public NameSpan(int SPAN_TYPE,User user,final long messageId,TextView textView,int del) {
			switch (SPAN_TYPE) {
			case USERINFO:
				listener = new UserInfoClickListener(this,BibleDiscussItemView.this,user);
				break;
			case DELETEMSG:
				listener = new DeleteCommentClickListener(this,BibleDiscussItemView.this, del, textView, messageId);
				break;
			}
		}

		@Override
		public void onClick(View view) {
			listener.onClick(view);
		}

		/**
		 * Draws the span text in the paint's link color without the default underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}
}
