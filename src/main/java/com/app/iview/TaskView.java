package com.app.iview;

/**
 * 任务弹窗
 */
public interface TaskView extends BaseView {

    /**
     * 任务列表已加载
     */
    void onTaskListLoaded();
}
