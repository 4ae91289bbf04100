/*
 * Holds the lists the home and service pages show, as plain public fields that each start as null
 * until code assigns them.
 */
package com.midanor.hngovernment.bean;

import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;

import java.util.List;

/**
 * What the home and service pages show, gathered from their several requests.
 */
public class HomeDataInfo {
    /**
     * Each field may still be null when read, so readers need to check before iterating.
     */
    public List<BannerInfo.DataBean> bannerData;
    public List<NewsBannerInfo.DataBean> newsBannerData;
    public List<ExhibitionInfo.DataBean> exhibitionData;
    public List<ServiceInfo.DataBean> serviceInfoData;
    public List<SubscribeExhibitionInfo.DataBean> subscribeData;
    public List<SubscribeExhibitionInfoWithMore.DataBeanX.DataBean> subscribeDataWithMore;
}
