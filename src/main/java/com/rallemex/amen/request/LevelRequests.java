package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.QuestionAnswerAction;
import com.rallemex.amen.net.action.QuestionGetAction;
import com.rallemex.amen.network.VolleyManager;

/**
 * Both methods queue one action built with this handler and context.
 */
public class LevelRequests {

    private Handler handler;
    private Context context;

    public LevelRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends a QuestionGetAction carrying riskLevel.
     */
    public void setLevel(int riskLevel) {
        QuestionGetAction requestAction = new QuestionGetAction(handler, context, riskLevel);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a QuestionAnswerAction with questionId, answerId and score, none of them checked here.
     */
    public void setThreshold(int questionId, int answerId, int score) {
        QuestionAnswerAction requestAction = new QuestionAnswerAction(handler, context, questionId, answerId, score);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
