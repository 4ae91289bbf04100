/*
 * Manages the user's news collection through the user-data repository: adding an item, paging
 * through saved items and removing one. The paging and delete calls first check Tools.isLogin()
 * and return without a request when it is false; adding has no such check. Results go to a
 * NewsActivity or NewsCollectionFragment host. The paging callbacks end the refresh or load-more
 * state on the XRefreshView stored by the latest call.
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
import com.midanor.dtdataengine.bean.NewsCollectionInfo;
import com.midanor.dtdataengine.body.CollectionItem;
import com.midanor.dtdataengine.body.CollectionList;
import com.midanor.dtdataengine.body.DeleteCollection;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;
import com.midanor.hngovernment.activity.NewsActivity;
import com.midanor.hngovernment.fragment.NewsCollectionFragment;

public class NewsCollectController extends BaseController {
    /**
     * Each paging call overwrites this field, and the callbacks read it when the response arrives.
     */
    private XRefreshView mXRefreshView;
    /**
     * Initialised at declaration, so both constructors share the same repository reference.
     */
    private RemoteUserDataRepository mRepo = DataRepository.sRemoteUserDataRepository;

    public NewsCollectController(BaseActivity activity) {
        super(activity);
    }

    public NewsCollectController(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * The CollectionItem constructor takes type second, so the arguments are reordered from this
     * method's parameters into the order url, type, title, origin.
     */
    public void insertCollection(String url, String title, String origin, String type){
        CollectionItem item = new CollectionItem(url, type, title, origin);
        mRepo.addCollection(item, SharedPreferencesUtil.getString("access_token", ""), new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                // Both host kinds get the confirmation toast, but only a NewsActivity host also
                // has its collection label updated.
                Tools.showToast("收藏成功");
                if(mBaseActivity instanceof NewsActivity){
                    ((NewsActivity)mBaseActivity).updateCollectionStatus("已收藏");
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                Tools.showToast(errorMessage.getErrorDetail());
            }
        });
    }

    /**
     * Loads the first page of saved items filtered by type. The view is stored before the login
     * check. When the user is not logged in, no request is sent and neither callback runs.
     */
    public void fetchNewsCollection(int type, int pageNo, int pageSize, XRefreshView xRefreshView) {
        mXRefreshView = xRefreshView;
        if(Tools.isLogin()) {
            CollectionList collectionList = new CollectionList();
            collectionList.setType(type);
            collectionList.setPageNo(pageNo);
            collectionList.setPageSize(pageSize);
            // The filter object goes first, then the token, then the callback wrapper tagged
            // "CollectionData".
            mRepo.fetchNewsCollection(collectionList,SharedPreferencesUtil.getString("access_token", ""),
                    new ParamInfo<>(true, new IRequestCallback<NewsCollectionInfo>() {
                        @Override
                        public void onFetchSuccess(NewsCollectionInfo data) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopRefresh();
                            }
                            if(mBaseFragment instanceof NewsCollectionFragment){
                                ((NewsCollectionFragment)mBaseFragment).initData(data);
                            }
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopRefresh();
                            }
                            // A failed first page makes the fragment show its empty state; no
                            // toast is shown on this path.
                            if(mBaseFragment instanceof NewsCollectionFragment){
                                ((NewsCollectionFragment)mBaseFragment).showEmpty();
                            }
                        }
                    }, "CollectionData"));
        }
    }

    /**
     * Sends the same request as fetchNewsCollection, but for a later page. On success the page is
     * appended via initMoreData. On failure the existing list is kept and the error detail is
     * shown as a toast.
     */
    public void fetchMoreNewsCollection(int type, int pageNo, int pageSize, XRefreshView xRefreshView) {
        mXRefreshView = xRefreshView;
        if(Tools.isLogin()) {
            CollectionList collectionList = new CollectionList();
            collectionList.setType(type);
            collectionList.setPageNo(pageNo);
            collectionList.setPageSize(pageSize);
            mRepo.fetchNewsCollection(collectionList,SharedPreferencesUtil.getString("access_token", ""),
                    new ParamInfo<>(true, new IRequestCallback<NewsCollectionInfo>() {
                        @Override
                        public void onFetchSuccess(NewsCollectionInfo data) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopLoadMore();
                            }
                            if(mBaseFragment instanceof NewsCollectionFragment){
                                ((NewsCollectionFragment)mBaseFragment).initMoreData(data);
                            }
                        }

                        @Override
                        public void onFetchFail(ErrorMessage errorMessage) {
                            if (mXRefreshView != null) {
                                mXRefreshView.stopLoadMore();
                            }
                            Tools.showToast(errorMessage.getErrorDetail());
                        }
                    }, "CollectionData"));
        }
    }

    /**
     * Removes one saved item by id when the user is logged in. On success the toast is shown for
     * any host, and a NewsCollectionFragment host is also asked to refresh.
     */
    public void deleteCollection(String id){
        if(Tools.isLogin()) {
            DeleteCollection deleteCollection = new DeleteCollection();
            deleteCollection.setId(id);
            mRepo.deleteCollection(deleteCollection, SharedPreferencesUtil.getString("access_token", ""),
                    new IRequestCallback<CommonInfo>() {
                        @Override
                        public void onFetchSuccess(CommonInfo data) {
                            Tools.showToast("取消收藏成功");
                            if (mBaseFragment instanceof NewsCollectionFragment) {
                                ((NewsCollectionFragment) mBaseFragment).refresh();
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
