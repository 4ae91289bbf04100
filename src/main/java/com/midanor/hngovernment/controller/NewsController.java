/*
 * Fetches news categories and paged article lists for a city code from the news repository and
 * hands them to the hosting screen. Category results go to CityReportActivity or NewsFragment
 * through updateView. List pages go to ItemFragment, where the page number decides between
 * replacing and appending. Both paths show the same failure toast when a request fails.
 */
package com.midanor.hngovernment.controller;

import android.text.TextUtils;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseController;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.NewsInfo;
import com.midanor.dtdataengine.bean.NewsListInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.remote.RemoteNewsDataRepository;
import com.midanor.hngovernment.activity.CityReportActivity;
import com.midanor.hngovernment.fragment.ItemFragment;
import com.midanor.hngovernment.fragment.NewsFragment;

public class NewsController extends BaseController {
    private static final String TAG = NewsController.class.getSimpleName();

    private RemoteNewsDataRepository mRepo;

    /**
     * Both constructors bind the same repository. The kind of host passed in decides which
     * callback branches can deliver data.
     */
    public NewsController(BaseActivity baseActivity) {
        super(baseActivity);
        mRepo = DataRepository.sRemoteNewsDataRepository;
    }

    public NewsController(BaseFragment baseFragment) {
        super(baseFragment);
        mRepo = DataRepository.sRemoteNewsDataRepository;
    }

    /**
     * No dialog is shown for this request. The wrapper's tag appends cityCode, so for cityCode "A"
     * the tag is "NewsCategoryA" and different cities carry different tags.
     */
    public void getNewsCategory(String cityCode) {
        mRepo.fetchNewsData(new ParamInfo<>(true,
                new IRequestCallback<NewsInfo>() {
                    @Override
                    public void onFetchSuccess(NewsInfo data) {
                        if (mBaseActivity instanceof CityReportActivity) {
                            ((CityReportActivity) mBaseActivity).updateView(data);
                        }
                        if (mBaseFragment instanceof NewsFragment) {
                            ((NewsFragment) mBaseFragment).updateView(data);
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        Tools.showToast("获取失败");
                    }
                }, "NewsCategory" + cityCode), cityCode);
    }

    public void getNewsList(String categoryId, boolean needShowDialog, final int pageId, int pageSize, String cityCode) {
        // An empty or null category id ends the call before any dialog or request, so the screen
        // receives nothing.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        if (needShowDialog) {
            showDialog();
        }
        // Unlike the category fetch, this wrapper's first flag is false. The remaining arguments
        // follow in order: category, page as a string, page size as a string, and city.
        mRepo.fetchNewsList(new ParamInfo<>(false,
                new IRequestCallback<NewsListInfo>() {
                    @Override
                    public void onFetchSuccess(final NewsListInfo data) {
                        if (needShowDialog) {
                            dismissDialog();
                        }

                        // Hosts other than ItemFragment receive no data, although the dialog is
                        // still dismissed first.
                        if (mBaseFragment instanceof ItemFragment) {
                            // A pageId below 2, such as 1, replaces the list via setData. A pageId
                            // of 2 or more appends via setMoreData. Example: pageId 3 sends "3" to
                            // the repository and appends the result.
                            if (pageId > 1) {
                                ((ItemFragment) mBaseFragment).setMoreData(data.getData());
                            } else {
                                ((ItemFragment) mBaseFragment).setData(data.getData());
                            }
                        }
                    }

                    @Override
                    public void onFetchFail(ErrorMessage errorMessage) {
                        if (needShowDialog) {
                            dismissDialog();
                        }
                        Tools.showToast("获取失败");
                    }
                }, "NewsList"), categoryId, pageId + "", pageSize + "", cityCode);
    }
}
