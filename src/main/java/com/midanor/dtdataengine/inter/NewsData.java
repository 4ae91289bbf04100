/*
 * Declares the news calls. Both take a ParamInfo, so either may answer from the cache before the
 * NewsService reply.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.NewsInfo;
import com.midanor.dtdataengine.bean.NewsListInfo;
import com.midanor.dtdataengine.info.ParamInfo;

/**
 * News categories and news lists.
 */
public interface NewsData {
    void fetchNewsData(ParamInfo<NewsInfo> paramInfo, String cityCode);

    void fetchNewsList(ParamInfo<NewsListInfo> paramInfo, String categoryId, String pageId, String pageSize, String cityCode);
}
