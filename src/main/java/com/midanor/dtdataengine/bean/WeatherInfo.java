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

    /** The city's weather: its name, the temperature now and the forecast, today first. */
    public static class DataBean {
        private String city;
        private String wendu;
        private java.util.List<ForecastBean> forecast;

        public String getCity() {
            return city;
        }

        public String getWendu() {
            return wendu;
        }

        public java.util.List<ForecastBean> getForecast() {
            return forecast;
        }

        public static class ForecastBean {
            private String type;
            private String high;
            private String low;

            public String getType() {
                return type;
            }

            public String getHigh() {
                return high;
            }

            public String getLow() {
                return low;
            }
        }
    }
}
