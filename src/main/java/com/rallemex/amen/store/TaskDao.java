/*
 * Declares task storage: listing, saving, finding by string ID, updating status by long ID, and
 * unread counts.
 */
package com.rallemex.amen.store;

import com.rallemex.amen.entity.Task;

import java.util.List;

public interface TaskDao {

    List<Task> listTasks();

    boolean saveTask(Task task);

    Task findTask(String id);

    int countUnread();

    boolean updateTaskStatus(long id, int status);

    void markAllRead();
}
