/*
 * Holds one page of asset change records as returned by the server, each with amount, fee,
 * address, description and modification time.
 */
package com.syroza.binsky.bean;

import java.util.List;

/**
 * 资产全部记录（一页）。
 */
public class AllRecordBean {
    /**
     * Null until set; nothing here creates an empty list, so callers check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Same fields as CurrencyRecord.ListBean except order, yet the two are separate types and
     * cannot stand in for each other.
     */
    public static class ListBean {
        /**
         * Amount and fee are doubles here, while CoinListBean keeps balance and price as strings.
         */
        private double changeAmount;
        private String userCurrencyAddress;
        private double fee;
        private String description;
        /**
         * A raw long; AppBaseAdapter.initTime takes a string and decides seconds or milliseconds
         * by its length.
         */
        private long modifyTime;

        public double getChangeAmount() {
            return changeAmount;
        }

        public void setChangeAmount(double changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String getUserCurrencyAddress() {
            return userCurrencyAddress;
        }

        public void setUserCurrencyAddress(String userCurrencyAddress) {
            this.userCurrencyAddress = userCurrencyAddress;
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
