// Stand-in for the app's server, aadharekyc.aspx, which can't be had here: a small working replacement.
// It serves GET aadharekyc.aspx (ReqMode 0: KYC status, 1: send an OTP, 2: check the OTP) on 127.0.0.1
// at the port of the app's setting (string domain_url), from the accounts and Aadhaar holders in
// stubs/kyc-data.txt; state is kept in memory. The OTP printed on the console stands in for the SMS.
// Start it from the project's root: java stubs/KycServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KycServer {
    private static final String[] DETAILS = {"DOB", "House", "Street", "Landmark", "PostOffice", "State", "Country",
            "Pincode", "Address"};
    private static final Map<String, String[]> accounts = new HashMap<>();
    private static final Map<String, String[]> holders = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastId;

    /** An account's open OTP request: Id, Refid, OTP, Aadhaar number. */
    private static final Map<String, String[]> requests = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/kyc-data.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("account")) {
                accounts.put(f[1], new String[] {f[2], f[3], f[4]});
            } else if (f[0].equals("holder")) {
                holders.put(f[1], f);
            }
        }
        Matcher url = Pattern.compile("127\\.0\\.0\\.1:(\\d+)/")
                .matcher(Files.readString(Path.of("src/main/res/values/values.xml")));
        url.find();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(url.group(1))), 0);
        server.createContext("/aadharekyc.aspx", KycServer::handle);
        server.start();
        System.out.println("KycServer on http://127.0.0.1:" + url.group(1) + "/aadharekyc.aspx");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>" + reply(q) + "</data>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String reply(Map<String, String> q) {
        String user = q.getOrDefault("UserName", "");
        String[] account = accounts.get(user);
        if (account == null || !account[0].equals(q.get("Password"))) {
            return result("Failure", "Invalid user name or password");
        }
        String aadhaarNo = q.getOrDefault("AadhaarNo", "");
        switch (q.getOrDefault("ReqMode", "")) {
            case "0":
                StringBuilder xml = new StringBuilder(result("Success", "")
                        + tag("KYCstatus", account[1]) + tag("AadhaarNo", account[2]));
                String[] holder = holders.getOrDefault(account[2], new String[2 + DETAILS.length]);
                for (int i = 0; account[1].equals("Accepted") && i < DETAILS.length; i++) {
                    xml.append(tag(DETAILS[i], holder[2 + i]));
                }
                return xml.toString();
            case "1":
                if (!holders.containsKey(aadhaarNo)) {
                    return result("Failure", "Aadhaar number not found");
                }
                String[] request = {String.valueOf(++lastId), Long.toHexString(random.nextLong()),
                        String.format("%06d", random.nextInt(1000000)), aadhaarNo};
                requests.put(user, request);
                System.out.println("OTP for " + user + " (Aadhaar " + aadhaarNo + "): " + request[2]);
                return result("Success", "OTP sent to the mobile number linked to Aadhaar")
                        + tag("Id", request[0]) + tag("Refid", request[1]);
            case "2":
                String[] open = requests.get(user);
                if (open == null || !open[0].equals(q.get("value1")) || !open[1].equals(q.get("value3"))
                        || !open[2].equals(q.get("value2"))) {
                    return result("Failure", "Invalid OTP");
                }
                requests.remove(user);
                account[1] = "Accepted";
                account[2] = open[3];
                return result("Success", "Your eKYC is completed");
            default:
                return result("Failure", "Invalid request");
        }
    }

    private static String result(String status, String message) {
        return tag("status", status) + tag("message", message);
    }

    private static String tag(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
