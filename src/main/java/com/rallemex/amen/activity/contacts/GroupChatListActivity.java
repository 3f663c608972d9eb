/*
 * Lists the locally stored groups and acts on a tapped group in one of three modes set by intent
 * extras. With neither "bibleSection" nor "amMessage", a tap opens the group chat and the
 * top-right button creates a group. With only a bibleSection, a tap asks to confirm sharing to the
 * group; with only an amMessage, it asks to confirm forwarding. The confirm buttons hand off to
 * GroupChatOpenListener and GroupChatRejoinListener. Groups are read from GroupDao in onCreate and
 * again in onResume, so the list is current on every return.
 */
package com.rallemex.amen.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.group.CreateGroupActivity;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.adapter.GroupAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.view.dialog.SureDialog;

import java.util.List;

public class GroupChatListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both stay null unless passed as extras; which of them is set picks the mode.
     */
    BibleSection bibleSection;
    AMMessage amMessage;
    @ControlInjection(value = R.id.top_name)
    private TextView titleText;

    @ControlInjection(value = R.id.top_left)
    private TextView backText;

    @ControlInjection(value = R.id.top_right)
    private TextView rightText;

    @ControlInjection(value = R.id.group_listview)
    private ListView listView;

    private GroupDao dataSource;
    private List<Group> groups;

    private GroupAdapter adapter;


    public void initView() {
        titleText.setText(getString(R.string.group_chat));
        backText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);

        // The create-group button is shown only in the plain mode; sharing and forwarding hide it.
        if (bibleSection == null && amMessage == null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("建群");
        } else {
            rightText.setVisibility(View.GONE);
        }
        backText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                Intent intent = IntentManager.createIntent(this, CreateGroupActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        // The extras are read before initView, because initView decides whether to show the create
        // button.
        this.bibleSection = (BibleSection) getIntent().getSerializableExtra("bibleSection");
        this.amMessage = (AMMessage) getIntent().getSerializableExtra("amMessage");
        initView();
        dataSource = new GroupDao();
        groups = dataSource.listGroups();
        adapter = new GroupAdapter(this);
        adapter.setGroups(groups);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Group group = (Group) arg0.getAdapter().getItem(arg2);

        // When both extras are set, none of the branches match, so a tap does nothing.
        if (bibleSection == null && amMessage == null) {
            Intent intent = IntentManager.createIntent(this, GroupChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("groupId", group.getGroupId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (bibleSection != null && amMessage == null) {
            final SureDialog sureDialog = new SureDialog(this);
            sureDialog.showPrompt("确认分享给", "群组:" + group.getGroupName());
            sureDialog.getSureView().setOnClickListener(new GroupChatOpenListener(this, sureDialog,group));
            sureDialog.show();
        } else if (bibleSection == null && amMessage != null) {
            final SureDialog sureDialog = new SureDialog(this);
            sureDialog.showPrompt("确认转发给", "群组:" + group.getGroupName());
            sureDialog.getSureView().setOnClickListener(new GroupChatRejoinListener(this, sureDialog,group));
            sureDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Groups are reloaded on every resume, and the adapter is set again so the list view
        // rebinds to the new data.
        groups = dataSource.listGroups();
        adapter.setGroups(groups);
        listView.setAdapter(adapter);
    }
}
