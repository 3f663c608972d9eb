/*
 * Queues question actions on the VolleyManager queue. getQuestion sends a QuestionGetAction for a
 * level, and answerQuestion sends a QuestionAnswerAction. Each is built with the stored handler
 * and context and enqueued through createRequest().
 */
package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.QuestionAnswerAction;
import com.rallemex.amen.net.action.QuestionGetAction;
import com.rallemex.amen.network.VolleyManager;

public class LevelRequests {

    /**
     * Shared by both actions; neither method returns anything, so results reach the caller only by
     * way of the actions.
     */
    private Handler handler;
    private Context context;

    public LevelRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a QuestionGetAction carrying level.
     */
    public void getQuestion(int level) {
        QuestionGetAction requestAction = new QuestionGetAction(handler, context, level);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a QuestionAnswerAction with level, questionId and answerIndex, none of them checked here.
     */
    public void answerQuestion(int level, int questionId, int answerIndex) {
        QuestionAnswerAction requestAction = new QuestionAnswerAction(handler, context, level, questionId, answerIndex);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
