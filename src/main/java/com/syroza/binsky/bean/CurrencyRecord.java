/*
 * Holds one page of transfer-in or transfer-out records; each entry gives address, amount, fee,
 * order, description and modification time.
 */
package com.syroza.binsky.bean;

import java.util.List;

/**
 * 转入/转出记录（一页）。
 */
public class CurrencyRecord {
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Matches AllRecordBean.ListBean field for field and adds order, but it is a distinct type, so
     * code written for one does not accept the other.
     */
    public static class ListBean {
        private String userCurrencyAddress;
        private double changeAmount;
        /**
         * order is kept as text, not as a number.
         */
        private String order;
        private double fee;
        private String description;
        /**
         * A raw long, with no unit fixed by this class; initTime works on strings, so callers
         * convert it first.
         */
        private long modifyTime;

        public String getUserCurrencyAddress() {
            return userCurrencyAddress;
        }

        public void setUserCurrencyAddress(String userCurrencyAddress) {
            this.userCurrencyAddress = userCurrencyAddress;
        }

        public double getChangeAmount() {
            return changeAmount;
        }

        public void setChangeAmount(double changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }
    }
}
