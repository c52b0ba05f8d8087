/*
 * Fetches the task list for the task dialog. A reply that passes handleProtocol without an error
 * is stored in taskListP, and the view is then told to read it through either getter. A failed
 * reply shows its reason as a toast, and button urls are handed to the base class's controller.
 */
package com.app.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.iview.TaskView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TaskListP;

/**
 * 任务弹窗: loads the task list once and opens the client urls of its button.
 */
public class TaskPresenter extends BasePresenter2 {
    private TaskView view;
    private TaskListP taskListP;
    private AccosstingController controller;

    public TaskPresenter(TaskView view) {
        this.view = view;
        controller = AppController.getAccostingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestTaskList() {
        controller.requestTaskList(new RequestDataCallback<TaskListP>() {
            @Override
            public void dataCallback(TaskListP obj) {
                if (handleProtocol(obj, true)) {
                    if (obj.isErrorNone()) {
                        // Only an error-free reply replaces the stored list; a failure keeps the
                        // previous one.
                        taskListP = obj;
                        view.onTaskListLoaded();
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * null until requestTaskList has succeeded
     */
    public TaskListP getTaskListP() {
        return taskListP;
    }

    /**
     * Returns the same object as getTaskListP.
     */
    public TaskListP getTaskData() {
        return taskListP;
    }

    public void openClientUrl(String url) {
        getController().openUrl(url);
    }
}
