package com.rallemex.amen.message2;

import static com.rallemex.amen.AppDriver.app;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.AppDriver;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.view.dialog.SureDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Test helper of this area: users who are friends, switching between them, a chat screen. */
final class Chats {
    static final String PWD = "123456";

    private Chats() {
    }

    /** Logs in as the user (the friend list comes with the login) and starts the send service, which connects to IM. */
    static void become(String phone) {
        AppDriver.stopService();
        AppDriver.logIn(phone, PWD);
        AppDriver.startService();
    }

    static <T extends BaseActivity> ActivityController<T> open(Class<T> type, String key, String value) {
        return Robolectric.buildActivity(type, new Intent(app(), type).putExtra(key, value)).setup();
    }

    /** Types the text in the chat's input bar and taps send, then waits until the IM service took it. */
    static AMMessage send(BaseActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage1)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        AMMessage[] sent = new AMMessage[1];
        assertTrue("sent: " + text, AppDriver.waitFor(() -> (sent[0] = find(text)) != null && sent[0].getState() != 0));
        return sent[0];
    }

    /** The newest message of the current user's DB with this content, or null. */
    static AMMessage find(String content) {
        android.database.Cursor c = com.rallemex.amen.appmanager.DbConnectionManager.getInstance().getConnection()
                .rawQuery("select messageId from messageinfo where content=? order by timestamp desc", new String[]{content});
        try {
            return c.moveToNext() ? new MessageDao().findMessage(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    /** Waits until the current user has received a message with this content. */
    static AMMessage received(String content) {
        AMMessage[] got = new AMMessage[1];
        assertTrue("received: " + content, AppDriver.waitFor(() -> (got[0] = find(content)) != null));
        return got[0];
    }

    /** The row the chat list shows with this text, as laid out on screen (or built by the list's adapter). */
    static View row(BaseActivity chat, String text) {
        ListView list = chat.findViewById(R.id.message_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.mc_tv_chatcontent);
            if (content instanceof TextView && text.equals(((TextView) content).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View content = row.findViewById(R.id.mc_tv_chatcontent);
            if (content instanceof TextView && text.equals(((TextView) content).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Long-presses the text of the row and taps the popup menu's button. */
    static void popup(BaseActivity chat, String text, int button) {
        row(chat, text).findViewById(R.id.mc_tv_chatcontent).performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
    }

    /** Taps the list row whose item (a Session) has this target, then confirms the dialog it asks. */
    static String pickSession(BaseActivity picker, String targetId) {
        ListView list = picker.findViewById(R.id.recent_friends_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (targetId.equals(((Session) list.getAdapter().getItem(i)).getTargetId())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                SureDialog dialog = (SureDialog) ShadowDialog.getLatestDialog();
                String asked = ((TextView) dialog.findViewById(R.id.contentTV)).getText().toString();
                dialog.getSureView().performClick();
                return asked;
            }
        }
        throw new AssertionError("no session " + targetId);
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    static void clearNotifications() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
