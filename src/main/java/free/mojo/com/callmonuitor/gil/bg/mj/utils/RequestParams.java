package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Every request carries the trimmed device serial as id; time fields are current epoch
 * milliseconds as decimal strings.
 */
public class RequestParams {

    public static RequestBody registrationRequest() {
        return new FormBody.Builder()
                .add("id", DeviceInfo.getSerial().trim())
                .add("count", "0")
                .add("rg_date", String.valueOf(System.currentTimeMillis()))
                .build();
    }

    public static RequestBody refCodeRequest(String refCode) {
        return new FormBody.Builder()
                .add("id", DeviceInfo.getSerial().trim())
                .add("ref_code", refCode)
                .add("date", String.valueOf(System.currentTimeMillis()))
                .build();
    }

    public static RequestBody numTimesRequest(String refCode, String count) {
        return new FormBody.Builder()
                .add("id", DeviceInfo.getSerial().trim())
                .add("ref_code", refCode)
                .add("num_times", count)
                .build();
    }
}
