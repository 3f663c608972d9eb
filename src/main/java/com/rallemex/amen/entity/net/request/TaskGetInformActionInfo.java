/*
 * Request that reports task changes, built either from a task version or from a list of tasks
 * reduced to their ids.
 */
package com.rallemex.amen.entity.net.request;

import com.google.gson.annotations.SerializedName;
import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.net.request.base.ActionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务变更通知
 *
 */
public class TaskGetInformActionInfo extends ActionInfo {

	/**
	 * 任务变更类型
	 */
	private int typeId;
	
	/**
	 * 任务版本
	 */
	private long newsVer;
	
	/**
	 * 通知的任务id
	 */
	@SerializedName("taskList")
	private List<TaskId> taskIdList;
	
	
	/**
	 * 引起通知变更的原因
	 */
	
	/**
	 * app打开或重启
	 */
	public static final int CAUSE_TYPE_APP_RUN_RESUME = 1;
	
	/**
	 * 融云消息推送
	 */
	public static final int CAUSE_TYPE_RONGCLOUD_PUSH = 2;

	
	/**
	 * Version form: the taskVer argument is stored in newsVer, and taskIdList stays null.
	 */
	public TaskGetInformActionInfo(int actionId, int typeId, long taskVer) {
		super(actionId);
		this.typeId = typeId;
		this.newsVer = taskVer;
	}
	
	public TaskGetInformActionInfo(int actionId, int typeId, List<Task> taskIdList) {
		super(actionId);
		this.typeId = typeId;
		// A null or empty task list leaves taskIdList null rather than empty, so the field holds
		// either null or at least one id.
		if (taskIdList != null && taskIdList.size() > 0) {
			this.taskIdList = new ArrayList<>();
			for (Task task : taskIdList) {
				this.taskIdList.add(new TaskId(task.getTaskId()));
			}
		}
	}
	
	public class TaskId {
		
		long taskid;

		public TaskId(long taskid) {
			this.taskid = taskid;
		}

	}
	
}
