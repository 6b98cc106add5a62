/*
 * Holds the filters and paging of one order-list request, filled through setters. pageIndex is the
 * only field with a getter, so a caller can read the current page back before setting the next
 * one.
 */
package android.ezframework.leesky.com.tdd.loan;

/**
 * Params of the order list request 1012, sent by SearchActivity. Field names become the JSON keys.
 * A keyword search leaves condition at 0; otherwise condition is the chosen category id.
 */
public class LoanRequest {
    private String keyword;
    /**
     * Stays 0 unless set, which is the keyword-search case.
     */
    private int condition;
    private int sourceType;
    /**
     * pageIndex and pageSize are 0 until they are set.
     */
    private int pageIndex;
    private int pageSize;
    private int type;
    private String userId;
    /**
     * The province and city are each held twice, as a code and as a name, and each one is set on
     * its own.
     */
    private String provinceCode;
    private String province;
    private String cityCode;
    private String city;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
