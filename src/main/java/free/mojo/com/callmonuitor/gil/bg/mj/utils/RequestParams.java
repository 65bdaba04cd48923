package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import a.ab;
import a.aw;

/**
 * Every request carries the trimmed device serial as id; time fields are current epoch
 * milliseconds as decimal strings.
 */
public class RequestParams {

    public static aw registrationRequest() {
        aw request = new ab()
                .a("id", DeviceInfo.getSerial().trim())
                .a("count", "0")
                .a("rg_date", String.valueOf(System.currentTimeMillis()))
                .a();

        return request;
    }

    public static aw refCodeRequest(String refCode) {
        aw request = new ab()
                .a("id", DeviceInfo.getSerial().trim())
                .a("ref_code", refCode)
                .a("date", String.valueOf(System.currentTimeMillis()))
                .a();
        return request;
    }

    public static aw numTimesRequest(String refCode, String count) {
        aw request = new ab()
                .a("id", DeviceInfo.getSerial().trim())
                .a("ref_code", refCode)
                .a("num_times", count)
                .a();
        return request;
    }
}
