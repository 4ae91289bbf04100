/*
 * Loads the user's message list and the message records for one app from the business repository,
 * then passes each page to whichever screen hosts the controller. Every request turns the page
 * numbers into strings and reads the access token from shared preferences. When the response
 * arrives, it stops the pull-to-refresh or load-more animation on the stored XRefreshView. A first
 * page goes to the host's initData and a later page goes to its initMoreData. After a detail page
 * loads successfully, the detail loaders also mark that app's messages as read through
 * readMessage, which shows a toast if that request fails.
 */
package com.midanor.hngovernment.controller;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtdataengine.body.AllMessage;
import com.midanor.dtdataengine.body.AppMessage;
import com.midanor.dtdataengine.body.ReadMessage;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.activity.MyMessageActivity;
import com.midanor.hngovernment.activity.RecordDetailActivity;
import com.midanor.hngovernment.activity.RecordMyMessageActivity;
import com.midanor.hngovernment.fragment.MyMessageFragment;

public class MyMessageController extends BaseController {

    public static final String ALL_MESSAGE_RECODE = "all_message_recode";
    public static final String MESSAGE_RECODE_DETAIL = "message_recode_detail";

    /**
     * Every request method overwrites this field. The callbacks read the field when the response
     * arrives rather than capturing it at call time, so the animation that gets stopped belongs to
     * the view from the most recent call.
     */
    private XRefreshView mXRefreshView;

    /**
     * App id of the latest detail request. The success callbacks pass this field, not the method
     * argument, to readMessage, so a later call's id replaces an earlier one before its response
     * lands.
     */
    private String mAppId;

    public MyMessageController(BaseActivity activity){
        super(activity);
    }

    public MyMessageController(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Loads the first or reloaded page of all messages without showing a dialog. Example: pageNum
     * 1 and pageSize 10 become AllMessage("1", "10").
     */
    public void message (int pageNum, int pageSize, XRefreshView xRefreshView){
        mXRefreshView = xRefreshView;
        AllMessage allMessage = new AllMessage(pageNum + "", pageSize + "");
        // The token is read at call time and falls back to an empty string. It is passed after the
        // callback wrapper and before the request body.
        DataRepository.sRemoteBusinessDataRepository.fetchAllMessage(
                new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {

                    @Override
                    public void onFetchSuccess(MessageInfo data) {
                        // A null view is accepted, and then no animation is stopped.
                        if(mXRefreshView!=null) {
                            mXRefreshView.stopRefresh();
                        }
                        // The three type checks are independent and pick the receiving screen. A
                        // host that matches none of them receives nothing, and the page is
                        // dropped.
                        if(mBaseActivity instanceof RecordMyMessageActivity) {
                            ((RecordMyMessageActivity) mBaseActivity).initData(data);
                        }
                        if(mBaseFragment instanceof MyMessageFragment) {
                            ((MyMessageFragment) mBaseFragment).initData(data);
                        }
                        if(mBaseActivity instanceof MyMessageActivity) {
                            ((MyMessageActivity) mBaseActivity).initData(data);
                        }
                    }

                    // On failure only the refresh animation ends. The screen keeps its current
                    // data and no message is shown.
                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if(mXRefreshView!=null) {
                            mXRefreshView.stopRefresh();
                        }

                    }
                }, ""),
                SharedPreferencesUtil.getString("access_token", ""), allMessage);

    }

    /**
     * Loads a further page and appends it through initMoreData. isShowDialog both shows the dialog
     * here and dismisses it in either callback, so the two stay paired. The anonymous class can
     * read the parameter because it is effectively final.
     */
    public void getMoreMessage (int pageNum, int pageSize, boolean isShowDialog, final XRefreshView xRefreshView) {
        if (isShowDialog) {
            showDialog();
        }
        mXRefreshView = xRefreshView;
        AllMessage allMessage = new AllMessage(pageNum + "", pageSize + "");
        DataRepository.sRemoteBusinessDataRepository.fetchAllMessage(
                new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {

                    @Override
                    public void onFetchSuccess(MessageInfo data) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        if (mXRefreshView != null) {
                            // This loader ends the load-more state, while the first-page loader
                            // ends the refresh state instead.
                            mXRefreshView.stopLoadMore();
                        }
                        if (mBaseActivity instanceof RecordMyMessageActivity) {
                            ((RecordMyMessageActivity) mBaseActivity).initMoreData(data);
                        }
                        if (mBaseFragment instanceof MyMessageFragment) {
                            ((MyMessageFragment) mBaseFragment).initMoreData(data);
                        }
                        if(mBaseActivity instanceof MyMessageActivity) {
                            ((MyMessageActivity) mBaseActivity).initMoreData(data);
                        }

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        if (mXRefreshView != null) {
                            mXRefreshView.stopLoadMore();
                        }
                    }
                }, ""), SharedPreferencesUtil.getString("access_token", ""), allMessage);
    }

    /**
     * Loads the first page of messages for one app id. The blocking dialog is shown
     * unconditionally and is dismissed on both success and failure.
     */
    public void getMessageDetail(String appId, int pageNum, int pageSize, XRefreshView xRefreshView) {
        this.mAppId = appId;
        showDialog();
        mXRefreshView = xRefreshView;
        AppMessage appMessage = new AppMessage(appId, pageNum + "", pageSize + "");
        DataRepository.sRemoteBusinessDataRepository.fetchAppMessage(
                new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {
                    @Override
                    public void onFetchSuccess(MessageInfo data) {
                        dismissDialog();
                        // Only a RecordDetailActivity host receives the data. The refresh
                        // animation is stopped inside this branch, so with any other host the
                        // animation is not stopped on success.
                        if(mBaseActivity instanceof  RecordDetailActivity) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopRefresh();
                            }
                            ((RecordDetailActivity) mBaseActivity).initData(data);
                        }
                        // Runs for any host after a successful load and marks the app's messages
                        // read. A failed load skips this step.
                        readMessage(mAppId);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        if (mXRefreshView != null) {
                            mXRefreshView.stopRefresh();
                        }
                    }
                }, ""), SharedPreferencesUtil.getString("access_token", ""), appMessage);

    }

    /**
     * Same flow as getMessageDetail but for later pages. The dialog is optional, load-more is
     * ended instead of refresh, and the app is still marked read after a successful load.
     */
    public void getMoreMessageDetail(String appId, int pageNum, int pageSize, boolean isShowDialog, XRefreshView xRefreshView) {
        this.mAppId = appId;
        if (isShowDialog) {
            showDialog();
        }
        mXRefreshView = xRefreshView;
        AppMessage appMessage = new AppMessage(appId, pageNum + "", pageSize + "");
        DataRepository.sRemoteBusinessDataRepository.fetchAppMessage(
                new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {
                    @Override
                    public void onFetchSuccess(MessageInfo data) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        if(mBaseActivity instanceof  RecordDetailActivity) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopLoadMore();
                            }
                            ((RecordDetailActivity) mBaseActivity).initMoreData(data);
                        }
                        readMessage(mAppId);
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        if (mXRefreshView != null) {
                            mXRefreshView.stopLoadMore();
                        }
                    }
                }, ""), SharedPreferencesUtil.getString("access_token", ""), appMessage);
    }

    /**
     * Sends a read receipt without waiting on its outcome. Success is ignored, and a failure shows
     * the server's error detail as a toast. This call uses the repository's plain callback form
     * instead of a ParamInfo wrapper.
     */
    private void readMessage(String appId) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        ReadMessage readMessage = new ReadMessage();
        readMessage.setAppId(appId);
        DataRepository.sRemoteBusinessDataRepository.readMessage(token, readMessage,
                new IRequestCallback<CommonInfo>() {
                    @Override
                    public void onFetchSuccess(CommonInfo data) {

                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                });
    }

}
