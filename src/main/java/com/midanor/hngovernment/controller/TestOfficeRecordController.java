/*
 * Loads a user's office records through the remote user repository and routes each reply to
 * whichever screen owns the controller. fetchApasList loads the first page, getMoreApasList the
 * next page, and fetchApasItemCount only a count. All three set two mode flags and then call
 * getApasList. getApasList copies the flags into finals before sending, so each callback acts on
 * the mode of its own request. Count mode updates a MineFragment or TestRecordOffice2Activity.
 * List modes replace or append data on an OfficeWaitDoFragment or OfficeDoneFragment. Separate
 * methods fetch one record's detail for DetailOfficeRecordActivity and send a reminder SMS,
 * toasting the server's reply.
 */
package com.midanor.hngovernment.controller;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.OfficeInfo;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.dtdataengine.bean.OfficeReminderInfo;
import com.midanor.dtdataengine.body.Apas;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.dtdataengine.utils.RequestBodyUtil;
import com.midanor.hngovernment.activity.DetailOfficeRecordActivity;
import com.midanor.hngovernment.activity.TestRecordOffice2Activity;
import com.midanor.hngovernment.fragment.MineFragment;
import com.midanor.hngovernment.fragment.OfficeDoneFragment;
import com.midanor.hngovernment.fragment.OfficeWaitDoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TestOfficeRecordController extends BaseController {
    /**
     * Shared repository from DataRepository. All requests in this controller go through it.
     */
    private RemoteUserDataRepository mRepo = DataRepository.sRemoteUserDataRepository;

    /**
     * Mode flags written by each public entry method right before getApasList reads them. The
     * callbacks only see the copies taken at send time.
     */
    private boolean mIsLoadMore = false;
    private boolean mIsFetchCount = false;

    public TestOfficeRecordController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public TestOfficeRecordController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    /**
     * The caller chooses the page number. Replies go to the list fragment's loadMoreData, which
     * adds to what it already shows.
     */
    public void getMoreApasList(int count, int state, int pagesize, int page, String busNumber, String key) {
        // The flags are set before the request starts. The callback uses the values captured when
        // the request was sent, so each response is routed by the call that made it.
        mIsLoadMore = true;
        mIsFetchCount = false;
        getApasList(count, state, pagesize, page, busNumber, key);
    }

    public void fetchApasList(int count, int state, int pagesize, String busNumber, String key) {
        mIsLoadMore = false ;
        mIsFetchCount = false;
        // The page is fixed at 1 and both flags are cleared, so the reply goes to updateData and
        // replaces the list.
        getApasList(count, state, pagesize, 1, busNumber, key);
    }

    /**
     * 获取项目待办和已办的数量并显示
     */

    public void fetchApasItemCount(int state) {
        // Count mode sends zeros and empty strings for everything but state. The count shown is
        // just the size of the returned list.
        mIsLoadMore = false ;
        mIsFetchCount = true;
        getApasList(0, state, 0, 0, "", "");
    }


    private void getApasList(int count, int state, int pagesize, int page, String busNumber, String key) {
        String userId = SharedPreferencesUtil.getString("user_id", "");
        // The user id comes from preferences. A missing id is sent as an empty string.
        Apas apas = new Apas(userId, count, state, pagesize, page, busNumber, key);
        final boolean isLoadMore = mIsLoadMore;
        final boolean isFetchCount = mIsFetchCount;
        mRepo.getMyOfficeList(apas,
                SharedPreferencesUtil.getString("access_token", ""),
                new IRequestCallback<OfficeListInfo>() {
                    @Override
                    public void onFetchSuccess(OfficeListInfo data) {

                        // The count is the list size, or 0 when the list is null. Example: state 2
                        // with three records calls showOfficeRecordCount(true, 3). Any other state
                        // passes false. The fragment and activity checks run independently.
                        if (isFetchCount) {
                            if (mBaseFragment instanceof MineFragment) {
                                ((MineFragment) mBaseFragment).showOfficeRecordCount(state == 2 ? true : false, data.getData() != null ? data.getData().size() : 0);
                            }

                            if (mBaseActivity instanceof TestRecordOffice2Activity) {
                                ((TestRecordOffice2Activity) mBaseActivity).showOfficeRecordCount(state == 2 ? true : false, data.getData() != null ? data.getData().size() : 0);
                            }

                        }else if (isLoadMore) {
                            // The footer is stopped first, then the page is appended. A null list
                            // becomes an empty list so the fragment still gets its loadMoreData
                            // call.
                            if (mBaseFragment instanceof OfficeWaitDoFragment) {
                                ((OfficeWaitDoFragment) mBaseFragment).stopLoadMore();
                                ((OfficeWaitDoFragment) mBaseFragment).loadMoreData(data.getData() != null ? data.getData() : new ArrayList<>());
                            }

                            if (mBaseFragment instanceof OfficeDoneFragment) {
                                ((OfficeDoneFragment) mBaseFragment).stopLoadMore();
                                ((OfficeDoneFragment) mBaseFragment).loadMoreData(data.getData() != null ? data.getData() : new ArrayList<>());
                            }

                        } else {
                            // First-page mode replaces the fragment's list with the reply, or with
                            // an empty list when the data is null.
                            if (mBaseFragment instanceof OfficeWaitDoFragment) {
                                ((OfficeWaitDoFragment) mBaseFragment).updateData(data.getData() != null ? data.getData() : new ArrayList<>());
                            }

                            if (mBaseFragment instanceof OfficeDoneFragment) {
                                ((OfficeDoneFragment) mBaseFragment).updateData(data.getData() != null ? data.getData() : new ArrayList<>());
                            }
                        }

                        // Reached by every success branch, including count mode, so a dialog
                        // opened by the caller is closed.
                        dismissDialog();
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {

                        // On failure, count mode shows 0 for the given state, on the same targets
                        // the success path uses.
                        if (isFetchCount) {
                            if (mBaseFragment instanceof MineFragment) {
                                ((MineFragment) mBaseFragment).showOfficeRecordCount(state == 2 ? true : false, 0);
                            }

                            if (mBaseActivity instanceof TestRecordOffice2Activity) {
                                ((TestRecordOffice2Activity) mBaseActivity).showOfficeRecordCount(state == 2 ? true : false, 0);
                            }

                        }else if (isLoadMore) {
                            // On this code the fragment gets an empty page and a toast, then the
                            // method returns early. That skips the error toast and dismissDialog.
                            // Any other code in load-more mode only calls stopLoadMore.
                            if (errorMessage.getResultCode() == 4) {//no more datas
                                if (mBaseFragment instanceof OfficeWaitDoFragment) {
                                    ((OfficeWaitDoFragment) mBaseFragment).stopLoadMore();
                                    ((OfficeWaitDoFragment) mBaseFragment).loadMoreData(new ArrayList<>());
                                    Tools.showToast("没有更多了");
                                    return;
                                }

                                if (mBaseFragment instanceof OfficeDoneFragment) {
                                    ((OfficeDoneFragment) mBaseFragment).stopLoadMore();
                                    ((OfficeDoneFragment) mBaseFragment).loadMoreData(new ArrayList<>());
                                    Tools.showToast("没有更多了");
                                    return;
                                }
                            }
                            // Reached for codes other than 4, and for code 4 when the owner is
                            // neither list fragment. The footer stops and the list is left
                            // unchanged.
                            if (mBaseFragment instanceof OfficeWaitDoFragment) {
                                ((OfficeWaitDoFragment) mBaseFragment).stopLoadMore();
                            }
                            if (mBaseFragment instanceof OfficeDoneFragment) {
                                ((OfficeDoneFragment) mBaseFragment).stopLoadMore();
                            }
                        } else {
                            // A failed first-page load clears the list by passing an empty one.
                            if (mBaseFragment instanceof OfficeWaitDoFragment) {
                                ((OfficeWaitDoFragment) mBaseFragment).updateData(new ArrayList<>());
                            }

                            if (mBaseFragment instanceof OfficeDoneFragment) {
                                ((OfficeDoneFragment) mBaseFragment).updateData(new ArrayList<>());
                            }
                        }

                        // The server's error text is toasted only outside count mode and only when
                        // it is non-empty. Example: a list-mode failure with detail "timeout"
                        // shows "timeout". The same failure in count mode shows nothing.
                        if (!isFetchCount && !Tools.isEmpty(errorMessage.getErrorDetail())) {
                            Tools.showToast(errorMessage.getErrorDetail());
                        }

                        dismissDialog();

                    }
                }
        );
    }

    /**
     * The body carries only doid, and doid is also passed inside ParamInfo. On success,
     * mBaseActivity is cast to DetailOfficeRecordActivity, so the controller must be built with
     * that activity or a ClassCastException is thrown.
     */
    public void getApasInfoDetail(String doid) {
        Map<String, String> param = new HashMap<>();
        param.put("doid", doid);

        mRepo.getMyDetailOffice(
                RequestBodyUtil.fromMap(param),
                new ParamInfo<>(true, new IRequestCallback<OfficeInfo>() {

                    @Override
                    public void onFetchSuccess(OfficeInfo data) {
                        ((DetailOfficeRecordActivity) mBaseActivity).showRecord(data.getData());
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        // A failure shows a toast only when the server sent non-empty detail text.
                        if (!Tools.isEmpty(errorMessage.getErrorDetail())) {
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    }
                }, doid)
        );
    }

    /**
     * The body holds doid plus the key under "name", and the stored access token is sent with it.
     * A success toasts the reply's data string, and a failure toasts its error detail.
     */
    public void doSendSms(String doid, String key) {
        Map<String, String> param = new HashMap<>();
        param.put("doid", doid);
        param.put("name", key);

        mRepo.doSendSms(
                RequestBodyUtil.fromMap(param),
                SharedPreferencesUtil.getString("access_token", ""),
                new IRequestCallback<OfficeReminderInfo>() {
                    @Override
                    public void onFetchSuccess(OfficeReminderInfo data) {
                        Tools.showToast(data.getData());
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast(errorMessage.getErrorDetail());
                    }
                }
        );
    }

}
