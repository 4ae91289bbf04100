/*
 * Submits user feedback as a multipart form and loads the user's feedback list page by page for
 * FeedbackActivity. addFeedback sends the token for logged-in users, and a phone number in its
 * place for tourists. updateFeedback loads a page with dialog and refresh handling;
 * getMoreFeedback fetches a further page to append. Results reach the host only when it is of the
 * expected activity type, and non-empty server error details are shown as toasts.
 */
package com.midanor.hngovernment.controller;

import android.util.Log;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.hngovernment.activity.AddFeedbackActivity;
import com.midanor.hngovernment.activity.FeedbackActivity;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackController extends BaseController {

    public static String sCacheKey = "FeedbackActivity";
    /**
     * Read once, when the controller is created, so isTourist reflects the login state at that
     * moment, not later logins.
     */
    private String userId = SharedPreferencesUtil.getString("user_id", "");
    private XRefreshView refreshView;

    public FeedbackController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public boolean isTourist() {
        // An empty stored user id, the preference default, marks the user as a tourist.
        return "".equals(userId);
    }

    public void addFeedback(String phone, String content, ArrayList<File> imgPaths,
                            boolean isLogin) {
        showDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        MultipartBody multipartBody;
        // Logged-in branch: the access token goes as a separate argument, and the phone number is
        // not sent.
        if (isLogin) {
            for (File file : imgPaths) {
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("image", file.getName(), imageBody);
            }
            // The city comes from preferences, with "419900" as the default.
            builder.addFormDataPart("city",
                    SharedPreferencesUtil.getString("cityCode", "419900"));
            builder.addFormDataPart("content", content);
            builder.addFormDataPart("type", "意见反馈");
            // FORM makes the body multipart/form-data.
            builder.setType(MultipartBody.FORM);
            multipartBody = builder.build();
            String accessToken = SharedPreferencesUtil.getString("access_token", "");
            DataRepository.sRemoteBusinessDataRepository.addFeedback(
                    new ParamInfo<CommonInfo>(false, new IRequestCallback<CommonInfo>() {
                        @Override public void onFetchSuccess(CommonInfo data) {
                            dismissDialog();
                            if (mBaseActivity instanceof AddFeedbackActivity) {
                                ((AddFeedbackActivity) mBaseActivity).addSuccess();
                            }
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            dismissDialog();
                            // A toast appears only when the error detail is non-empty.
                            if (!Tools.isEmpty(errorMessage.getErrorDetail())) {
                                Tools.showToast(errorMessage.getErrorDetail());
                            }
                        }
                    }, null), accessToken, multipartBody);
        } else {
            // Tourist branch: the same parts are sent plus the phone number, and no access token.
            for (File file : imgPaths) {
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("image", file.getName(), imageBody);
            }
            builder.addFormDataPart("city",
                    SharedPreferencesUtil.getString("cityCode", "419900"));
            builder.addFormDataPart("content", content);
            builder.addFormDataPart("type", "意见反馈");
            builder.addFormDataPart("phone", phone);
            builder.setType(MultipartBody.FORM);
            multipartBody = builder.build();
            DataRepository.sRemoteBusinessDataRepository.addFeedback(
                    new ParamInfo<CommonInfo>(false, new IRequestCallback<CommonInfo>() {
                        @Override public void onFetchSuccess(CommonInfo data) {
                            dismissDialog();
                            if (mBaseActivity instanceof AddFeedbackActivity) {
                                ((AddFeedbackActivity) mBaseActivity).addSuccess();
                            }
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            dismissDialog();
                            if (!Tools.isEmpty(errorMessage.getErrorDetail())) {
                                Tools.showToast(errorMessage.getErrorDetail());
                            }
                        }
                    }, null), multipartBody);
        }
    }

    /**
     * The user id is re-read from preferences here, which shadows the field, so a login after
     * construction is taken into account. The showDialog flag is captured by the callbacks, so the
     * dialog is dismissed only if it was opened.
     */
    public void updateFeedback(boolean showDialog, int pageIndex, int pageSize,
            final XRefreshView view) {
        refreshView = view;
        if (showDialog) {
            showDialog();
        }
        String userId = SharedPreferencesUtil.getString("user_id", "");
        String accessToken = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.getFeedback(
                new ParamInfo<>(true, new IRequestCallback<FeedbackInfo>() {
                    @Override public void onFetchSuccess(FeedbackInfo data) {
                        if (showDialog) {
                            dismissDialog();
                        }
                        if (mBaseActivity instanceof FeedbackActivity) {
                            ((FeedbackActivity) mBaseActivity).getFeedbackContent(data);
                            // The refresh animation is stopped after a successful load inside
                            // FeedbackActivity, and also when the load fails.
                            view.stopRefresh();
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (showDialog) {
                            dismissDialog();
                        }
                        // On failure, the refresh view is stopped whatever the host activity is.
                        view.stopRefresh();
                        String msg = errorMessage.getErrorDetail();
                        if (!Tools.isEmpty(msg)) {
                            Tools.showToast(msg);
                        }
                    }
                }, ""), accessToken, userId, pageIndex, pageSize);
    }

    /**
     * Loads a further page without a dialog. The result goes to getMoreFeedbackContent so the
     * activity can add it to the list already shown.
     */
    public void getMoreFeedback(int pageIndex, int pageSize, final XRefreshView view) {
        refreshView = view;
        String userId = SharedPreferencesUtil.getString("user_id", "");
        String accessToken = SharedPreferencesUtil.getString("access_token", "");

        DataRepository.sRemoteBusinessDataRepository.getFeedback(
                new ParamInfo<>(true, new IRequestCallback<FeedbackInfo>() {
                    @Override public void onFetchSuccess(FeedbackInfo data) {
                        if (mBaseActivity instanceof FeedbackActivity) {
                            ((FeedbackActivity) mBaseActivity).getMoreFeedbackContent(data);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        String msg = errorMessage.getErrorDetail();
                        if (!Tools.isEmpty(msg)) {
                            Tools.showToast(msg);
                        }
                    }
                }, ""), accessToken, userId, pageIndex, pageSize);
    }

    /**
     * Hands raw JSON to FeedbackActivity.parseMoreJson when the host is that activity.
     */
    private void setMoreFeedback(String message) {
        if (mBaseActivity instanceof FeedbackActivity) {
            ((FeedbackActivity) mBaseActivity).parseMoreJson(message);
        }
    }

    public void updateFeedback(String cache) {
    }

    /**
     * The message is written to the debug log, then handed to FeedbackActivity.parseJson when the
     * host is that activity.
     */
    private void setFeedback(String message) {
        Log.d("AAAAAAAmessage", message);
        if (mBaseActivity instanceof FeedbackActivity) {
            updateFeedback(message);
            ((FeedbackActivity) mBaseActivity).parseJson(message);
        }
    }

    public String queryAll() {
        return null;
    }
}
