/*
 * Replacement of the app's PHP server, which can't be had here: the four endpoints under
 * /API/APPINSTALLAPI/ that the app calls, on the JDK's HTTP server. It keeps registered users and
 * recorded downloads in memory, answers with the apps and banner entries of data.tsv (kind, sn, appname,
 * package_name, url, icon) and serves the files in this folder. Run from the project's root:
 * java stubs/server/AppServer.java PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    static final String API = "/API/APPINSTALLAPI/";
    static final Path DIR = Path.of("stubs/server");
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"");

    public final String address;
    /** userid by contact, in the order of registration. */
    public final Map<String, String> users = new LinkedHashMap<>();
    /** The fields of each recorded download. */
    public final List<Map<String, String>> downloads = new ArrayList<>();
    final List<String[]> rows = new ArrayList<>();

    public AppServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("data.tsv"))) {
            rows.add(line.split("\t"));
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext(API, this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving " + new AppServer(Integer.parseInt(args[0])).address + API);
    }

    void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(API.length());
        Path file = DIR.resolve(name).normalize();
        byte[] out;
        if (name.endsWith(".php")) {
            Map<String, String> request = new HashMap<>();
            Matcher m = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                request.put(m.group(1), m.group(2));
            }
            out = answer(name, request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (file.startsWith(DIR) && Files.isRegularFile(file)) {
            out = Files.readAllBytes(file);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    synchronized String answer(String endpoint, Map<String, String> request) {
        String userid = request.get("userid");
        switch (endpoint) {
            case "Appinstall_Registration.php":
                String contact = request.get("contact");
                if (blank(request.get("name")) || blank(contact)) {
                    return reply("101", "Name and contact are required.", "");
                }
                if (users.containsKey(contact)) {
                    return reply("102", "Already registered.", ",\"userid\":\"" + users.get(contact) + "\"");
                }
                users.put(contact, String.valueOf(users.size() + 1));
                return reply("200", "Registered successfully.", ",\"userid\":\"" + users.get(contact) + "\"");
            case "Get_Adsapplist.php":
                return reply("200", "Banner list.", result("banner"));
            case "Get_Applist.php":
                if (!users.containsValue(userid)) {
                    return reply("101", "User not registered.", "");
                }
                return reply("200", "App list.", result("app"));
            case "Post_Appdownload_info.php":
                if (!users.containsValue(userid) || rows.stream().noneMatch(r -> r[0].equals("app") && r[1].equals(request.get("appid")))) {
                    return reply("101", "Unknown user or app.", "");
                }
                downloads.add(request);
                return reply("200", "Download recorded.", "");
            default:
                return reply("101", "Unknown request.", "");
        }
    }

    static boolean blank(String value) {
        return value == null || value.isEmpty();
    }

    static String reply(String code, String message, String more) {
        return "{\"error_code\":\"" + code + "\",\"Message\":\"" + message + "\"" + more + "}";
    }

    /** The rows of one kind as the "result" array; an app's row carries its sn too. */
    String result(String kind) {
        List<String> items = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(kind)) {
                items.add("{" + (kind.equals("app") ? "\"sn\":\"" + r[1] + "\"," : "") + "\"appname\":\"" + r[2]
                        + "\",\"package_name\":\"" + r[3] + "\",\"url\":\"" + address + API + r[4]
                        + "\",\"icon\":\"" + address + API + r[5] + "\"}");
            }
        }
        return ",\"result\":[" + String.join(",", items) + "]";
    }
}
