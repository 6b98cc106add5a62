package android.ezframework.leesky.com.tdd.mine;

import java.util.Map;

/**
 * Details of a pushed order (my customers "我下单的", and the queue-jump and wheel customer lists):
 * MineDetailsActivity with its extras, layout and actions. The lists add the String extra
 * grabType ("4" queue-jump customer, "5" wheel customer), which goes with the order requests so
 * the server answers for that order source; without it the requests are MineDetailsActivity's.
 */
public class MinePushDetailsActivity extends MineDetailsActivity {

    @Override
    public Map<String, String> getRequesMap() {
        Map<String, String> params = super.getRequesMap();
        String grabType = getIntent().getStringExtra("grabType");
        if (grabType != null) {
            params.put("grabType", grabType);
        }
        return params;
    }
}
