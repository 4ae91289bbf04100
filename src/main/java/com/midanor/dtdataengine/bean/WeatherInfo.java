package com.midanor.dtdataengine.bean;

/**
 * Reply of the weather service (status 1000 when the city was found).
 */
public class WeatherInfo {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
