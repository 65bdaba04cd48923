package free.mojo.com.callmonuitor.gil.bg.mj.utils;

public class ProFeatures {

    /**
     * Display strings for paid features. The array is public and not final, so any caller can
     * change its entries for all users.
     */
    public static String[] FEATURES = {
            "NO more ads",
            "Access the details of each call",
            "Access the details of each sms",
            "Option to calculate the call duration in seconds or minutes",
            "Notify the last call duration after each outgoing call",
            "Add exclude call from recent contacts"
    };
}
