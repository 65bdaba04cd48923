/*
 * Stand-in for the app maker's referral server, which can't be had. It keeps in memory the devices
 * that registered, gives each its own referral code, credits claims of a friend's code and answers
 * the count of a code, in the form HttpRequestTask posts and reads:
 *   POST /referral/1  id                      register (the same code again for a known device)
 *   POST /referral/2  id, ref_code            claim a friend's code: the claimer and the owner get a point
 *   POST /referral/3  id, ref_code, num_times the count of the device's own code
 * and answers JSON {"code", "message", "ref_code", "ref_count"}; the codes are
 * 1 registered or counted, 11 claim credited, 2 device not registered, 5 claim or code refused.
 * Run: java stubs/server/referral/ReferralServer.java [port]  (8089 is the port of the app's
 * R.string.referral_server_url); the tests start it in-process.
 */
package referral;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReferralServer {

    private final HttpServer server;
    private final Map<String, String> codeOfDevice = new HashMap<>();
    private final Map<String, Integer> countOfCode = new HashMap<>();
    private final Set<String> claims = new HashSet<>();

    public ReferralServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/referral/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ReferralServer(port);
        System.out.println("Referral server stand-in on http://localhost:" + port + "/referral/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String device = form.get("id");
        String answer;
        if (device == null || device.isEmpty()) {
            answer = answer(2, "No device id was sent", null);
        } else {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "1":
                    answer = register(device);
                    break;
                case "2":
                    answer = claim(device, form.get("ref_code"));
                    break;
                case "3":
                    answer = count(device, form.get("ref_code"));
                    break;
                default:
                    answer = answer(5, "Unknown request", null);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String register(String device) {
        String code = codeOfDevice.get(device);
        if (code == null) {
            code = "RF" + (1000 + codeOfDevice.size());
            codeOfDevice.put(device, code);
            countOfCode.put(code, 0);
        }
        return answer(1, "Registered: your referral code is " + code, code);
    }

    private String claim(String device, String friendCode) {
        String ownCode = codeOfDevice.get(device);
        if (ownCode == null) return answer(2, "Please register first", null);
        if (friendCode == null || !countOfCode.containsKey(friendCode)) return answer(5, "No such referral code", null);
        if (friendCode.equals(ownCode)) return answer(5, "You can't claim your own code", null);
        if (!claims.add(device + "/" + friendCode)) return answer(5, "You have already claimed this code", null);
        countOfCode.merge(friendCode, 1, Integer::sum);
        countOfCode.merge(ownCode, 1, Integer::sum);
        return answer(11, "Claimed: you and your friend each get a point", ownCode);
    }

    private String count(String device, String code) {
        String ownCode = codeOfDevice.get(device);
        if (ownCode == null) return answer(2, "Please register first", null);
        if (!ownCode.equals(code)) return answer(5, "This referral code is not yours", null);
        return answer(1, "You have " + countOfCode.get(ownCode) + " referral points", ownCode);
    }

    private String answer(int code, String message, String refCode) {
        String json = "{\"code\":" + code + ",\"message\":\"" + message + "\"";
        if (refCode != null)
            json += ",\"ref_code\":\"" + refCode + "\",\"ref_count\":" + countOfCode.get(refCode);
        return json + "}";
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
