/*
 * Reply of the diary list request: a success flag, and data holding a message and a list of
 * entries. Each entry has a cid, a like state, a like count and text.
 */
package com.sz.beautyforever_hospital.ui.myNote;

import java.util.List;

public class MyNoteBean {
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
         * 没有更多日记时为"没有数据啦"
         */
        private String message;
        private List<InfoBean> info;

        public String getMessage() {
            return message;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String cid;
            /**
             * "1" 已点赞
             */
            private String is_like;
            /**
             * 点赞数
             */
            private String liker;
            private String content;

            public String getCid() {
                return cid;
            }

            public String getIs_like() {
                return is_like;
            }

            /**
             * These are the only setters. Like state and count can change in place, and rebinding
             * the row through MyNoteAdapter then shows the new values.
             */
            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            public String getLiker() {
                return liker;
            }

            public void setLiker(String liker) {
                this.liker = liker;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
