/*
 * Opens MapActivity for a result with request code 10086, passing the panel's current target and
 * targetGroup. The constructor also registers a LocationResultListener. The cached context must be
 * an Activity.
 */
package com.rallemex.amen.view.chattool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.message.MapActivity;

/**
 * 地理位置选择
 */
public class LocationTool extends ChatTool {
    private Context context;

    public LocationTool(ChatToolPanel host) {
        super(host);
        // Set after super(host), so setup() cannot use it during construction.
        this.context = host.getContext();
        host.addResultListener(new LocationResultListener(this, host));
    }

    @Override
    protected int getIconRes() {
        return R.mipmap.chat_tool_paint;
    }

    @Override
    public void open() {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("target", host.getTarget());
        intent.putExtra("targetGroup", host.getTargetGroup());
        ((Activity) context).startActivityForResult(intent, 10086);
    }

    @Override
    protected void close() {

    }

    @Override
    protected String getTitle() {
        return "位置";
    }

}
