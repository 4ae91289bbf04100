/*
 * Loads, pages through and deletes the signed-in user's collected items for a fragment, sending
 * each request through the remote user repository with the access token read from shared
 * preferences. Each public method does nothing unless Tools.isLogin() is true. The two fetch
 * methods differ only in what their callbacks do. A first-page fetch ends the pull-to-refresh and
 * either replaces the fragment's data or shows its empty state. A load-more fetch ends the
 * load-more footer and either appends data or toasts the error. A successful delete asks the
 * fragment to refresh, which leads back into the fetch path.
 */
package com.midanor.hngovernment.controller;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.WorkCollectionInfo;
import com.midanor.dtdataengine.body.CollectionList;
import com.midanor.dtdataengine.body.DeleteCollection;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.hngovernment.fragment.WorkCollectionFragment;

public class WorkCollectController extends BaseController {
    private RemoteUserDataRepository mRepo;
    /**
     * Shared by both fetch methods and read only when a callback fires, so a later call replaces
     * the view that an earlier, still pending request will stop.
     */
    private XRefreshView mXRefreshView;

    public WorkCollectController(BaseFragment baseFragment) {
        super(baseFragment);
        mRepo = DataRepository.sRemoteUserDataRepository;
    }

    /**
     * 需要登录信息access_token
     * <p>
     * 获取收藏列表
     *
     * @param pageNo
     * @param pageSize
     */
    public void fetchWorkCollection(int type, int pageNo, int pageSize, XRefreshView xRefreshView) {
        mXRefreshView = xRefreshView;
        // When not logged in, no request is sent and the passed refresh view is left running,
        // since only the callbacks stop it.
        if (Tools.isLogin()) {
            CollectionList collectionList = new CollectionList();
            collectionList.setType(type);
            collectionList.setPageNo(pageNo);
            collectionList.setPageSize(pageSize);
            // Falls back to an empty token when none is stored, and the request is still sent with
            // it.
            String token = SharedPreferencesUtil.getString("access_token", "");
            mRepo.fetchWorkCollection(collectionList, token, new ParamInfo<>(true, new IRequestCallback<WorkCollectionInfo>() {

                @Override
                public void onFetchSuccess(WorkCollectionInfo data) {

                    if (mXRefreshView != null) {
                        mXRefreshView.stopRefresh();
                    }

                    // Results reach the UI only when the owning fragment is a
                    // WorkCollectionFragment; any other host only has its spinner stopped.
                    if (mBaseFragment instanceof WorkCollectionFragment) {
                        ((WorkCollectionFragment) mBaseFragment).initData(data);
                    }
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {

                    if (mXRefreshView != null) {
                        mXRefreshView.stopRefresh();
                    }

                    // A failed first-page load is shown as the empty state rather than as a
                    // message.
                    if (mBaseFragment instanceof WorkCollectionFragment) {
                        ((WorkCollectionFragment) mBaseFragment).showEmpty();
                    }
                }
            }, "CollectionData"));
        }
    }

    /**
     * 需要登录信息access_token
     * <p>
     * 获取收藏列表
     *
     * @param pageNo
     * @param pageSize
     */
    public void fetchMoreWorkCollection(int type, int pageNo, int pageSize, XRefreshView xRefreshView) {
        mXRefreshView = xRefreshView;
        if (Tools.isLogin()) {
            CollectionList collectionList = new CollectionList();
            collectionList.setType(type);
            collectionList.setPageNo(pageNo);
            collectionList.setPageSize(pageSize);
            String token = SharedPreferencesUtil.getString("access_token", "");
            mRepo.fetchWorkCollection(collectionList, token, new ParamInfo<>(true, new IRequestCallback<WorkCollectionInfo>() {

                @Override
                public void onFetchSuccess(WorkCollectionInfo data) {

                    if (mXRefreshView != null) {
                        // Stops the load-more footer, not the pull-down refresh, and the paired
                        // fragment method appends to the list instead of replacing it.
                        mXRefreshView.stopLoadMore();
                    }

                    if (mBaseFragment instanceof WorkCollectionFragment) {
                        ((WorkCollectionFragment) mBaseFragment).initMoreData(data);
                    }
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {

                    if (mXRefreshView != null) {
                        mXRefreshView.stopLoadMore();
                    }
                    // Unlike a failed first-page fetch, the current list is kept and only the
                    // error detail is shown.
                    Tools.showToast(errorMessage.getErrorDetail());
                }
            }, "CollectionData"));
        }
    }

    /**
     * 需要登录信息access_token
     * <p>
     * 删除收藏项
     *
     * @param collectionId
     */
    public void deleteCollection(String collectionId) {
        if (Tools.isLogin()) {
            DeleteCollection deleteCollection = new DeleteCollection();
            deleteCollection.setId(collectionId);
            String token = SharedPreferencesUtil.getString("access_token", "");
            mRepo.deleteCollection(deleteCollection, token, new IRequestCallback<CommonInfo>() {

                @Override
                public void onFetchSuccess(CommonInfo data) {
                    Tools.showToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                    // Reloading through refresh() brings the list in line with the server after
                    // the removal instead of editing it locally.
                    if (mBaseFragment instanceof WorkCollectionFragment) {
                        ((WorkCollectionFragment) mBaseFragment).refresh();
                    }
                }

                @Override
                public void onFetchFail(ErrorMessage errorMessage) {
                    Tools.showToast(errorMessage.getErrorDetail());
                }
            });
        }
    }
}
