/*
 * Holds the signed-in user's phone, vip value and id, plus the province, city and district, each
 * as a name and a code. Every field has a plain getter and setter with no checks, so any of them
 * is null until it is set.
 */
package android.ezframework.leesky.com.tdd.bean;

/**
 * The signed-in user. The field names are the keys MyApp stores in the "user" prefs and the keys
 * of the login result, so Gson fills it from either.
 */
public class UserBean {
    private String tel;
    private String vip;
    /**
     * The id sent with requests, such as userId of the home loan list and of the search
     * conditions, and in the invite URL.
     */
    private String userId;
    private String province;
    /**
     * Codes and names are separate fields; the home loan list sends both forms for the province
     * and for the city.
     */
    private String provinceCode;
    private String city;
    private String cityCode;
    /**
     * The district fields are not sent by the home loan list request, which uses only the province
     * and city.
     */
    private String district;
    private String districtCode;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
