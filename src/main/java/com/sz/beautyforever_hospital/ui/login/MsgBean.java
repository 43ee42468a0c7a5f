/*
 * Read-only server reply: a success flag held as text, and a data part carrying info and message
 * strings.
 */
package com.sz.beautyforever_hospital.ui.login;

public class MsgBean {
    private String success;
    private DataBean data;

    public String getSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 登录时为用户id
         */
        private String info;
        private String message;

        public String getInfo() {
            return info;
        }

        public String getMessage() {
            return message;
        }
    }
}
