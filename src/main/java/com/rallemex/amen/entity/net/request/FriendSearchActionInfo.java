/*
 * Request payload for finding users, built in one of two modes: by keyword, or by matching phone
 * contacts. Both constructors set the same three paging fields. Each mode leaves the other mode's
 * field null.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;
import com.rallemex.amen.entity.user.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户：按关键字，或按通讯录联系人匹配
 *
 */
public class FriendSearchActionInfo extends ActionInfo {

	/**
	 * 搜索关键字（按关键字搜索时）
	 */
	private String keyword;

	/**
	 * 联系人列表（按通讯录匹配时）
	 */
	private List<Contact> contacts;

	/**
	 * 分页总数
	 */
	private int totalPage;

	/**
	 * 分页当前页
	 */
	private int currentPage;

	/**
	 * 分页类型
	 */
	private String pageType;

	/**
	 * 按关键字搜索
	 */
	public FriendSearchActionInfo(int actionId, String keyword, int totalPage, int currentPage, String pageType) {
		super(actionId);
		this.keyword = keyword;
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.pageType = pageType;
	}

	/**
	 * 按通讯录匹配，每个联系人只发送名字和电话
	 */
	public FriendSearchActionInfo(int actionId, List<PhoneContact> contactList, int totalPage, int currentPage,
			String pageType) {
		super(actionId);
		// Each PhoneContact is reduced to its name and phone, so no other contact data is sent. An
		// empty list gives an empty contacts list, and a null list throws NullPointerException in
		// the loop.
		this.contacts = new ArrayList<>();
		for (PhoneContact contact : contactList) {
			contacts.add(new Contact(contact.getNameInContacts(), contact.getPhone()));
		}
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.pageType = pageType;
	}

	private static class Contact {
		String name;
		String phoneNumber;

		Contact(String name, String phoneNumber) {
			this.name = name;
			this.phoneNumber = phoneNumber;
		}
	}
}
