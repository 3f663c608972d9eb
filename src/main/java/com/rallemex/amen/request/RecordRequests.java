/*
 * Queues discussion actions for chapters, sections and comments on the VolleyManager singleton.
 * Every method builds one action from the stored handler and context plus its own arguments, calls
 * createRequest(), adds the request to the queue and returns at once. The two paged calls,
 * getDiscussDetail and getDiscussList, carry totalPage, currentPage and a DataGetType.
 * getDiscussList and getNewDiscussNum both take a long listVer. No argument is range-checked or
 * null-checked here; that is left to the actions.
 */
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

public class RecordRequests {

    /**
     * Given to every action built by this class.
     */
    private Handler handler;
    private Context context;

    public RecordRequests(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Takes no arguments beyond the handler and context; BibleDiscussListFetcher alone decides
     * what it requests.
     */
    public void getNewDiscussList() {
        BibleDiscussListFetcher requestAction = new BibleDiscussListFetcher(handler, context);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    public void getDiscussDetail(int totalPage, int currentPage, int chapterId, int sectionId, long commentId,
                             DataGetType dataGetType)  {
        // Arguments are passed in parameter order. commentId is a long, while chapterId and
        // sectionId are ints.
        FetchRecordsRequest requestAction = new FetchRecordsRequest(handler, context, totalPage, currentPage, chapterId,
                sectionId, commentId, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussCommentDeleteRequest built from chapterId, sectionId and commentId.
     */
    public void deleteComment(int chapterId, int sectionId, long commentId) {
        BibleDiscussCommentDeleteRequest requestAction = new BibleDiscussCommentDeleteRequest(handler, context,
                 chapterId,  sectionId, commentId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussCommentLikeRequest with chapterId, sectionId, the comment text and uid.
     */
    public void commentLike(int chapterId, int sectionId, String comment, long uid) {
        BibleDiscussCommentLikeRequest requestAction = new BibleDiscussCommentLikeRequest(handler, context, chapterId,
                sectionId, comment, uid);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussListGetRequest. totalPage, currentPage, count, listVer and dataGetType
     * reach it unchanged.
     */
    public void getDiscussList(int totalPage, int currentPage, String count, long listVer,
                                   DataGetType dataGetType) {
        // count is a String here, unlike the numeric paging values, and is passed on without
        // parsing.
        BibleDiscussListGetRequest requestAction = new BibleDiscussListGetRequest(handler, context, totalPage, currentPage,
                count, listVer, dataGetType);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussNewNumFetcher for the given listVer.
     */
    public void getNewDiscussNum(long listVer) {
        BibleDiscussNewNumFetcher requestAction = new BibleDiscussNewNumFetcher(handler, context, listVer);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }

    /**
     * Sends a BibleDiscussNumFetcher for the chapter; the counts come back as 1197.
     */
    public void getDiscussNum(int chapterId) {
        BibleDiscussNumFetcher requestAction = new BibleDiscussNumFetcher(handler, context, chapterId);
        VolleyManager.getInstance(context).addToRequestQueue(requestAction.createRequest());
    }
}
