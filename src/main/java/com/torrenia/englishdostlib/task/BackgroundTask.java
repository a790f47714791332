/*
 * Runs one Job's compute off the main thread through AsyncTask, then hands the result to that
 * job's onResult on the UI thread. When the task is built with a lock object, compute runs inside
 * a synchronized block on it, so tasks that share the lock compute one at a time.
 */
package com.torrenia.englishdostlib.task;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<BackgroundTask.Job, Void, Object> {

  private Job currentJob;

  @Override protected Object doInBackground(Job[] jobs) {
    return runJob(jobs);
  }

  private Object lock;

  public BackgroundTask(Object lock) {
    this.lock = lock;
  }

  public BackgroundTask() {}

  protected Object runJob(Job... jobs) {
    Object result = null;
    // A call with zero jobs or with several jobs computes nothing and returns null; with no job
    // stored, onPostExecute then calls no callback.
    if (jobs != null && jobs.length == 1) {
      currentJob = jobs[0];
      if (lock != null) {

        synchronized (lock) {
          result = currentJob.compute();
        }
      } else {
        result = currentJob.compute();
      }
    }
    return result;
  }

  public abstract static class Job<T> {

    public abstract T compute();

    public void onResult(T result) {

    }
  }

  @Override protected void onPostExecute(Object result) {
    if (currentJob != null) {
      currentJob.onResult(result);
    }
  }
}
