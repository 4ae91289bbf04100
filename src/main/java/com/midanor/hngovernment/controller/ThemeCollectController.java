/*
 * Loads, pages and deletes a logged-in user's subject collections through the remote user
 * repository and reports to a SubjectCollectionFragment. The fetch and fetch-more paths build the
 * same CollectionList body from source type, page number and page size and send the stored access
 * token. They differ only in their callbacks. The first stops the refresh and calls initData or
 * showEmpty. The second stops load-more and calls initMoreData or toasts the error. Deleting
 * toasts on success and asks the fragment to refresh. Each public method sends no request when
 * Tools.isLogin() is false.
 */
package com.midanor.hngovernment.controller;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SubjectCollectionInfo;
import com.midanor.dtdataengine.body.CollectionList;
import com.midanor.dtdataengine.body.DeleteCollection;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.hngovernment.fragment.SubjectCollectionFragment;

public class ThemeCollectController extends BaseController {
    /**
     * Shared user repository. It serves all three requests.
     */
    private RemoteUserDataRepository mRepo = DataRepository.sRemoteUserDataRepository;
    /**
     * Refresh view from the latest call to either fetch method. Both share this field, so a
     * fetch-more call made while a fetch is pending changes the view the earlier callback will
     * stop.
     */
    private XRefreshView mXRefreshView;

    public ThemeCollectController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void fetchSubjectCollection(int sourceType, int pageNo, int pageSize, XRefreshView xRefreshView){
        // The view is stored before the login check. When logged out, no request is sent and no
        // callback runs, so nothing here stops the view's refresh.
        mXRefreshView = xRefreshView;
        if (Tools.isLogin()) {
            CollectionList collectionList = new CollectionList();
            // The page values go into the body as given. Example: page 1 of size 10 asks for the
            // first ten collections of that source type.
            collectionList.setType(sourceType);
            collectionList.setPageNo(pageNo);
            collectionList.setPageSize(pageSize);
            mRepo.fetchSubjectCollection(collectionList,
                    SharedPreferencesUtil.getString("access_token", ""),
                    new ParamInfo<>(true, new IRequestCallback<SubjectCollectionInfo>() {
                        @Override
                        public void onFetchSuccess(SubjectCollectionInfo data) {
                            // Both outcomes stop the pull-to-refresh, so the spinner ends whether
                            // data arrives or not.
                            if (mXRefreshView != null) {
                                mXRefreshView.stopRefresh();
                            }

                            if (mBaseFragment instanceof SubjectCollectionFragment) {
                                ((SubjectCollectionFragment) mBaseFragment).initData(data);
                            }
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopRefresh();
                            }

                            // A failure shows the fragment's empty state without the server's
                            // error text. The fetch-more path toasts the error instead.
                            if (mBaseFragment instanceof SubjectCollectionFragment) {
                                ((SubjectCollectionFragment) mBaseFragment).showEmpty();
                            }
                        }
                    }, "CollectionData")
            );
        }
    }

    /**
     * Same request as fetchSubjectCollection, with the caller passing the next page number. The
     * result is routed to initMoreData rather than initData.
     */
    public void fetchMoreSubjectCollection(int sourceType, int pageNo, int pageSize, XRefreshView xRefreshView){
        mXRefreshView = xRefreshView;
        if (Tools.isLogin()) {
            CollectionList collectionList = new CollectionList();
            collectionList.setType(sourceType);
            collectionList.setPageNo(pageNo);
            collectionList.setPageSize(pageSize);
            mRepo.fetchSubjectCollection(collectionList,
                    SharedPreferencesUtil.getString("access_token", ""),
                    new ParamInfo<>(true, new IRequestCallback<SubjectCollectionInfo>() {
                        @Override
                        public void onFetchSuccess(SubjectCollectionInfo data) {
                            // This path drives the load-more footer, so it calls stopLoadMore
                            // instead of stopRefresh, on success and on failure.
                            if (mXRefreshView != null) {
                                mXRefreshView.stopLoadMore();
                            }

                            if (mBaseFragment instanceof SubjectCollectionFragment) {
                                ((SubjectCollectionFragment) mBaseFragment).initMoreData(data);
                            }
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopLoadMore();
                            }

                            // The error detail is toasted as received, with no emptiness check.
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    }, "CollectionData")
            );
        }
    }

    /**
     * Removes one collection by its id, using the stored access token.
     */
    public void deleteCollection(String id) {
        if (Tools.isLogin()) {
            DeleteCollection deleteCollection = new DeleteCollection();
            deleteCollection.setId(id);
            mRepo.deleteCollection(deleteCollection,
                    SharedPreferencesUtil.getString("access_token", ""),
                    new IRequestCallback<CommonInfo>() {
                        @Override
                        public void onFetchSuccess(CommonInfo data) {
                            Tools.showToast("取消收藏成功");

                            // After the toast, the fragment is asked to refresh so its list
                            // reflects the removal.
                            if (mBaseFragment instanceof SubjectCollectionFragment) {
                                ((SubjectCollectionFragment) mBaseFragment).refresh();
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
