package com.rallemex.amen.entity.user;

import com.rallemex.amen.entity.sort.PinyinCompareable;
import com.rallemex.amen.util.PinyinHelper;
import com.rallemex.amen.util.StringHelper;

import java.util.Locale;

/**
 * 
 * 通讯录好友
 * 
 *
 */
public class PhoneContact implements PinyinCompareable {
	/**
	 * These codes use values other than the User status codes from "-2" to "4".
	 */
	public static final String STATUS_NOT_AMEN_USER = "5";// 未安门用户
	public static final String STATUS_ADD_ING = "6";// 已添加加好友申请
	public static final String STATUS_INVATE_OK = "7";// 邀请加入安门成功
	private String phone;// 手机号码
	private String status;// 状态

	private String nameInContacts;// 通讯录中的名字

	private String nameInServer;// 服务器中的名字

	private String headUrl;

	private String letters;
	private String pingString;

	/**
	 * @return the headUrl
	 */
	public String getHeadUrl() {
		return headUrl;
	}

	/**
	 * @return the letters
	 */
	@Override
	public String getLetters() {
		// A non-empty value given through setLetters skips the pinyin step, so pingString keeps
		// only what setPingString gave it.
		if (StringHelper.isNotEmpty(letters)) {
			return letters;
		}
		// The pinyin comes from the contacts name, not the server name.
		String str = PinyinHelper.getInstance().toPinyin(getNameInContacts()).toUpperCase(Locale.CHINA);
		setPingString(str);
		// An empty pinyin string makes charAt(0) throw StringIndexOutOfBoundsException.
		String s = String.valueOf(str.charAt(0));
		// 正则表达式表示是不是A-Z字母
		if (s.matches("[A-Z]")) {
			letters = String.valueOf(str.charAt(0));
		} else {
			letters = "#";
		}
		return letters;
	}

	/**
	 * @return the nameInContacts
	 */
	public String getNameInContacts() {
		return nameInContacts;
	}

	/**
	 * @return the nameInServer
	 */
	public String getNameInServer() {
		return nameInServer;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	@Override
	public String getPingString() {
		return pingString;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * @param headUrl
	 *            the headUrl to set
	 */
	public void setHeadUrl(final String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * @param letters
	 *            the letters to set
	 */
	public void setLetters(final String letters) {
		this.letters = letters;
	}

	/**
	 * @param nameInContacts
	 *            the nameInContacts to set
	 */
	public void setNameInContacts(final String nameInContacts) {
		this.nameInContacts = nameInContacts;
	}

	/**
	 * @param nameInServer
	 *            the nameInServer to set
	 */
	public void setNameInServer(final String nameInServer) {
		this.nameInServer = nameInServer;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(final String phone) {
		this.phone = phone;
	}

	/**
	 * @param pingString
	 *            the pingString to set
	 */
	public void setPingString(final String pingString) {
		this.pingString = pingString;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(final String status) {
		this.status = status;
	}

}
