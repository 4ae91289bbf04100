package com.midanor.hngovernment.inter;

import com.midanor.dtdataengine.bean.AskInfo;

import java.util.List;

/**
 * What AskRecordController hands its screen: the first page of records, a further page, and the
 * end of a load-more.
 */
public interface IAskRecord {

    void updateData(List<AskInfo.DataBean.AskBean> newData);

    void loadMoreDate(List<AskInfo.DataBean.AskBean> moreData);

    void stopLoadMore();
}
