/*
 * Shows the friend tasks from TaskDao and marks them all read when the screen opens. Tapping a
 * task opens the profile of the user who sent it. A FriendRequestReceiver listens for
 * friend-request and friend-added broadcasts while the registered flag is true. That flag keeps
 * register and unregister paired across onStart, the back button, the back and home keys, and
 * onDestroy. Replies to requests the adapter sends through the handler come back to handleMessage.
 */
package com.rallemex.amen.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.adapter.NewFriendAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.store.dao.TaskDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.view.dialog.PromptDialog;

import java.util.List;

public class NewFriendListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ControlInjection(value = R.id.top_name)
    private TextView titleText;

    @ControlInjection(value = R.id.top_left)
    private TextView backText;

    @ControlInjection(value = R.id.newfriend_listview)
    ListView listView;

    /**
     * Both DAOs are created in onCreate before initView, which reads tasks through taskService.
     */
    TaskDao taskService;
    private UserDao userService;

    NewFriendAdapter adapter;

    public void initView() {
        titleText.setText(getString(R.string.new_friend));
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // Tasks are listed before markAllRead runs, so the adapter keeps this snapshot. The
        // broadcast that follows signals the read-state change.
        List<Task> tasks = taskService.listTasks();
        adapter = new NewFriendAdapter(getApplicationContext(), handler, tasks);
        listView.setAdapter(adapter);
        taskService.markAllRead();
        Intent intent = new Intent("wmgj.amen.action.task_read_change");
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
        taskService = new TaskDao();
        userService = new UserDao();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                // The receiver is dropped before finishing, and the flag is cleared so onDestroy
                // does not unregister it again, which would throw IllegalArgumentException.
                if (registered) {
                    unregisterReceiver(receiver);
                    registered = false;
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * True only between registerReceiver and the matching unregisterReceiver.
     */
    private boolean registered = false;

    BroadcastReceiver receiver = new FriendRequestReceiver(this);

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the flag skips a second
        // registration. After a key press has unregistered the receiver, a later onStart registers
        // it again.
        if (registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wmgj.amen.action.friend_be_request");
        intentFilter.addAction("wmgj.amen.action.friend_is_friend");
        // A high priority puts this receiver early in the order for ordered broadcasts.
        intentFilter.setPriority(1000);
        registerReceiver(receiver, intentFilter);
        registered = true;
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            unregisterReceiver(receiver);
            registered = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The receiver is unregistered before the default key handling runs; other keys leave it
        // registered.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && registered) {
            unregisterReceiver(receiver);
            registered = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (loadingDialog == null || loadingDialog.isShowing()) {
            loadingDialog = new PromptDialog(NewFriendListActivity.this);
        }
        // 1129 marks the sender's task as agreed by me, 1130 shows the failure message, and 500
        // and 9999 show a prompt and redraw the list.
        switch (msg.what) {
            case 500:
                String message = msg.getData().getString("message");
                loadingDialog.showPrompt("", message);
                loadingDialog.show();
                adapter.notifyDataSetChanged();
                break;
            case 1129:
                long id = msg.getData().getLong("userId");
                adapter.updateApplyStatus(id, Task.APPLY_STATUS_MY_RESPONSE_AGREE);
                break;
            case 1130:
                int code = msg.getData().getInt("code");
                String messagech = msg.getData().getString("message");
                loadingDialog.showPrompt("", messagech);
                loadingDialog.show();
                break;
            case 9999:
                loadingDialog.showPrompt("", getString(R.string.unknown_error));
                loadingDialog.show();
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Adapter adapter = arg0.getAdapter();
        Task task = (Task) adapter.getItem(arg2);
        // The sender is looked up in UserDao by the task's sender id as a string, and the profile
        // opens with isWaitingBeAgree set to true.
        User user = userService.findUser(String.valueOf(task.getUserFrom()));
        Intent intent = IntentManager.createIntent(getApplicationContext(), UserInfoActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("isWaitingBeAgree", true);
        startActivity(intent);
    }
}
