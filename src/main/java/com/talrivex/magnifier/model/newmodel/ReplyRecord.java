/*
 * Holds the list of feedback entries with their replies, plus a separate holder for the
 * unread-reply flag.
 */
package com.talrivex.magnifier.model.newmodel;

import java.util.List;

/**
 * 意见反馈的记录及回复
 */
public class ReplyRecord {

    private List<ReplyRecordEntity> onlist;

    public List<ReplyRecordEntity> getOnlist() {
        return onlist;
    }

    public static class ReplyRecordEntity {
        private String feedback;
        private String reply;
        private long createDate;

        public String getFeedback() {
            return feedback;
        }

        public String getReply() {
            return reply;
        }

        public long getCreateDate() {
            return createDate;
        }

        /**
         * A null or empty reply counts as no reply, so a blank string is not shown as answered.
         */
        public boolean isHaveReply() {
            return reply != null && !reply.isEmpty();
        }
    }

    /**
     * isbool 1：有未读回复，0：没有
     */
    public static class ReplyRecordIsRead {
        /**
         * Per the comment above the class, 1 means there is an unread reply and 0 means there is
         * none.
         */
        private int isbool;

        public int getIsbool() {
            return isbool;
        }
    }
}
