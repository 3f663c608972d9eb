/*
 * Base for each panel tool. The constructor stores the panel and builds a CustomGridLayout tile
 * from the subclass's icon and title, and a click on that tile calls open().
 */
package com.rallemex.amen.view.chattool;

import android.graphics.BitmapFactory;
import android.view.ViewGroup.LayoutParams;

import com.rallemex.amen.view.CustomGridLayout;

/**
 * 即时聊天的工具
 */
public abstract class ChatTool {
    protected ChatToolPanel host;
    protected CustomGridLayout grid;

    public ChatTool(ChatToolPanel host) {
        this.host = host;
        // setup() runs here, before any subclass constructor body, so getIconRes() and getTitle()
        // must not rely on subclass fields.
        setup();
    }

    public CustomGridLayout getGrid() {
        return grid;
    }

    public abstract void open();

    protected abstract int getIconRes();

    protected abstract String getTitle();

    protected abstract void close();

    protected void setup() {
        grid = new CustomGridLayout(host.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        grid.setLayoutParams(params);
        grid.getGrid_imageView().setImageBitmap(BitmapFactory.decodeResource(host.getContext().getResources(), getIconRes()));
        grid.getGrid_TextView().setText(getTitle());
        grid.setOnClickListener(new ChatToolClickListener(this));
    }

}
