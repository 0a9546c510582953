/*
 * Receives the outcome of a request task on the UI thread.
 */
package com.solterix.rds.library.restful.task;

import com.solterix.rds.library.restful.RestResult;

public abstract class TaskCallback {
    public abstract void onTaskComplete(RestResult result);
}
