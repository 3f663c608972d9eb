/*
 * Owns the chat tool area. The constructor creates the photo, camera, location and emoji tools in
 * that order, keyed by class name, then packs their tiles into a ViewPager added to the container.
 * Tools register ActivityResultListeners here, and those listeners are reached only through
 * dispatchResult. The tools read context, container, inputEdit, target and targetGroup back
 * through the getters.
 */
package com.rallemex.amen.view.chattool;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 即時聊天工具的面板
 */
public class ChatToolPanel {
    private Context context;
    private ViewPager viewPager;
    private ViewGroup container;
    /**
     * LinkedHashMap keeps insertion order, which decides tile order and which tools the page
     * builder reaches.
     */
    private LinkedHashMap<String, ChatTool> tools = new LinkedHashMap<String, ChatTool>();
    private String target;
    private String targetGroup;
    
    public String getTargetGroup() {
        return targetGroup;
    }

    public void setTargetGroup(String targetGroup) {
        this.targetGroup = targetGroup;
    }

    private List<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();
    private EditText inputEdit;

    /**
     * Create the panel for adding user operations like emoji, image,
     * location...
     *
     * @param context
     *            the base context
     * @param container
     *            the container view. child will be add into it.
     * @param inputEdit
     *            the input box that emoji are inserted into.
     */
    public ChatToolPanel(Context context, ViewGroup container, EditText inputEdit) {
        this.context = context;
        this.container = container;
        this.inputEdit = inputEdit;
        // Tools are built before the pager because their constructors call getContext(), and
        // EmojiTool adds its own pager to the container. Context and container must therefore be
        // assigned first.
        registerTools();
        buildPages();
    }

    /**
     * target and targetGroup are applied after the tools are built; the setters can still change them.
     */
    public ChatToolPanel(Context context, ViewGroup container, EditText inputEdit, String target, String targetGroup) {
        this(context, container, inputEdit);
        // During tool construction both values are still null. Tools read them only in open(), so
        // the values set here or by the setters are the ones sent.
        this.target = target;
        this.targetGroup = targetGroup;
    }

    // pack the first three tools into grid pages
    private void buildPages() {
        viewPager = new ViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        Iterator<ChatTool> intor = tools.values().iterator();
        List<View> pages = new ArrayList<View>();
        int index = 0;
        GridLayout gridLayout = null;
        // With the stop at index 3, only the first three tools in registration order get tiles, so
        // EmojiTool has none. Example: index 0 starts a new four-column grid page, indices 1 and 2
        // join it, giving one page of three tiles.
        while (intor.hasNext() && index != 3) {
            ChatTool tool = intor.next();
            // index % 4 starts a new page every four tools, matching the column count of four.
            if (index++ % 4 == 0) {
                gridLayout = new GridLayout(context);
                gridLayout.setColumnCount(4);
                LayoutParams gridParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                gridLayout.setLayoutParams(gridParams);
                pages.add(gridLayout);
            }
            gridLayout.addView(tool.getGrid());
        }

        viewPager.setAdapter(new ToolPagerAdapter(this, pages));
        container.addView(viewPager);
    }

    private void registerTools() {
        tools.put(PhotoTool.class.getName(), new PhotoTool(this));
        tools.put(CameraTool.class.getName(), new CameraTool(this));
        tools.put(LocationTool.class.getName(), new LocationTool(this));
        tools.put(EmojiTool.class.getName(), new EmojiTool(this));
    }

    public void addResultListener(ActivityResultListener listener) {
        this.resultListeners.add(listener);
    }

    /**
     * Every listener sees every result, and filtering by request code is left to each listener. An
     * exception in one listener is printed and the loop goes on to the next.
     */
    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : resultListeners) {
            try {
                listener.onResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * get the expected tool using the id, null if not exist
     */
    public ChatTool getTool(String id) {
        // Ids are the class names stored in registerTools, e.g. CameraTool.class.getName().
        return tools.containsKey(id) ? tools.get(id) : null;
    }

    /**
     * close all tools
     */
    public void closeAll() {
        // Tools with empty close() bodies ignore this; only EmojiTool acts, restoring the tool
        // pager.
        for (ChatTool tool : tools.values()) {
            tool.close();
        }
    }

    /**
     * ChatToolPanel监听Activity返回事件
     *
     */
    public interface ActivityResultListener {
        public void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public EditText getInputEdit() {
        return inputEdit;
    }
}
