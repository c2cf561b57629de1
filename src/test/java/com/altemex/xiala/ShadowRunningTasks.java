/*
 * Under Robolectric, code that asks ActivityManager for the foreground task gets one built from
 * the AndroidX lifecycle monitor. Its top activity is taken from the most advanced lifecycle stage
 * that holds any activity.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Robolectric keeps no task list: the running task here has the app's current activity on top. */
@Implements(ActivityManager.class)
public class ShadowRunningTasks extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // Stages are scanned from most to least active, so a resumed activity wins. For example,
        // with A resumed and B paused, A is reported.
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.CREATED, Stage.PRE_ON_CREATE}) {
            Collection<Activity> activities = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage);
            if (!activities.isEmpty()) {
                // Only the first activity of the first non-empty stage is used and the loop stops,
                // so the list has at most one entry whatever maxNum is.
                Activity top = activities.iterator().next();
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = new ComponentName(top, top.getClass());
                tasks.add(task);
                break;
            }
        }
        // With no tracked activity in any of these stages the result is an empty list, not null.
        return tasks;
    }
}
