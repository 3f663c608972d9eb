/*
 * Plain holder of references to one chat row's child views, with no logic of its own: each setter
 * stores a view and the matching getter returns it unchanged. Nothing here inflates or finds
 * views, so the code that builds the row must set every view that later code reads.
 */
package com.rallemex.amen.entity.message;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallemex.amen.view.image.BubbleImageView;

/**
 * Child views of one chat row, kept on the row's tag. Each message type fills only the views its
 * layout has; the others stay null.
 */
public class ViewHolder {

	private TextView username;

	private TextView content;

	private TextView createTime;

	private ImageView header;

	private ProgressBar progress;

	private TextView sendFail;

	private ImageView imageAuth;

	private TextView address;

	/**
	 * The rounded picture of an image or location bubble; its corner clipping follows the view's
	 * current size.
	 */
	private BubbleImageView bubbleImageView;

	public TextView getAddress() {
		return address;
	}

	public BubbleImageView getBubbleImageView() {
		return bubbleImageView;
	}

	public TextView getContent() {
		return content;
	}

	public TextView getCreateTime() {
		return createTime;
	}

	public ImageView getHeader() {
		return header;
	}

	public ImageView getImageAuth() {
		return imageAuth;
	}

	public ProgressBar getProgress() {
		return progress;
	}

	public TextView getSendFail() {
		return sendFail;
	}

	public TextView getUsername() {
		return username;
	}

	public void setAddress(TextView address) {
		this.address = address;
	}

	public void setBubbleImageView(BubbleImageView bubbleImageView) {
		this.bubbleImageView = bubbleImageView;
	}

	public void setContent(TextView content) {
		this.content = content;
	}

	public void setCreateTime(TextView createTime) {
		this.createTime = createTime;
	}

	public void setHeader(ImageView header) {
		this.header = header;
	}

	public void setImageAuth(ImageView imageAuth) {
		this.imageAuth = imageAuth;
	}

	public void setProgress(ProgressBar progress) {
		this.progress = progress;
	}

	public void setSendFail(TextView sendFail) {
		this.sendFail = sendFail;
	}

	public void setUsername(TextView username) {
		this.username = username;
	}
}
