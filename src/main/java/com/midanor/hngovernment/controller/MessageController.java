/*
 * Loads message lists from the remote business repository and pushes them to whichever screen
 * hosts the controller. fetchMessage and the two detail fetches store the response list in
 * mMessageData. setData or one of the detail setters then copies that list into the shared mItems,
 * which is what the screen receives. getMoreMessage is different: it passes the raw response
 * straight to the screen and touches neither field. After a successful detail load, the detail
 * fetches call readMessage with their appId. getMessageDetail clears mItems and
 * getMoreMessageDetail appends to it, so the first page must be loaded before later pages.
 */
package com.midanor.hngovernment.controller;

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
import com.midanor.hngovernment.activity.MessageActivity;
import com.midanor.hngovernment.activity.MessageDetailListActivity;
import com.midanor.hngovernment.activity.MyMessageActivity;
import com.midanor.hngovernment.activity.RecordMyMessageActivity;
import com.midanor.hngovernment.fragment.MyMessageFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class MessageController extends BaseController {

    public static final String ALL_MESSAGE_RECODE = "all_message_recode";
    public static final String MESSAGE_RECODE_DETAIL = "message_recode_detail";
    /**
     * This field is replaced, not merged, on a successful fetch. When the response carries no data
     * it keeps the previous page, except that a further detail page with no list clears it.
     */
    private List<MessageInfo.DataBeanX.DataBean> mMessageData = new ArrayList<>();
    /**
     * One list is shared by every call and handed to the screens. setData and setMessageDetailData
     * clear it first, while setMoreMessageDetailData only appends, so what it holds depends on the
     * order of calls.
     */
    private Items mItems = new Items();
    private String mAppId;

    public MessageController(BaseActivity activity) {
        super(activity);
    }

    public MessageController(BaseFragment fragment) {
        super(fragment);
    }


    public void fetchMessage(int page, int pageSize) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        // Paging values are sent as strings; for example, page 2 with pageSize 20 becomes "2" and
        // "20".
        AllMessage info = new AllMessage(page + "", pageSize + "");
        ParamInfo<MessageInfo> paramInfo = new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {
            @Override
            public void onFetchSuccess(MessageInfo messageInfo) {
                // When the host is not a MessageActivity, the response is ignored entirely and
                // mMessageData is not updated.
                if (mBaseActivity instanceof MessageActivity) {
                    if (messageInfo != null && messageInfo.getData() != null) {
                        mMessageData = messageInfo.getData().getData();
                    }
                    // setData runs even when the response had no data. A null response therefore
                    // shows the list kept from before, and an empty list shows the empty view.
                    setData();
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // The empty view is shown, but mItems and mMessageData keep their earlier
                // contents.
                if (mBaseActivity instanceof MessageActivity) {
                    ((MessageActivity) mBaseActivity).showEmptyView();
                }
            }
        }, "");
        DataRepository.sRemoteBusinessDataRepository.fetchAllMessage(paramInfo, token, info);
    }

    /**
     * Loads a further page of all messages and passes the MessageInfo, which may be null, to each
     * host type it matches, using separate checks. Neither mMessageData nor mItems changes, so the
     * receiving screen does its own merging.
     */
    public void getMoreMessage(int page, int pageSize, boolean showDialog) {
        if(showDialog) {
            showDialog();
        }
        String  token = SharedPreferencesUtil.getString("access_token", "");
        AllMessage info = new AllMessage(page + "", pageSize + "");
        ParamInfo<MessageInfo> paramInfo = new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {
            @Override
            public void onFetchSuccess(MessageInfo messageInfo) {
                // The callback captures showDialog, so the dialog is dismissed on success or
                // failure only when this call showed it.
                if (showDialog) {
                    dismissDialog();
                }
                if (mBaseActivity instanceof RecordMyMessageActivity) {
                    ((RecordMyMessageActivity) mBaseActivity).initMoreData(messageInfo);
                }
                if (mBaseFragment instanceof MyMessageFragment) {
                    ((MyMessageFragment) mBaseFragment).initMoreData(messageInfo);
                }
                if (mBaseActivity instanceof MyMessageActivity) {
                    ((MyMessageActivity) mBaseActivity).initMoreData(messageInfo);
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if(showDialog) {
                    dismissDialog();
                }
            }
        }, "");
        DataRepository.sRemoteBusinessDataRepository.fetchAllMessage(paramInfo, token, info);
    }

    /**
     * The callback reads the parameter, not the field, so it marks as read the appId whose
     * messages this request loaded.
     */
    public void getMessageDetail(String appId, int page, int pageSize, boolean showDialog) {
        mAppId = appId;
        if (showDialog) {
            showDialog();
        }
        String  token = SharedPreferencesUtil.getString("access_token", "");
        AppMessage info = new AppMessage(appId, page + "", pageSize + "");
        ParamInfo<MessageInfo> paramInfo = new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {
            @Override
            public void onFetchSuccess(MessageInfo messageInfo) {
                if (showDialog) {
                    dismissDialog();
                }
                // A null response or null data returns before readMessage runs, so no read request
                // is sent. The dialog has already been dismissed by this point.
                if (messageInfo == null || messageInfo.getData() == null) {
                    return;
                }
                if (messageInfo != null && messageInfo.getData() != null && messageInfo.getData().getData() != null) {
                    mMessageData = messageInfo.getData().getData();
                }
                // The total from the response is handed to the screen together with the rebuilt
                // list.
                setMessageDetailData(messageInfo.getData().getTotal());
                // The read request is sent only after the screen has been given the list. If it
                // fails, a toast is shown and the list stays as it is.
                readMessage(appId);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (showDialog) {
                    dismissDialog();
                }
            }
        }, "");
        DataRepository.sRemoteBusinessDataRepository.fetchAppMessage(paramInfo, token, info);
    }

    /**
     * Sends the same request as getMessageDetail, but the new rows are added after the rows
     * already in mItems instead of replacing them.
     */
    public void getMoreMessageDetail(String appId, int page, int pageSize, boolean showDialog) {
        mAppId = appId;
        if (showDialog) {
            showDialog();
        }
        String  token = SharedPreferencesUtil.getString("access_token", "");
        AppMessage info = new AppMessage(appId, page + "", pageSize + "");
        ParamInfo<MessageInfo> paramInfo = new ParamInfo<>(true, new IRequestCallback<MessageInfo>() {
            @Override
            public void onFetchSuccess(MessageInfo messageInfo) {
                if (showDialog) {
                    dismissDialog();
                }
                if (messageInfo == null || messageInfo.getData() == null) {
                    return;
                }
                if (messageInfo != null && messageInfo.getData() != null && messageInfo.getData().getData() != null) {
                    mMessageData = messageInfo.getData().getData();
                } else {
                    mMessageData = null;
                }
                setMoreMessageDetailData(messageInfo.getData().getTotal());
                readMessage(appId);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                if (showDialog) {
                    dismissDialog();
                }
            }
        }, "");
        DataRepository.sRemoteBusinessDataRepository.fetchAppMessage(paramInfo, token, info);
    }

    /**
     * Sends the appId in a ReadMessage body. Success is ignored, and a failure shows the server's
     * error detail.
     */
    private void readMessage(String appId) {
        String  token = SharedPreferencesUtil.getString("access_token", "");
        ReadMessage info = new ReadMessage();
        info.setAppId(appId);
        DataRepository.sRemoteBusinessDataRepository.readMessage(token, info, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo commonInfo) {
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * mItems is cleared before the data check, so an empty result also empties the list object the
     * activity received earlier.
     */
    private void setData() {
        mItems.clear();
        if (mMessageData == null || mMessageData.size() == 0) {
            if (mBaseActivity instanceof MessageActivity) {
                ((MessageActivity) mBaseActivity).showEmptyView();
            }
            return;
        }
        mItems.addAll(mMessageData);
        if (mBaseActivity instanceof MessageActivity) {
            ((MessageActivity) mBaseActivity).initMessageData(mItems);
        }

    }

    /**
     * Unlike setData, this shows no empty view. An empty list is still handed to
     * MessageDetailListActivity along with the total.
     */
    private void setMessageDetailData(int total) {
        mItems.clear();
        if(mMessageData ==null || mMessageData.size() == 0) {
        } else {
            mItems.addAll(mMessageData);
        }
        if (mBaseActivity instanceof MessageDetailListActivity) {
            ((MessageDetailListActivity)mBaseActivity).initMoreMessageDetailData(mItems, total);
        }
    }

    // Appends the next page to the items already shown
    private void setMoreMessageDetailData(int total) {
        // When the page has no rows, the screen receives the unchanged mItems again. Example: with
        // 20 rows shown, a page of 10 arrives and the screen receives 30 rows.
        if(mMessageData ==null || mMessageData.size() == 0) {
        } else {
            mItems.addAll(mMessageData);
        }
        if (mBaseActivity instanceof MessageDetailListActivity) {
            ((MessageDetailListActivity)mBaseActivity).initMoreMessageDetailData(mItems, total);
        }
    }
}
