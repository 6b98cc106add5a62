package android.ezframework.leesky.com.tdd.main.actarea.vo;

/**
 * One seckill row of request 1096, filled by Gson from the keys of the same names.
 */
public class SeckillDataBean {
    private String applyId;
    private String name;
    private String amount;
    private int status;
    private int cInsurance;
    private int houseFund;
    private int haveCar;
    private int haveHouse;

    public String getApplyId() {
        return applyId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public int getCInsurance() {
        return cInsurance;
    }

    public int getHouseFund() {
        return houseFund;
    }

    public int getHaveCar() {
        return haveCar;
    }

    public int getHaveHouse() {
        return haveHouse;
    }
}
