package com.tormerex.sdk.init.model;

/**
 * The answer of the init request; its data is stored under PREF_RESPONSE_INIT_DATA.
 */
public class ResponseInit {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String image_age;
        private String warning_time_message;

        public String getImage_age() {
            return image_age;
        }

        public String getWarning_time_message() {
            return warning_time_message;
        }
    }
}
