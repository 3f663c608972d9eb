/*
 * Response holding a Task list, a separate login Task, a type id and a News object on new content.
 * News has getters and a toString but no setters. Its fields are package-private, so code outside
 * this package cannot set them directly.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.io.Serializable;
import java.util.List;

public class TaskGetInfo extends ResponseInfo {
	/** 任务列表 */
	private List<Task> taskList;
	/** 登录任务 */
	private Task loginTaskInfo;
	/** 更新信息 */
	private News news;
	private int typeId;

	public Task getLoginTaskInfo() {
		return loginTaskInfo;
	}

	public News getNews() {
		return news;
	}

	public List<Task> getTaskList() {
		return taskList;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setLoginTaskInfo(Task loginTaskInfo) {
		this.loginTaskInfo = loginTaskInfo;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public void setTaskList(List<Task> taskList) {
		this.taskList = taskList;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * Non-static inner class, so each News holds a reference to its enclosing TaskGetInfo.
	 */
	public class News implements Serializable {
		/** 更新标识 */
		long newsVer;
		/** 新内容的标题 */
		String title;
		/** 更新内容的缩略图 */
		String imgUrl;
		/** 更新内容的简要 */
		String summary;
		/** 新内容存在时长 */
		String timeLong;

		public String getImgUrl() {
			return imgUrl;
		}

		public long getNewsVer() {
			return newsVer;
		}

		public String getSummary() {
			return summary;
		}

		public String getTimeLong() {
			return timeLong;
		}

		public String getTitle() {
			return title;
		}

		@Override
		public String toString() {
			// Builds a one-line dump with the string fields in quotes. Null strings print as
			// 'null', so an empty News gives News{newsVer=0, title='null', imgUrl='null',
			// summary='null', timeLong='null'}.
			return "News{" +
					"newsVer=" + newsVer +
					", title='" + title + '\'' +
					", imgUrl='" + imgUrl + '\'' +
					", summary='" + summary + '\'' +
					", timeLong='" + timeLong + '\'' +
					'}';
		}
	}
}
