/*
 * Base for background tasks: subclasses put their work in executeInBackground, which
 * doInBackground runs off the main thread. The AsyncTask lifecycle hooks pass start, progress,
 * result and cancellation on to listeners on the main thread. Each hook calls its listener only
 * when the listener is non-null, so an unset listener is skipped.
 */
package com.rallemex.amen.task2;

import android.os.AsyncTask;

/**
 * 异步任务基类
 */

public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface ResultCallback<Result> {
        public void handle(Result result) ;
    }

    public interface StartListener {
        public void onStart();
    }

    public interface CancelListener {
        public void onCancel();
    }

    public interface ProgressListener<Progress> {
        public void onProgress(Progress... values) ;
    }

    /**
     * Static, so one monitor object is shared by every instance of every subclass.
     */
    protected static final Object lock = new Object();

    private ResultCallback<Result> resultCallback;
    private CancelListener cancelListener;
    private ProgressListener<Progress> progressListener;
    private StartListener startListener ;

    protected abstract Result executeInBackground(Params... params) ;

    public void setResultCallback(ResultCallback<Result> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Runs on the worker thread; the value goes to onPostExecute unless the task is cancelled.
     */
    protected Result doInBackground(Params... params) {
        Result result = executeInBackground(params) ;
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (resultCallback != null) {
            resultCallback.handle(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (startListener != null) {
            startListener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);

        if (progressListener != null) {
            progressListener.onProgress(values);
        }
    }
}
