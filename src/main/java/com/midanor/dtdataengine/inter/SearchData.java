/*
 * Declares the search calls. Each takes a body or a region code with an IRequestCallback rather
 * than a ParamInfo, and each has a SearchService counterpart.
 */
package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.SearchHotWordsInfo;
import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtdataengine.body.CommitHotWord;
import com.midanor.dtdataengine.body.SearchBody;

/**
 * Service search and hot words.
 */
public interface SearchData {
    void search(SearchBody searchBody, IRequestCallback<SearchInfo> iRequestCallback);

    void searchHotWords(String regionCode, IRequestCallback<SearchHotWordsInfo> iRequestCallback);

    void commitHotWord(CommitHotWord commitHotWord, IRequestCallback<CommonInfo> iRequestCallback);
}
