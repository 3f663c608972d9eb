/*
 * Builds a request that reports address-book changes, tagged as either additions or deletions. The
 * constructor turns each PhoneContact into a nested name/phone pair and collects the pairs in a
 * new list. Getters and setters let callers read or replace that list and the type afterwards.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;
import com.rallemex.amen.entity.user.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录变更添加
 *
 */
public class LocalContactsInformActionInfo extends ActionInfo {
	
	/**
	 * 通知类型：0删除，1添加
	 */
	private int typeId;

	/**
	 * 联系人列表
	 */
	private List<Contacts> contacts;

	/**
	 * These are the values for typeId, but nothing here checks that a passed type is one of them.
	 */
	public static final int TYPE_DELETE = 0;
	public static final int TYPE_ADD = 1;
	
	public LocalContactsInformActionInfo(int actionId,int typeId,List<PhoneContact> contactList) {
		super(actionId);
		this.typeId = typeId;
		contacts = new ArrayList<>();
		// The loop walks the given list in order, so a null contactList throws
		// NullPointerException, an empty one yields an empty contacts list, and duplicates are
		// kept.
		for (PhoneContact contact : contactList) {
			contacts.add(new Contacts(contact.getNameInContacts(), contact.getPhone()));
		}
	}
	
	/**
	 * This is an inner, non-static class, so each instance belongs to an enclosing request object.
	 */
	private class Contacts {
		String name;
		String phoneNumber;
		
		public Contacts(String name,String phoneNumber) {
			this.name = name;
			this.phoneNumber = phoneNumber;
		}

		public String getName() {
			return name;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
		
	}

	public List<Contacts> getContacts() {
		return contacts;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
}
