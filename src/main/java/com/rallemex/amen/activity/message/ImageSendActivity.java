/*
 * Preview screen for one image before it is sent. onCreate reads the image path and the target
 * user or group from the intent, shows the image in a zoomable PhotoView that fills the container,
 * and wires the cancel and send buttons to their listeners.
 */
package com.rallemex.amen.activity.message;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.view.photoview.PhotoView;

/**
 * 相册发送界面.
 */
public class ImageSendActivity extends BaseActivity {

    /**
     * Bound through the annotation, not findViewById. onCreate calls setText on it without
     * assigning it first.
     */
    @ControlInjection(R.id.top_name)
    private TextView titleText;

    private RelativeLayout containerLayout;

    String imagePath;

    String targetUser = null;

    String caption = "";

    String targetGroup = "";

    private void initButtons() {

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CloseOnClickListener(this));

        Button btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new ImageSendClickListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message_imagesend);
        titleText.setText("");
        containerLayout = (RelativeLayout) findViewById(R.id.contain_layout);
        // The images extra is read as a single path string.
        imagePath = getIntent().getExtras().getString("images");
        targetUser = getIntent().getExtras().getString("target");
        // getString returns null for a missing extra, which replaces the empty default.
        targetGroup = getIntent().getExtras().getString("targetGroup");
        PhotoView photoView = new PhotoView(this);
        ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(imagePath), photoView, ImageUrlUtils.displayOptions());
        // -1 for width and height is MATCH_PARENT, so the photo view fills the container.
        containerLayout.addView(photoView, -1, -1);
        initButtons();
    }
}
