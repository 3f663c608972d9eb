/*
 * Shows one discussion and its comments in a pull-to-refresh scroll view, and lets the user post a
 * comment. The discussion arrives in the intent extra "bibleDiscuss". onCreate drops its comments,
 * builds the item view and asks RecordRequests for the first page. The reply comes back through
 * handleMessage on the shared handler. The paging state in totalPage, currentPage and commentId is
 * overwritten by each reply and sent back with each next request. Posting a comment uses the same
 * request object, and the reply adds the comment to the view.
 */
package com.rallemex.amen.activity.bible;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.BibleDiscussItemView;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.pull2refresh.XScrollView;

@SuppressWarnings("unchecked")
public class BibleDiscussDetailActivity extends BaseActivity implements XScrollView.XScrollViewListener {
    @ControlInjection(R.id.top_name)
    private TextView titleView;//标题

    @ControlInjection(R.id.top_left)
    private TextView topLeftView;//标题左

    @ControlInjection(R.id.commentET)
    private EditText commentEditText;


    @ControlInjection(R.id.submitBtn)
    private Button submitButton;

    @ControlInjection(R.id.scrollView)
    private XScrollView scrollView;

    /**
     * Copied from the discussion in onCreate and sent with every detail and comment request.
     */
    private int chapterId;
    private int sectionId;

    private RecordRequests discussService;
    private BibleDiscuss discuss;
    private UserDao userService;

    /**
     * Paging state sent with every getDiscussDetail call and replaced by each reply. Both values
     * are 0 until the first reply arrives.
     */
    private int totalPage = 0;
    private int currentPage = 0;
    /**
     * Taken from the first comment of page 1 and sent with later page requests; it stays 0 until
     * such a page arrives.
     */
    private long commentId = 0L;

    private BibleDiscussItemView discussView;

    private void loadDiscussView() {
        // The view must exist before the request below is answered, because handleMessage adds
        // comments and header data to it.
        discussView = new BibleDiscussItemView(this, discuss, 1);
        scrollView.setContentView(discussView);

        discussService.getDiscussDetail(totalPage, currentPage, chapterId, sectionId, commentId, DataGetType.UPDATE);
    }

    /**
     * Ends both pull states and stamps the refresh time.
     */
    private void stopRefresh() {
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
        scrollView.updateRefreshTime();
    }

    public void initViews() {
        titleView.setText(getString(R.string.bible_discuss));
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Only pulling down is enabled: further pages are fetched through onRefresh, and loading
        // at the bottom stays off.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);

        scrollView.setIXScrollViewListener(this);

        scrollView.updateRefreshTime();
    }

    @Override
    public void onRefresh() {
        // 下拉加载更早的评论（新页插在上方）
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        discussService.getDiscussDetail(totalPage, currentPage, chapterId, sectionId, commentId, DataGetType.PAGE_DOWN);
        // The pull indicator stops as soon as the request is sent, without waiting for the reply.
        stopRefresh();
    }


    @Override
    public boolean handleMessage(Message msg) {

        // The loading dialog from a comment submission is dismissed on any reply, success or
        // error.
        if (dialog != null) {
            dialog.dismiss();
        }

        // A new PromptDialog is built when none exists or one is already on screen, so a new
        // prompt never reuses a dialog that is showing.
        if (loadingDialog == null || loadingDialog.isShowing()) {
            loadingDialog = new PromptDialog(this);
        }

        switch (msg.what) {
            case 1189:
                totalPage = msg.getData().getInt("totalPage");
                currentPage = msg.getData().getInt("currentPage");

                // The reply replaces discuss, then its comments are added to the existing view and
                // the likes and header are redrawn from it.
                discuss = (BibleDiscuss) msg.getData().getSerializable("bibleDiscuss");
                discussView.addComments(discuss.getComments());

                discussView.showLikes(discuss.getAgreed());
                discussView.updateHeader(discuss);

                // commentId changes only on a reply for page 1 that has at least one comment;
                // later pages keep the id from page 1.
                if (currentPage == 1 && discuss.getComments() != null
                        && discuss.getComments().size() > 0) {
                    commentId = discuss.getComments().get(0).getCommentId();
                }

                //如果是初始化加载不用刷新
                if (totalPage == 0) {
                    scrollView.setPullRefreshEnable(false);
                } else if (totalPage == currentPage) {//最后一页不再能下拉刷新
                    scrollView.setPullRefreshEnable(false);
                } else {
                    scrollView.setPullRefreshEnable(true);
                }

                break;
            case 1190:
                int errorCode = msg.getData().getInt("code");
                String errorMsg = msg.getData().getString("message");
                loadingDialog.showPrompt(
                        getString(R.string.bible_discuss_get_failure), errorMsg);
                loadingDialog.show();
                break;
            case 9999:
                loadingDialog.showPrompt(
                        getString(R.string.bible_discuss_get_error), getString(R.string.unknown_error));
                loadingDialog.show();
                break;
            case 500:
                loadingDialog.showPrompt(
                        getString(R.string.bible_discuss_get_error), msg.getData().getString("message"));
                loadingDialog.show();
                break;
            case 1193:
                // The reply to a posted comment carries its id and text. It is shown under the
                // session user, looked up through UserDao, and only when that user exists and has
                // a non-empty note name; otherwise nothing is added.
                long postCommentId = msg.getData().getLong("commentId");
                String comment = msg.getData().getString("comment");

                User user = userService.findUser(String.valueOf(UserSession.getInstance().getUserId()));
                if (user != null && StringHelper.isNotEmpty(user.getNoteName())) {
                    discussView.addComment(user, postCommentId, comment, false, 1);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.submitBtn:
                String comment = commentEditText.getText().toString();
                // Empty text only shows a toast; no dialog is opened and nothing is sent.
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.comment_is_null), Toast.LENGTH_SHORT).show();
                    break;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);

                //加载中
                dialog = new LoadingDialog(this, getString(R.string.loading));
                dialog.show();

                // Sends the text with chapterId, sectionId and 0L. The field is cleared right
                // after sending, before any reply.
                discussService.commentLike(chapterId, sectionId, comment, 0L);
                commentEditText.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //键盘自动弹出
        boolean showKeyboard = getIntent().getBooleanExtra("isShowKeyboard", false);
        // Set before setContentView: adjust-resize when the extra is true, otherwise the keyboard
        // starts hidden.
        if (showKeyboard) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }


        setContentView(R.layout.activity_biblediscuss_detail);
        // The activity needs this extra, because chapterId, sectionId and setComments all
        // dereference it.
        discuss = (BibleDiscuss) getIntent().getSerializableExtra("bibleDiscuss");

        discussService = new RecordRequests(getApplication(), handler);
        chapterId = discuss.getChapterId();
        sectionId = discuss.getSectionId();

        userService = new UserDao();
        //不处理评论
        discuss.setComments(null);

        initViews();
        loadDiscussView();
    }
}
