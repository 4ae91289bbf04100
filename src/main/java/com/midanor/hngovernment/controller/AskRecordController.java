/*
 * Loads pages of the user's complaint, advice or consultation records. Each public method picks a
 * record type and a page, then calls one request builder. That builder fills the request from its
 * arguments plus the stored user id and access token. Its reply goes to the screen through
 * IAskRecord: a first page replaces the list through updateData, and a further page is added
 * through loadMoreDate after stopLoadMore ends the loading state. The screen always receives a
 * non-null list.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.AskInfo;
import com.midanor.dtdataengine.body.MyAsk;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.hngovernment.activity.AskRecordActivity;
import com.midanor.hngovernment.inter.IAskRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's complaint, advice and consultation records (getMyAskList), one type per call:
 * the get* methods load the first page for updateData, the getMore* methods a further page for
 * loadMoreDate.
 */
public class AskRecordController extends BaseController {
    private RemoteUserDataRepository mRepo = DataRepository.sRemoteUserDataRepository;
    /**
     * This is the activity passed to the constructor, viewed through its IAskRecord interface.
     * Replies therefore call straight back into that screen.
     */
    private IAskRecord mAskRecord;

    public AskRecordController(AskRecordActivity activity) {
        super(activity);
        mAskRecord = activity;
    }

    public void getComplainRecords(int count, int pageSize, String key, String startTime, String endTime) {
        // Passes page 1 explicitly, and loadMore is false, so the reply replaces what the screen
        // shows.
        getRecords(AskRecordActivity.COMPLAIN_RECORD, count, 1, pageSize, key, startTime, endTime, false);
    }

    public void getMoreComplainRecords(int count, int page, int pageSize, String key, String startTime, String endTime) {
        getRecords(AskRecordActivity.COMPLAIN_RECORD, count, page, pageSize, key, startTime, endTime, true);
    }

    public void getAdviceRecords(int count, int pageSize, String key, String startTime, String endTime) {
        getRecords(AskRecordActivity.ADVICE_RECORD, count, 1, pageSize, key, startTime, endTime, false);
    }

    public void getMoreAdviceRecords(int count, int page, int pageSize, String key, String startTime, String endTime) {
        getRecords(AskRecordActivity.ADVICE_RECORD, count, page, pageSize, key, startTime, endTime, true);
    }

    public void getConsultationRecords(int count, int pageSize, String key, String startTime, String endTime) {
        getRecords(AskRecordActivity.CONSULTATION_RECORD, count, 1, pageSize, key, startTime, endTime, false);
    }

    public void getMoreConsultationRecords(int count, int page, int pageSize, String key, String startTime, String endTime) {
        getRecords(AskRecordActivity.CONSULTATION_RECORD, count, page, pageSize, key, startTime, endTime, true);
    }

    private void getRecords(int type, int count, int page, int pageSize, String key, String startTime,
                            String endTime, final boolean loadMore) {
        MyAsk myAsk = new MyAsk();
        // With nothing stored, the user id and token become empty strings and the request is still
        // sent.
        myAsk.setUserId(SharedPreferencesUtil.getString("user_id", ""));
        myAsk.setType(type);
        myAsk.setCount(count);
        myAsk.setPage(page);
        myAsk.setPagesize(pageSize);
        myAsk.setKey(key);
        myAsk.setStartTime(startTime);
        myAsk.setEndTime(endTime);
        mRepo.getMyAskList(myAsk, SharedPreferencesUtil.getString("access_token", ""),
                new IRequestCallback<AskInfo>() {
                    @Override
                    public void onFetchSuccess(AskInfo data) {
                        dismissDialog();
                        // A reply whose data or ask list is null becomes an empty list, so the
                        // screen never receives null.
                        List<AskInfo.DataBean.AskBean> records = data.getData() != null && data.getData().getAsk() != null
                                ? data.getData().getAsk() : new ArrayList<AskInfo.DataBean.AskBean>();
                        if (loadMore) {
                            // The load-more state ends before the rows are added, so the footer
                            // stops spinning even when the page is empty.
                            mAskRecord.stopLoadMore();
                            mAskRecord.loadMoreDate(records);
                        } else {
                            mAskRecord.updateData(records);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        dismissDialog();
                        // A failed further page leaves the rows already shown. A failed first load
                        // clears the list with an empty one.
                        if (loadMore) {
                            mAskRecord.stopLoadMore();
                        } else {
                            mAskRecord.updateData(new ArrayList<AskInfo.DataBean.AskBean>());
                        }
                        // The toast only appears when the error has text, so a failure with no
                        // detail fails silently apart from the cleared or stopped list.
                        if (!Tools.isEmpty(errorMessage.getErrorDetail())) {
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    }
                });
    }
}
