package android.ezframework.leesky.com.tdd.main.actarea.vo;

import java.util.List;

/**
 * The result of request 1096: the seckill rows.
 */
public class SeckillVO {
    private List<SeckillDataBean> list;

    public List<SeckillDataBean> getList() {
        return list;
    }
}
