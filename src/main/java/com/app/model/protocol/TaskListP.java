/*
 * Task list response made of a title, the Tasks entries and one Button. Each field is set on its
 * own and stays null until then.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Tasks;
import java.util.List;

public class TaskListP extends BaseProtocol {

    /**
     * A single button for the whole response, not one for each task.
     */
    private Button button;
    private String title;
    private List<Tasks> tasks;

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Tasks> getTasks() {
        return tasks;
    }

    public void setTasks(List<Tasks> tasks) {
        this.tasks = tasks;
    }
}
