/*
 * Lists the phone's contacts so the user can find friends among them. onCreate sets up the views,
 * loads the contacts and registers for add and invite broadcasts. loadContacts reads, deduplicates
 * and pinyin-sorts the contacts, marks those whose number matches a stored friend, shows them, and
 * sends them to the server in pages of 100. Server replies come back through handleMessage, which
 * binds the returned users to the adapter or shows a PromptDialog. The filter box narrows the
 * shown list through filterContacts. onDestroy unregisters the receiver that onCreate registered.
 */
package com.rallemex.amen.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.ContactAdapter2;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.sort.PinyinComparator;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.ContactRequests;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.ListUtils;
import com.rallemex.amen.util.PermissionUtils;
import com.rallemex.amen.util.PinyinHelper;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.ClearEditText;
import com.rallemex.amen.view.SideBar;
import com.rallemex.amen.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FriendAddContactsActivity extends BaseActivity {

	@ControlInjection(R.id.top_name)
	private TextView titleText;
	@ControlInjection(R.id.top_left)
	private TextView backButton;

	@ControlInjection(R.id.country_lvcountry)
	ListView contactList;

	@ControlInjection(R.id.sidrbar)
	private SideBar sideBar;

	@ControlInjection(R.id.dialog)
	private TextView dialogText;

	@ControlInjection(R.id.filter_edit)
	ClearEditText filterEditText;

	@ControlInjection(R.id.empty)
	private View emptyView;

	ContactAdapter2 adapter;
	String keyword;

	private PinyinHelper pinyinHelper;

	private UserDao userRepository;

	// 共有多少页
	private int totalPage = 0;
	// 当前已查看到第几页
	private int currentPage = 0;

	/**
	 * Starts empty; loadContacts replaces it with the phone's contacts, and an empty filter later
	 * replaces it with a deduplicated copy.
	 */
	List<PhoneContact> contacts = new ArrayList<PhoneContact>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator<PhoneContact> comparator = new PinyinComparator<PhoneContact>();

	/**
	 * 分页工具类
	 */
	public static <T> List<List<T>> paginate(List<T> collection, int pageSize) {
		int totalSize = collection.size();
		// Ceiling division: 250 items with pageSize 100 give (99 + 250) / 100 = 3 pages, while an
		// empty list gives 0 pages and an empty result.
		int resultSize = (pageSize - 1 + totalSize) / pageSize;

		List<List<T>> result = new ArrayList<List<T>>();

		for (int i = 0; i < resultSize; i++) {
			List<T> page = new ArrayList<T>();
			for (int j = 0; j < totalSize; j++) {
				// Item j lands on page i when (j + pageSize) / pageSize equals i + 1, that is when
				// j / pageSize equals i; with pageSize 100, item 150 gives 250 / 100 = 2 and goes
				// to page 1.
				if ((j + 1 + (pageSize - 1)) / pageSize == i + 1)
					page.add(collection.get(j));
				if ((j + 1) == ((j + 1) * pageSize))
					break;
			}
			result.add(page);
		}
		return result;
	}

	private void initView() {
		titleText.setText(getString(R.string.addfriend_contacts));
		backButton.setVisibility(View.VISIBLE);

		pinyinHelper = PinyinHelper.getInstance();

		contactList.setEmptyView(emptyView);

		sideBar.setTextView(dialogText);

		bindListeners();
	}

	/**
	 * Does nothing until both the contact list and the adapter exist. An empty filter shows the
	 * whole list after removing duplicates. Otherwise a contact is kept when its name contains the
	 * filter or its pinyin starts with it, and the matches are sorted and shown while contacts
	 * itself stays unchanged.
	 */
	final void filterContacts(String filterStr) {
		List<PhoneContact> filterDateList = new ArrayList<PhoneContact>();
		if (contacts == null || adapter == null)
			return;
		if (TextUtils.isEmpty(filterStr)) {
			contacts = ListUtils.distinct(contacts);
			adapter.setContacts(contacts);
		} else {
			filterDateList.clear();
			try {

				for (PhoneContact sortModel : contacts) {
					String name = sortModel.getNameInContacts();
					if (name.indexOf(filterStr.toString()) != -1
							|| pinyinHelper.toPinyin(name).startsWith(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
				// 根据a-z进行排序
				Collections.sort(filterDateList, comparator);
				adapter.setContacts(filterDateList);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 加载手机联系人
	 */
	private void loadContacts(){
		ContactRequests userRequests = new ContactRequests(getApplicationContext());
		contacts = userRequests.readPhoneContacts();
		//通讯录为空 结束
		if (contacts == null || contacts.isEmpty()){
			// Returning here leaves the adapter unset, so the list keeps showing its empty view
			// and no request is sent.
			return;
		}
		//是否已登录 并且 是否有权限
		if(UserSession.getInstance().isLoggedIn() && PermissionUtils.hasPermission(getApplicationContext())) {
			// The sync runnable is posted to the handler rather than run here, and only for a
			// logged-in user who has the permission PermissionUtils checks.
			handler.post(new ContactsSyncRunnable(this));
		}

		contacts= ListUtils.distinct(contacts);

		// 根据a-z进行排序源数据
		Collections.sort(contacts, comparator);


		List<User> userList = userRepository.listUsersByStatus(User.STATUS_FRIEND);

		// Friends are keyed by phone number so that each contact needs one lookup; friends whose
		// phone number is empty are left out.
		Map<String,User> userMap = new Hashtable<String,User>();

		for(User u:userList){
			if(!StringHelper.isEmpty(u.getPhoneNum()))
				userMap.put(u.getPhoneNum(),u);
		}
		//标记已是好友的联系人
		for(PhoneContact contact:contacts){
			// A contact whose phone matches a friend's gets status "1" and every other contact
			// gets "5", so each load overwrites every contact's status.
			if(userMap.containsKey(contact.getPhone())){
				contact.setStatus("1");
			}else{
				contact.setStatus("5");
			}
		}

		adapter = new ContactAdapter2(FriendAddContactsActivity.this, contacts);

		contactList.setAdapter(adapter);//设置ListView数据源

		//发送到服务器
		UserRequests userQueryRequest = new UserRequests(getApplication(), handler);
		// Each page of up to 100 contacts goes out in its own request with the page counters as
		// they stand; only handleMessage changes those counters, and the replies arrive there
		// later.
		for(List<PhoneContact> clist:paginate(contacts,100)){
			if(clist.size() ==0)
				continue;

			userQueryRequest.matchContacts(clist, totalPage, currentPage, DataGetType.PAGE_DOWN.getType());

		}
	}

	/**
	 * 注册广播 监听邀请，添加好友事件
	 */
	BroadcastReceiver receiver = new InviteReceiver(this);
	private void registerContactReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		//添加
		intentFilter.addAction("wmgj.amen.action.user_add");
		//邀请
		intentFilter.addAction("wmgj.amen.action.user_invate");
		// Both actions are delivered to the InviteReceiver built with this activity; onDestroy
		// unregisters it.
		registerReceiver(receiver,intentFilter);
	}


	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		backButton.setOnClickListener(new FinishClickListener(this));
		contactList.setOnItemLongClickListener(new EmptyLongClickListener(this));
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
		contactList.setOnItemClickListener(new NoOpItemClickListener(this));
		filterEditText.addTextChangedListener(new FilterTextWatcher(this));
	}

	/**
	 * 检查搜索框中的内容，根据内容判断 更新显示状态
	 */
	private final Runnable updateRunnable = new ReloadRunnable(this);

	/**
	 * Each pattern ends in *, so an empty string matches all three and runs updateRunnable three
	 * times. Text that mixes categories, such as "ab12", matches none and runs nothing.
	 * runOnUiThread runs the runnable at once when the caller is already on the UI thread.
	 */
	public void checkInput(String search) {
		boolean pattern_ = Pattern.compile("[0-9]*").matcher(search).matches();
		if (pattern_) { // 输入数字
			runOnUiThread(updateRunnable);
		}
		pattern_ = Pattern.compile("[\u4e00-\u9fa5]*").matcher(search).matches();
		if (pattern_) {// 输入汉字
			runOnUiThread(updateRunnable);
		}
		pattern_ = Pattern.compile("[a-zA-Z]*").matcher(search).matches();
		if (pattern_) {// 输入英文字母
			runOnUiThread(updateRunnable);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (dialog != null){
			dialog.dismiss();
		}

		if (FriendAddContactsActivity.this.loadingDialog == null || FriendAddContactsActivity.this.loadingDialog.isShowing()){
			FriendAddContactsActivity.this.loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {
			case 1133:

				// The page counters from the reply are kept for later requests, and a missing user
				// list is treated as empty before it is bound to the adapter.
				totalPage = msg.getData().getInt("totalPage");
				currentPage = msg.getData().getInt("currentPage");
				// 获取服务器返回的用户列表
				List<User> users = (List<User>)msg.getData().getSerializable("userList");
				if (users == null)
					users = new ArrayList<User>();
				adapter.bindUsers(users);
				break;
			case 1134:
				int code = msg.getData().getInt("code");
				String message = msg.getData().getString("message");

				// The message string from the bundle is shown under the search-failure title; 500
				// does the same with the search-error title.
				FriendAddContactsActivity.this.loadingDialog.showPrompt(getString(R.string.friend_search_failure), message);
				FriendAddContactsActivity.this.loadingDialog.show();
				break;
			case 500:
				FriendAddContactsActivity.this.loadingDialog.showPrompt(getString(R.string.friend_search_error), msg.getData().getString("message"));
				FriendAddContactsActivity.this.loadingDialog.show();
				break;
			case 9999:
				FriendAddContactsActivity.this.loadingDialog.showPrompt(getString(R.string.friend_search_error), getString(R.string.unknown_error));
				FriendAddContactsActivity.this.loadingDialog.show();
				break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend_contacts);

		// The store must exist before loadContacts reads the friend list from it, and initView
		// runs first so the empty view and listeners are in place before any adapter is set.
		this.userRepository = new com.rallemex.amen.store.dao.UserDao();


		initView();
		loadContacts();
		registerContactReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering here matches the registration in onCreate and stops broadcasts from
		// reaching a destroyed activity.
		if (receiver != null){
			unregisterReceiver(receiver);
		}

	}
}
