/*
 * Row widget for user profile screens that shows a label beside either text content or an image.
 * The constructor inflates the row layout into itself and keeps references to its label, text,
 * image and arrow views. The setters fill in the text.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;

public class UserInfoItemView extends LinearLayout {
	
	private TextView labelView;
	
	private TextView contentView;
	
	private ImageView contentImage;
	
	private ImageView moreImage;
	
	private ImageLoader imageLoader;

	/**
	 * This is the only constructor, so the row is created with attributes, as when it is declared
	 * in XML.
	 */
	public UserInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_user_info_item, this);
		imageLoader = ImageLoader.getInstance();
		labelView = (TextView) findViewById(R.id.labelTV);
		contentView = (TextView) findViewById(R.id.contentTV);
		contentImage = (ImageView) findViewById(R.id.contentIV);
		moreImage = (ImageView) findViewById(R.id.moreIV);
	}
	
	/**
	 * Forces the content text visible, whatever its earlier visibility.
	 */
	public void setContent(String content){
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
	}
	
	public void setLabelAndContent(String label, String content){
		labelView.setText(label);
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
	}
	
}
