/*
 * Wraps a MsgSummary of five int counters behind a getter and setter. The summary is null until
 * set, and each counter is 0 until set.
 */
package com.priratec.letukoo.bean.response;

public class MsgUnReadSummaryResponse {

    private MsgSummary unReadMsgSummary;

    public MsgSummary getUnReadMsgSummary() {
        return unReadMsgSummary;
    }

    public void setUnReadMsgSummary(MsgSummary unReadMsgSummary) {
        this.unReadMsgSummary = unReadMsgSummary;
    }

    /**
     * MsgSummary is a non-static inner class, so every instance is bound to an enclosing
     * MsgUnReadSummaryResponse. Code outside the outer class must create one with outer.new
     * MsgSummary().
     */
    public class MsgSummary {
        private int notifiactionMsgCount;
        /**
         * totalCount is its own stored value, not computed from the other four counters. Nothing
         * here checks that it equals their sum.
         */
        private int totalCount;
        private int unReadBeCommentsCount;
        private int unReadBeLikeFeedCount;
        private int unReadFansCount;

        public int getNotifiactionMsgCount() {
            return notifiactionMsgCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getUnReadBeCommentsCount() {
            return unReadBeCommentsCount;
        }

        public int getUnReadBeLikeFeedCount() {
            return unReadBeLikeFeedCount;
        }

        public int getUnReadFansCount() {
            return unReadFansCount;
        }

        public void setNotifiactionMsgCount(int notifiactionMsgCount) {
            this.notifiactionMsgCount = notifiactionMsgCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setUnReadBeCommentsCount(int unReadBeCommentsCount) {
            this.unReadBeCommentsCount = unReadBeCommentsCount;
        }

        public void setUnReadBeLikeFeedCount(int unReadBeLikeFeedCount) {
            this.unReadBeLikeFeedCount = unReadBeLikeFeedCount;
        }

        public void setUnReadFansCount(int unReadFansCount) {
            this.unReadFansCount = unReadFansCount;
        }
    }
}
