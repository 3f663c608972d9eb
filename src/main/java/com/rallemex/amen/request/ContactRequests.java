/*
 * Reads phone numbers from the device contacts provider and queues contact- and group-related
 * actions on the VolleyManager queue. readPhoneContacts runs synchronously on the calling thread.
 * It filters and normalises provider rows into PhoneContact objects and returns them without
 * sending anything. Its result has the List<PhoneContact> type that uploadContacts takes. The
 * other methods each build one action, call createRequest() and enqueue it, then return.
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.rallemex.amen.net.action.LocalContactsTask;
import com.rallemex.amen.net.action.UpdateContactAddListRequest;
import com.rallemex.amen.net.action.UpdateSingleChatNoticeRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-argument constructor leaves handler null, and uploadContacts and updateGroupContactSetting pass it
 * on as is.
 */
public class ContactRequests {

    private Handler handler;
    private Context context;

    public ContactRequests(Context context) {
        this.context = context;
    }

    public ContactRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @SuppressWarnings("resource")
	public ArrayList<PhoneContact> readPhoneContacts() {
        // Returned even when the query fails or has no rows, so callers get an empty list rather
        // than null.
        ArrayList<PhoneContact> contentList = new ArrayList<PhoneContact>();
        Cursor cursor = null;
        try {
        	Uri uri = Phone.CONTENT_URI;
            // getString(0) below depends on this column order.
            String[] projection = new String[] {
                    Phone.DISPLAY_NAME, "sort_key",
                    Phone.CONTACT_ID, Phone.NUMBER
            };
            // Rows come back sorted by the provider's sort_key column. A null cursor makes
            // moveToFirst throw inside the try; the exception is caught and the empty list is
            // returned.
            cursor = context.getContentResolver().query(
                    uri, projection, null, null,
                    "sort_key");
            if (cursor.moveToFirst()) {
                do {
                	String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    String displayName = cursor.getString(0);
                    cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
                    
                    if(!StringHelper.isEmpty(number)){
						// Strips the +86 prefix and all spaces, so "+86 123 4567 8901" becomes
						// "12345678901"; other characters, such as hyphens, stay.
						number = number.replace("+86", "").replace(" ", "");
					}
                    // Keeps a row only if it has a non-empty name and exactly 11 characters after
                    // stripping. "12345678901" passes, while "010-1234-5678" (13 characters) is
                    // dropped. Duplicate numbers are not merged.
                    if((!StringHelper.isEmpty(displayName)) 
                    		&& (!StringHelper.isEmpty(number)) && number.length() == 11 ){
                    	PhoneContact phoneContent = new PhoneContact();
                        phoneContent.setNameInContacts(displayName);
                        phoneContent.setPhone(number);
                        contentList.add(phoneContent);
                    }
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            // A failure part-way through the loop ends it, but contacts already added are still
            // returned.
            e.printStackTrace();
        } finally{
        	// Closing in finally releases the cursor on both the success path and the error path.
        	if (cursor != null) {
        		cursor.close();
        	}
        }

        return contentList;
    }

    public void uploadContacts(int type, List<PhoneContact> contentList) {
        LocalContactsTask requestAction = new LocalContactsTask(handler, context, type, contentList);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
    
    public void updateGroupContactSetting(String groupId,Group group,String updateType){
    	UpdateContactAddListRequest requestAction = new UpdateContactAddListRequest(handler, context, groupId,group,updateType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
    
  public void updateSingleChatNotice(String userId,String noticeValue){
	  // Unlike the other actions here, this one is built without the handler.
	  UpdateSingleChatNoticeRequest requestAction = new UpdateSingleChatNoticeRequest(context,userId,noticeValue);
  VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
