package com.brilenix.application.initial;

import com.brilenix.application.projects.AddTaskPageProject;

/**
 * Adds a task that belongs to no project, from the dashboards' fab: the add-task screen of
 * AddTaskPageProject, saved with associate_to "task", after which UpdateDash opens again and
 * loads the new task.
 */
public class AddTaskPage extends AddTaskPageProject {

    public AddTaskPage() {
        associate_to = "task";
        saved_to = UpdateDash.class;
    }
}
