/*
 * Maps the account-detail answer: result holds accList, whose entries carry a description, a sign,
 * an amount and a creation time, all as strings. Only getters exist, so an instance is read-only
 * once it is parsed.
 */
package android.ezframework.leesky.com.tdd.bean;

import java.util.List;

/**
 * Whole body of func 1063: {"result":{"accList":[{"desc","symbol","amount","createTime"}]}}.
 */
public class DetailedAccountBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<AccListBean> accList;

        public List<AccListBean> getAccList() {
            return accList;
        }

        /**
         * One account entry; symbol is "+" or "-" and is shown before the amount.
         */
        public static class AccListBean {
            private String desc;
            private String symbol;
            /**
             * The amount is kept as text and shown after symbol, so no number parsing happens
             * here.
             */
            private String amount;
            private String createTime;

            public String getDesc() {
                return desc;
            }

            public String getSymbol() {
                return symbol;
            }

            public String getAmount() {
                return amount;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
