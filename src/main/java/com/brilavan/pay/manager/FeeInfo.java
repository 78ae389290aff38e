package com.brilavan.pay.manager;

import java.util.List;

/**
 * The fee list of a pay agent: the items the game may sell.
 */
public class FeeInfo {
    private final List<FeeItem> items;

    FeeInfo(List<FeeItem> items) {
        this.items = items;
    }

    /** The item with this id and price, else null. */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : items) {
            if (item.getID() == id && item.getPrice() == price) {
                return item;
            }
        }
        return null;
    }

    public List<FeeItem> getFeeItemList() {
        return items;
    }

    /** One item: id, price in fen, the store's product code and its description. */
    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public int getID() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "FeeItem{id=" + id + ", price=" + price + ", code=" + code + ", desc=" + desc + "}";
        }
    }
}
