package com.midanor.hngovernment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.WeatherInfo;
import com.midanor.hngovernment.R;

/**
 * The header that PullDownRefreshLayout grows while the home page is pulled down: first a cloud
 * and the pull tip, which fade out as the cloud slides aside, then the city's weather, which fades
 * in. The layout drives every stage through the setters here.
 */
public class WeatherLoadView extends FrameLayout {

    private ImageView mIvCloud;
    private TextView mTvTip;
    private View mVPlaceHolder;
    private LinearLayout mLlWeather;
    private TextView mTvCity;
    private TextView mTvTemperature;
    private TextView mTvWeather;

    public WeatherLoadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_weather_load, this, true);
        mIvCloud = (ImageView) findViewById(R.id.iv_cloud);
        mTvTip = (TextView) findViewById(R.id.tv_pull_tip);
        mVPlaceHolder = findViewById(R.id.v_placeholder);
        mLlWeather = (LinearLayout) findViewById(R.id.ll_weather);
        mTvCity = (TextView) findViewById(R.id.tv_weather_city);
        mTvTemperature = (TextView) findViewById(R.id.tv_weather_temperature);
        mTvWeather = (TextView) findViewById(R.id.tv_weather_type);
        setAlphaOfTextView(0);
        setAlphaOfWeatherView(0);
    }

    /** Shows the city, the temperature now and today's weather with its range. */
    public void initData(WeatherInfo.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        mTvCity.setText(dataBean.getCity());
        mTvTemperature.setText(dataBean.getWendu() + "℃");
        if (dataBean.getForecast() != null && !dataBean.getForecast().isEmpty()) {
            WeatherInfo.DataBean.ForecastBean today = dataBean.getForecast().get(0);
            mTvWeather.setText(today.getType() + "  " + today.getLow() + " ~ " + today.getHigh());
        }
    }

    public void reSetStartX() {
        mIvCloud.setTranslationX(0);
    }

    public void setStartXOfImageView(float startX) {
        mIvCloud.setTranslationX(startX);
    }

    public void setAlphaOfWeatherView(float alpha) {
        mLlWeather.setAlpha(alpha);
    }

    public void setAlphaOfTextView(float alpha) {
        mTvTip.setAlpha(alpha);
    }

    public void setAlphaOfCloudImage(float alpha) {
        mIvCloud.setAlpha(alpha);
    }

    /** The space above the cloud, in px. */
    public void setPlaceHolderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVPlaceHolder.getLayoutParams();
        lp.height = Math.max(0, height);
        mVPlaceHolder.setLayoutParams(lp);
    }
}
