package com.rallemex.amen.request;

import android.content.Context;
import android.os.Handler;

import com.rallemex.amen.net.action.BibleDiscussCommentDeleteRequest;
import com.rallemex.amen.net.action.BibleDiscussCommentLikeRequest;
import com.rallemex.amen.net.action.BibleDiscussListFetcher;
import com.rallemex.amen.net.action.BibleDiscussListGetRequest;
import com.rallemex.amen.net.action.BibleDiscussNewNumFetcher;
import com.rallemex.amen.net.action.BibleDiscussNumFetcher;
import com.rallemex.amen.net.action.FetchRecordsRequest;
import com.rallemex.amen.network.VolleyManager;
import com.rallemex.amen.entity.enums.DataGetType;

/**
 * Every method builds one action with this handler and context and queues its request on the
 * VolleyManager queue.
 */
public class RecordRequests {

    private Handler handler;
    private Context context;

    public RecordRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void fetchPending() {
        BibleDiscussListFetcher requestAction = new BibleDiscussListFetcher(handler, context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * All six paging arguments go straight to FetchRecordsRequest, with no range check here.
     */
    public void fetchRecords(int pageIndex, int size, int typeIndex, int dataGetDirection, long startId,
                             DataGetType dataGetType)  {
        FetchRecordsRequest requestAction = new FetchRecordsRequest(handler, context, pageIndex, size, typeIndex,
                dataGetDirection, startId, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussCommentDeleteRequest built from type, id and updateTime.
     */
    public void fetchByTime(int type, int id, long updateTime) {
        BibleDiscussCommentDeleteRequest requestAction = new BibleDiscussCommentDeleteRequest(handler, context,
                 type,  id, updateTime);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussCommentLikeRequest with id, commentId, the comment text and publisherId.
     */
    public void fetchByKeyword(int id, int commentId, String comment, long publisherId) {
        BibleDiscussCommentLikeRequest requestAction = new BibleDiscussCommentLikeRequest(handler, context, id,
                commentId, comment, publisherId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussListGetRequest. discussType, count, chapter, publisherId and dataGetType
     * reach it unchanged.
     */
    public void fetchByKeywordType(int discussType, int count, String chapter, long publisherId,
                                   DataGetType dataGetType) {
        BibleDiscussListGetRequest requestAction = new BibleDiscussListGetRequest(handler, context, discussType, count,
                chapter, publisherId, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussNewNumFetcher for the given id.
     */
    public void fetchById(long id) {
        BibleDiscussNewNumFetcher requestAction = new BibleDiscussNewNumFetcher(handler, context, id);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussNumFetcher for the chapter; the counts come back as 1197.
     */
    public void fetchByChapter(int chapterId) {
        BibleDiscussNumFetcher requestAction = new BibleDiscussNumFetcher(handler, context, chapterId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
