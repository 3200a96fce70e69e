/*
 * Local group of Task items under a type label. tasks stays null until setTasks is called, and the
 * setter keeps the caller's own list.
 */
package com.valrotia.www.paofan.model;

import java.util.List;

/**
 * 一组积分任务，本地数据
 */
public class TaskType {
    String type;
    List<Task> tasks;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
