package com.rallemex.amen.entity.user;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.enums.UserSex;
import com.rallemex.amen.util.StringHelper;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Relationship codes are kept as strings, and "-1" also marks a placeholder amenId and remark.
	 */
	public static final String STATUS_MY = "-1";// 自己
	public static final String STATUS_SERVICE = "-2";// 客服
	public static final String STATUS_NOT_FRIEND = "0";// 非好友
	public static final String STATUS_ONE_SIDE_FRIEND = "2";// 单方好友
	public static final String STATUS_FRIEND = "1";// 好友
	public static final String STATUS_BE_ADD_BLACKLIST = "3";// 被拉入黑名单
	public static final String STATUS_ADD_BLACKLIST = "4";// 拉入黑名单
	private long uid;// 用户ID
	private String nickname;// 昵称
	private String noteName;// 备注名
	private String amenId;// 安门ID
	/**
	 * An unknown sex code is read as "0" by getSex.
	 */
	private String sex = "0";// 性别
	private String province;// 省
	private String city;// 市
	private String country;// 国家
	private String headUrl;// 头像url
	private String phoneNum;// 手机号码
	private int level = 1;// 等级
	private String signa;// 个性签名
	private String countryCode;// 国家码
	private String status;// 状态
	private String km;// 距离
	private String timeAgo;// 多久以前在线
	private String dateTime;// 在线时间
	private long timestamp;// 位置更新时间戳
	private long uTime;// 用户更新时间
	private String dnd;// 是否设置不受打扰
	private String remark;// 好友备注

	public User() {

	}

	/**
	 * With isMyFriend true every field keeps its default, and uid stays 0.
	 */
	public User(final boolean isMyFriend, final long uid) {
		if (isMyFriend) {
		} else {
			// Both bounds are inclusive; a uid in this range gets the service account placeholder.
			if (uid >= AppState.SERVICE_UID_MIN && uid <= AppState.SERVICE_UID_MAX) {
				this.uid = uid;
				nickname = "客服小天使";
				status = STATUS_SERVICE;
				headUrl = AppState.defaultAvatarUrl;
				// amenId and remark are both "-1" here, so isUserExist returns false.
				amenId = STATUS_MY;
				remark = STATUS_MY;
			} else {
				// Any other uid becomes a non-friend placeholder with no head url.
				this.uid = uid;
				nickname = "弟兄姐妹";
				status = STATUS_NOT_FRIEND;
				amenId = STATUS_MY;
				remark = STATUS_MY;

			}
		}
	}

	/**
	 * @return the amenId
	 */
	public String getAmenId() {
		// Like the getters below, this writes "" back into a null field, so the field is never
		// null after the first read.
		amenId = amenId == null ? "" : amenId;
		return amenId;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		city = city == null ? "" : city;
		return city;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		country = country == null ? "" : country;
		return country;
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		countryCode = countryCode == null ? "" : countryCode;
		return countryCode;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		dateTime = dateTime == null ? "" : dateTime;
		return dateTime;
	}

	public String getDnd() {
		dnd = dnd == null ? "" : dnd;
		return dnd;
	}

	/**
	 * @return the headUrl
	 */
	public String getHeadUrl() {
		headUrl = headUrl == null ? "" : headUrl;
		return headUrl;
	}

	/**
	 * @return the km
	 */
	public String getKm() {
		km = km == null ? "" : km;
		return km;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		nickname = nickname == null ? "" : nickname;
		return nickname;
	}

	/**
	 * 优先获取备注名，如无则获取昵称。
	 * 
	 * @return noteName 或 nickname
	 */
	public String getNoteName() {
		// This never returns null, because getNickname falls back to "".
		return StringHelper.isNotEmpty(noteName) ? noteName : getNickname();
	}

	/**
	 * @return the phoneNum
	 */
	public String getPhoneNum() {
		phoneNum = phoneNum == null ? "" : phoneNum;
		return phoneNum;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		province = province == null ? "" : province;
		return province;
	}

	public String getRemark() {
		remark = remark == null ? "" : remark;
		return remark;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		// An unparsed code falls back to the message for "0"; the raw code is never returned.
		return UserSex.parse(sex) == null ? UserSex.parse("0").getResultMsg() : UserSex.parse(sex).getResultMsg();
	}

	/**
	 * @return the signa
	 */
	public String getSigna() {
		signa = signa == null ? "" : signa;
		return signa;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		status = status == null ? "" : status;
		return status;
	}

	/**
	 * @return the timeAgo
	 */
	public String getTimeAgo() {
		timeAgo = timeAgo == null ? "" : timeAgo;
		return timeAgo;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the uid
	 */
	public long getUid() {
		return uid;
	}

	/**
	 * @return the uTime
	 */
	public long getuTime() {
		return uTime;
	}

	public boolean isUserExist() {
		// This is false only when amenId and remark are both "-1", which is how the constructor
		// marks placeholders.
		return !"-1".equals(amenId) || !"-1".equals(remark);
	}

	/**
	 * @param amenId
	 *            the amenId to set
	 */
	public void setAmenId(final String amenId) {
		this.amenId = amenId;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(final String city) {
		this.city = city;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(final String country) {
		this.country = country;
	}

	/**
	 * @param countryCode
	 *            the countryCode to set
	 */
	public void setCountryCode(final String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @param dateTime
	 *            the dateTime to set
	 */
	public void setDateTime(final String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDnd(final String dnd) {
		this.dnd = dnd;
	}

	/**
	 * @param headUrl
	 *            the headUrl to set
	 */
	public void setHeadUrl(final String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * @param km
	 *            the km to set
	 */
	public void setKm(final String km) {
		this.km = km;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(final int level) {
		this.level = level;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @param noteName
	 *            the noteName to set
	 */
	public void setNoteName(final String noteName) {
		this.noteName = noteName;
	}

	/**
	 * @param phoneNum
	 *            the phoneNum to set
	 */
	public void setPhoneNum(final String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	public void setProvince(final String province) {
		this.province = province;
	}

	public void setRemark(final String remark) {
		this.remark = remark;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(final String sex) {
		this.sex = sex;
	}

	/**
	 * @param signa
	 *            the signa to set
	 */
	public void setSigna(final String signa) {
		this.signa = signa;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * @param timeAgo
	 *            the timeAgo to set
	 */
	public void setTimeAgo(final String timeAgo) {
		this.timeAgo = timeAgo;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(final long uid) {
		this.uid = uid;
	}

	/**
	 * @param uTime
	 *            the uTime to set
	 */
	public void setuTime(final long uTime) {
		this.uTime = uTime;
	}

	@Override
	public String toString() {
		// Fields are read directly, so a null field prints as null until its getter has stored "".
		// SortUser.equals relies on this text, so equality can change after a getter runs.
		return "User{" + "uid=" + uid + ", nickname='" + nickname + '\'' + ", noteName='" + noteName + '\''
				+ ", amenId='" + amenId + '\'' + ", sex='" + sex + '\'' + ", province='" + province + '\'' + ", city='"
				+ city + '\'' + ", country='" + country + '\'' + ", headUrl='" + headUrl + '\'' + ", phoneNum='"
				+ phoneNum + '\'' + ", level=" + level + ", signa='" + signa + '\'' + ", countryCode='" + countryCode
				+ '\'' + ", status='" + status + '\'' + ", km='" + km + '\'' + ", timeAgo='" + timeAgo + '\''
				+ ", dateTime='" + dateTime + '\'' + ", timestamp=" + timestamp + ", uTime=" + uTime + ", dnd='" + dnd
				+ '\'' + ", remark='" + remark + '\'' + '}';
	}

}
