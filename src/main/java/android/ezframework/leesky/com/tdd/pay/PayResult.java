package android.ezframework.leesky.com.tdd.pay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus ("9000" = paid) and result, copied from the map keys
 * of the same names.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
