// Stand-in (replacement) of the vendor's server: the PHP endpoints the app calls (contract in
// SERVER.md), served from memory on 127.0.0.1:80 (http) and :443 (https), seeded from
// stubs/server/seed.json. Only for tests and the start command.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The vendor server's replacement. {@link #start()} (re)seeds the data and listens; tests read or
 * change the data through {@link #rows}, {@link #add} and {@link #setPageSize}.
 */
public class VendorServer {

    /** Name of the thread that owns the listeners; a new start stops any such thread, whatever class loader made it. */
    private static final String KEEPER = "stubserver";
    private static final int DEFAULT_PAGE_SIZE = 50;
    private static VendorServer current;

    private static final String[] COMPANY_FIELDS = {"c_id", "c_name", "c_addr_line_1", "c_addr_line_2",
            "c_addr_locality", "c_addr_city", "c_addr_zip", "c_addr_country", "c_addr_state", "c_email", "c_phone",
            "c_mobile", "c_website", "c_currency", "notes"};
    private static final String[] CLIENT_FIELDS = {"c_name", "c_taxid", "c_email", "c_mobile", "c_fname",
            "c_addr_line_1"};
    private static final String[] PRODUCT_FIELDS = {"p_code", "p_description", "p_name", "p_quantity", "p_price",
            "p_measure"};
    private static final String[] QUOTATION_FIELDS = {"id", "mu_id", "u_id", "com_id", "com_name", "com_tax_no",
            "com_addr", "com_street", "com_town", "com_mob_no", "com_email", "com_website", "cli_att", "cli_name",
            "cli_gst_no", "cli_phone_no", "cli_email", "cli_address", "quo_header", "quo_date", "quo_sr_no",
            "quo_po_so", "quo_d_name", "quo_d_msg", "quo_d_thank", "quo_d_c_name", "quo_dis_per", "quo_dis_amt",
            "quo_tax_1", "quo_tax_v_1", "quo_tax_2", "quo_tax_v_2", "quo_tax_3", "quo_tax_v_3", "quo_total",
            "quo_m_thank", "quo_valid_upto"};
    private static final String[] ITEM_FIELDS = {"quo_id", "c_id", "mu_id", "quo_p_code", "quo_p_description",
            "quo_p_name", "quo_p_quty", "quo_p_price", "quo_amount", "quo_measure", "quo_price_type"};
    private static final String[] COUPON_FIELDS = {"id", "name", "code", "description", "type", "value", "max_user",
            "upto", "start_date", "expiry_date", "force_close", "get_upto"};
    private static final List<String> PLANS = Arrays.asList("free", "trial", "basic_six_month", "basic_one_year",
            "advance_six_month", "advance_one_year", "advance_five_year", "advance_ten_year");

    /** Columns of each table (section 6 of SERVER.md); a row always holds every column. */
    private static final Map<String, List<String>> TABLES = new LinkedHashMap<>();
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        TABLES.put("accounts", Arrays.asList("id", "mu_id", "name", "mobile", "email", "password", "source",
                "app_id", "c_id", "permission", "suspend", "sub_pro_id", "sub_id", "payment_mode", "expiry_date",
                "status"));
        List<String> company = new ArrayList<>(Arrays.asList("id", "u_id"));
        company.addAll(Arrays.asList(COMPANY_FIELDS));
        company.addAll(Arrays.asList("logo", "seal", "sign", "show_logo", "show_seal", "show_sign"));
        TABLES.put("companies", company);
        List<String> client = new ArrayList<>(Arrays.asList("id", "mu_id", "c_id"));
        client.addAll(Arrays.asList(CLIENT_FIELDS));
        TABLES.put("clients", client);
        List<String> product = new ArrayList<>(Arrays.asList("id", "mu_id", "c_id", "u_id"));
        product.addAll(Arrays.asList(PRODUCT_FIELDS));
        TABLES.put("products", product);
        TABLES.put("quotations", Arrays.asList(QUOTATION_FIELDS));
        List<String> item = new ArrayList<>(Arrays.asList("id"));
        item.addAll(Arrays.asList(ITEM_FIELDS));
        TABLES.put("quotation_items", item);
        TABLES.put("permission_heads", Arrays.asList("head", "sub_heads"));
        TABLES.put("units", Arrays.asList("quantity_title", "quantity_type", "quantity_code"));
        List<String> coupon = new ArrayList<>(Arrays.asList(COUPON_FIELDS));
        coupon.addAll(Arrays.asList("applied", "apply", "region"));
        TABLES.put("coupons", coupon);
        TABLES.put("subscription_orders", Arrays.asList("order_id", "subs_id", "status", "time"));
        TABLES.put("reset_requests", Arrays.asList("email", "time"));
        String[] defaults = {"permission", "[]", "suspend", "0", "sub_pro_id", "free", "show_logo", "0",
                "show_seal", "0", "show_sign", "0", "max_user", "0", "get_upto", "0", "force_close", "0",
                "applied", "0", "region", "india"};
        for (int i = 0; i < defaults.length; i += 2) DEFAULTS.put(defaults[i], defaults[i + 1]);
    }

    private interface Endpoint {
        JsonElement call(Map<String, String> p);
    }

    private final Object lock = new Object();
    private final Map<String, List<Map<String, String>>> data = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final Thread keeper;
    private int pageSize;
    private final Map<String, Integer> refused = new ConcurrentHashMap<>();

    /** Seeds fresh data and listens on 127.0.0.1:80 and :443; a running instance is reused with fresh data. */
    public static synchronized VendorServer start() {
        if (current != null && current.keeper.isAlive()) {
            current.seed();
            return current;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName())) stopKeeper(t);
        }
        // Test runs of other modules on this machine may hold the ports for a while: wait for them.
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                current = new VendorServer();
                return current;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("ports 80/443 stay taken", e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException i) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted waiting for ports 80/443", e);
                }
            } catch (Exception e) {
                throw new IllegalStateException("vendor server stand-in did not start", e);
            }
        }
    }

    /** Closes both listeners. */
    public void stop() {
        stopKeeper(keeper);
        synchronized (VendorServer.class) {
            if (current == this) current = null;
        }
    }

    /** The live rows of a table (see SERVER.md section 6); change them only while no request runs. */
    public List<Map<String, String>> rows(String table) {
        return data.get(table);
    }

    /** Adds a row to a table, filling absent columns and, for tables with ids, a new id; returns the stored row. */
    public Map<String, String> add(String table, Map<String, String> values) {
        synchronized (lock) {
            Map<String, String> row = newRow(table, values);
            data.get(table).add(row);
            return row;
        }
    }

    /**
     * Answers every request to this endpoint ("login.php", or a whole path such as "/api/app_coupon.php") with this
     * status and an error reply, as a failing server does, until the next start.
     */
    public void refuse(String endpoint, int status) {
        refused.put(endpoint.startsWith("/") ? endpoint : "/quotation/api/" + endpoint, status);
    }

    /** Rows per section and page of sync_comp_data.php. */
    public void setPageSize(int size) {
        pageSize = size;
    }

    private VendorServer() throws Exception {
        seed();
        route();
        String password = System.getProperty("test.tls.password", "changeit");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        // Default provider and algorithms: inside Robolectric, Conscrypt comes first (BUILD.md).
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-exchange");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (IOException e) {
            // A listener never started keeps its port until its dispatcher has run once.
            http.start();
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::exchange);
            server.setExecutor(pool);
            server.start();
        }
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                http.stop(0);
                https.stop(0);
                pool.shutdownNow();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    private static void stopKeeper(Thread t) {
        t.interrupt();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- data ----

    private void seed() {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (lock) {
            data.clear();
            counters.clear();
            refused.clear();
            pageSize = DEFAULT_PAGE_SIZE;
            for (String table : TABLES.keySet()) {
                List<Map<String, String>> rows = new ArrayList<>();
                data.put(table, rows);
                JsonArray given = seed.has(table) ? seed.getAsJsonArray(table) : new JsonArray();
                for (JsonElement e : given) {
                    Map<String, String> values = new HashMap<>();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        values.put(f.getKey(), f.getValue().getAsString());
                    }
                    rows.add(newRow(table, values));
                }
            }
        }
    }

    private Map<String, String> newRow(String table, Map<String, String> values) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String column : TABLES.get(table)) {
            String v = values.get(column);
            row.put(column, v != null ? v : DEFAULTS.getOrDefault(column, ""));
        }
        if (row.containsKey("id")) {
            int next = counters.getOrDefault(table, 1);
            if (row.get("id").isEmpty()) row.put("id", String.valueOf(next));
            counters.put(table, Math.max(next, toInt(row.get("id")) + 1));
        }
        return row;
    }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : data.get(table)) {
            if (row.get(key).equals(value)) return row;
        }
        return null;
    }

    private List<Map<String, String>> where(String table, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : data.get(table)) {
            if (row.get(key).equals(value)) found.add(row);
        }
        return found;
    }

    private Map<String, String> master(Map<String, String> account) {
        Map<String, String> m = find("accounts", "id", account.get("mu_id"));
        return m != null ? m : account;
    }

    private static boolean isMaster(Map<String, String> account) {
        return account.get("id").equals(account.get("mu_id"));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- http ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            decode(ex.getRequestURI().getRawQuery(), p);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            decode(new String(body, StandardCharsets.UTF_8), p);
            int code = 200;
            JsonElement reply;
            Endpoint endpoint = routes.get(ex.getRequestURI().getPath());
            Integer refusal = refused.get(ex.getRequestURI().getPath());
            if (refusal != null) {
                code = refusal;
                reply = reply("true", "Refused");
            } else if (endpoint == null) {
                code = 404;
                reply = reply("true", "Not found: " + ex.getRequestURI().getPath());
            } else {
                try {
                    synchronized (lock) {
                        reply = endpoint.call(p);
                    }
                } catch (RuntimeException e) {
                    code = 500;
                    reply = reply("true", "Server error: " + e);
                }
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of a query string or form body; a later value wins. */
    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void route() {
        String api = "/quotation/api/";
        routes.put(api + "login.php", this::login);
        routes.put(api + "register.php", this::register);
        routes.put(api + "forget_pwapi.php", this::forgetPassword);
        routes.put(api + "update_pwapi_user.php", this::updatePassword);
        routes.put(api + "get_sub_data.php", this::subscriptionData);
        routes.put(api + "upd_subs_api.php", this::recordOrder);
        routes.put(api + "update_subs_api.php", this::updateSubscription);
        routes.put(api + "comp_register.php", this::registerCompany);
        routes.put(api + "manage_company.php", this::companies);
        routes.put(api + "comp_img.php", this::companyImage);
        routes.put(api + "logo.php", this::logo);
        routes.put(api + "edit_logo.php", this::editLogo);
        routes.put(api + "delete_api.php", this::delete);
        routes.put(api + "add_client.php", p -> saveClient(p, false));
        routes.put(api + "edit_client.php", p -> saveClient(p, true));
        routes.put(api + "add_product.php", p -> saveProduct(p, false));
        routes.put(api + "edit_product.php", p -> saveProduct(p, true));
        routes.put(api + "user.php", this::user);
        routes.put(api + "perm_api.php", p -> list(data.get("permission_heads"), "head", "sub_heads"));
        routes.put(api + "manage_quotation.php", this::quotations);
        routes.put(api + "sync_comp_data.php", this::syncCompanyData);
        routes.put("/api/unit_codes.php",
                p -> list(data.get("units"), "quantity_title", "quantity_type", "quantity_code"));
        routes.put("/api/app_coupon.php", this::coupons);
    }

    private static String param(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static JsonObject reply(String error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject pick(JsonObject into, Map<String, String> row, String... keys) {
        for (String k : keys) into.addProperty(k, row.get(k));
        return into;
    }

    private static JsonArray list(List<Map<String, String>> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (Map<String, String> row : rows) a.add(pick(new JsonObject(), row, keys));
        return a;
    }

    private static JsonArray full() {
        JsonObject o = new JsonObject();
        o.addProperty("trash", "full");
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ---- accounts ----

    /** The login object of 3.1: the account's own keys with its master's company count and subscription. */
    private JsonObject accountReply(Map<String, String> account, String msg) {
        Map<String, String> m = master(account);
        JsonObject o = pick(reply("false", msg), account, "id", "mu_id", "name", "mobile", "email", "c_id",
                "permission", "suspend");
        o.addProperty("totalComp", String.valueOf(where("companies", "u_id", m.get("id")).size()));
        pick(o, m, "sub_pro_id", "sub_id", "payment_mode", "expiry_date", "status");
        // A plan whose expiry date has passed is no longer active ("success" means paid and active).
        String expiry = m.getOrDefault("expiry_date", "");
        if (!expiry.isEmpty() && expiry.compareTo(LocalDate.now().toString()) < 0) o.addProperty("status", "expired");
        return o;
    }

    private JsonElement login(Map<String, String> p) {
        String uname = param(p, "uname");
        String pswd = param(p, "pswd");
        Map<String, String> account = null;
        for (Map<String, String> a : data.get("accounts")) {
            if (account == null && !a.get("email").isEmpty() && a.get("email").equalsIgnoreCase(uname)) account = a;
        }
        for (Map<String, String> a : data.get("accounts")) {
            if (account == null && !a.get("mobile").isEmpty() && a.get("mobile").equals(uname)) account = a;
        }
        if (account == null) return reply("true", "Account not found");
        // The social sign-in has vouched for the email; every other source needs the password.
        if (!"Google Plus".equals(param(p, "source")) && (pswd.isEmpty() || !pswd.equals(account.get("password")))) {
            return reply("true", "Wrong password");
        }
        if ("1".equals(account.get("suspend"))) return reply("true", "Account suspended");
        return accountReply(account, "Login successful");
    }

    private JsonElement register(Map<String, String> p) {
        String email = param(p, "email");
        for (Map<String, String> a : data.get("accounts")) {
            if (a.get("email").equalsIgnoreCase(email)) return reply("true", "Email already registered");
        }
        if ("Direct".equals(param(p, "source")) && param(p, "password").isEmpty()) {
            return reply("true", "Password required");
        }
        Map<String, String> values = new HashMap<>();
        for (String k : new String[] {"name", "mobile", "email", "password", "source", "app_id"}) {
            values.put(k, param(p, k));
        }
        values.put("c_id", "");
        Map<String, String> account = add("accounts", values);
        account.put("mu_id", account.get("id"));
        return accountReply(account, "Registration successful");
    }

    private JsonElement forgetPassword(Map<String, String> p) {
        String email = param(p, "email");
        for (Map<String, String> a : data.get("accounts")) {
            if (!email.isEmpty() && a.get("email").equalsIgnoreCase(email)) {
                Map<String, String> request = new HashMap<>();
                request.put("email", email);
                request.put("time", LocalDateTime.now().toString());
                add("reset_requests", request);
                return reply("false", "Reset request received for " + email);
            }
        }
        return reply("true", "Email not registered");
    }

    private JsonElement updatePassword(Map<String, String> p) {
        Map<String, String> account = find("accounts", "id", param(p, "id"));
        if (account == null) return reply("true", "Account not found");
        if (param(p, "password").isEmpty()) return reply("true", "Password required");
        account.put("password", param(p, "password"));
        return reply("false", "Password updated");
    }

    private JsonElement subscriptionData(Map<String, String> p) {
        Map<String, String> account = find("accounts", "id", param(p, "user_id"));
        if (account == null) return reply("true", "Account not found");
        return accountReply(account, "Subscription data");
    }

    private JsonElement recordOrder(Map<String, String> p) {
        if (param(p, "order_id").isEmpty()) return reply("true", "Order id required");
        Map<String, String> order = new HashMap<>();
        for (String k : new String[] {"order_id", "subs_id", "status"}) order.put(k, param(p, k));
        order.put("time", LocalDateTime.now().toString());
        add("subscription_orders", order);
        JsonObject o = reply("false", "Order recorded");
        o.addProperty("order_id", param(p, "order_id"));
        return o;
    }

    private JsonElement updateSubscription(Map<String, String> p) {
        String order = param(p, "order_id");
        if (order.isEmpty() || find("subscription_orders", "order_id", order) == null) {
            return reply("true", "Unknown order");
        }
        if (!PLANS.contains(param(p, "sub_pro_id"))) return reply("true", "Unknown plan");
        Map<String, String> account = find("accounts", "id", param(p, "user_id"));
        if (account == null) return reply("true", "Account not found");
        Map<String, String> m = master(account);
        m.put("sub_pro_id", param(p, "sub_pro_id"));
        m.put("sub_id", order);
        for (String k : new String[] {"payment_mode", "expiry_date", "status"}) m.put(k, param(p, k));
        return reply("false", "Subscription updated");
    }

    // ---- companies ----

    private JsonElement registerCompany(Map<String, String> p) {
        Map<String, String> account = find("accounts", "id", param(p, "u_id"));
        if (account == null) return reply("true", "Account not found");
        String name = param(p, "c_name");
        if (name.trim().isEmpty()) return reply("true", "Company name required");
        Map<String, String> m = master(account);
        for (Map<String, String> c : where("companies", "u_id", m.get("id"))) {
            if (c.get("c_name").equalsIgnoreCase(name)) return reply("false", "Sorry ! Already added!");
        }
        Map<String, String> values = new HashMap<>();
        for (String k : COMPANY_FIELDS) values.put(k, param(p, k));
        values.put("u_id", m.get("id"));
        Map<String, String> company = add("companies", values);
        if (!isMaster(account)) {
            String ids = account.get("c_id").isEmpty() ? "{," : account.get("c_id");
            account.put("c_id", ids + company.get("id") + ",");
        }
        JsonObject o = pick(reply("false", "Company added"), company, "u_id", "id");
        return pick(o, company, COMPANY_FIELDS);
    }

    private JsonElement companies(Map<String, String> p) {
        List<Map<String, String>> rows = where("companies", "u_id", param(p, "u_id"));
        if (rows.isEmpty()) return full();
        JsonArray a = new JsonArray();
        for (Map<String, String> c : rows) {
            JsonObject o = pick(new JsonObject(), c, "id", "u_id", "c_id", "c_name", "c_addr_line_1",
                    "c_addr_line_2", "c_addr_locality", "c_addr_city", "c_addr_state", "c_addr_zip", "c_addr_country",
                    "c_email", "c_mobile", "c_website", "c_currency", "notes");
            o.addProperty("c_logo", c.get("logo").isEmpty() ? "" : "1");
            o.addProperty("seal", c.get("seal").isEmpty() ? "0" : "1");
            o.addProperty("sign", c.get("sign").isEmpty() ? "0" : "1");
            pick(o, c, "show_logo", "show_seal", "show_sign");
            o.addProperty("trash", "0");
            a.add(o);
        }
        return a;
    }

    private JsonElement companyImage(Map<String, String> p) {
        String type = param(p, "type");
        String column = type.equals("logo") || type.equals("seal") || type.equals("sign") ? type : null;
        JsonArray a = new JsonArray();
        if (column == null) {
            a.add(reply("true", "Unknown type"));
            return a;
        }
        Map<String, String> company = find("companies", "id", param(p, "c_id"));
        Map<String, String> account = find("accounts", "id", param(p, "u_id"));
        String image = "0";
        if (company != null && account != null && company.get("u_id").equals(master(account).get("id"))
                && !company.get(column).isEmpty()) {
            image = company.get(column);
        }
        JsonObject o = new JsonObject();
        o.addProperty(column.equals("logo") ? "c_logo" : column, image);
        a.add(o);
        return a;
    }

    private JsonElement logo(Map<String, String> p) {
        Map<String, String> company = find("companies", "id", param(p, "id"));
        JsonObject o = company == null ? reply("true", "Company not found") : reply("false", "Company logo");
        o.addProperty("c_logo", company == null ? "" : company.get("logo"));
        return o;
    }

    private JsonElement editLogo(Map<String, String> p) {
        Map<String, String> company = find("companies", "id", param(p, "id"));
        byte[] image = new byte[0];
        try {
            image = Base64.getMimeDecoder().decode(param(p, "c_logo"));
        } catch (IllegalArgumentException e) {
            // undecodable: refused below as empty
        }
        if (company == null || image.length == 0) {
            JsonObject o = reply("true", company == null ? "Company not found" : "No image data");
            o.addProperty("c_logo", "");
            return o;
        }
        company.put("logo", Base64.getEncoder().encodeToString(image));
        company.put("show_logo", param(p, "show_logo"));
        JsonObject o = reply("false", "Logo updated");
        o.addProperty("c_logo", company.get("logo"));
        o.addProperty("show_logo", company.get("show_logo"));
        return o;
    }

    private JsonElement delete(Map<String, String> p) {
        String id = param(p, "id");
        String table = param(p, "selTable");
        if (table.equals("Company")) {
            Map<String, String> company = find("companies", "id", id);
            if (company == null) return reply("true", "Company not found");
            data.get("companies").remove(company);
            data.get("clients").removeIf(r -> r.get("c_id").equals(id));
            data.get("products").removeIf(r -> r.get("c_id").equals(id));
            data.get("quotations").removeIf(r -> r.get("com_id").equals(id));
            data.get("quotation_items").removeIf(r -> r.get("c_id").equals(id));
            for (Map<String, String> a : data.get("accounts")) {
                if (!isMaster(a)) a.put("c_id", a.get("c_id").replace("," + id + ",", ","));
            }
            return reply("false", "Company deleted");
        }
        if (table.equals("Client") || table.equals("Product")) {
            String name = table.equals("Client") ? "clients" : "products";
            Map<String, String> row = find(name, "id", id);
            if (row == null) return reply("true", table + " not found");
            data.get(name).remove(row);
            return reply("false", table + " deleted");
        }
        return reply("true", "Unknown table");
    }

    // ---- clients and products ----

    private JsonElement saveClient(Map<String, String> p, boolean edit) {
        Map<String, String> company = find("companies", "id", param(p, "c_id"));
        if (company == null) return reply("true", "Company not found");
        String name = param(p, "c_name");
        if (name.trim().isEmpty()) return reply("true", "Client name required");
        Map<String, String> client = null;
        if (edit) {
            client = find("clients", "id", param(p, "id"));
            if (client == null || !client.get("c_id").equals(company.get("id"))) {
                return reply("true", "Client not found");
            }
        }
        for (Map<String, String> other : where("clients", "c_id", company.get("id"))) {
            if (other != client && other.get("c_name").trim().equalsIgnoreCase(name.trim())) {
                return reply("true", "Client already exists");
            }
        }
        Map<String, String> values = new HashMap<>();
        for (String k : CLIENT_FIELDS) values.put(k, param(p, k));
        values.put("mu_id", company.get("u_id"));
        values.put("c_id", company.get("id"));
        if (edit) {
            client.putAll(values);
        } else {
            client = add("clients", values);
        }
        JsonObject o = pick(reply("false", edit ? "Client updated" : "Client added"), client, "mu_id", "c_id", "id");
        return pick(o, client, CLIENT_FIELDS);
    }

    private JsonElement saveProduct(Map<String, String> p, boolean edit) {
        Map<String, String> company = find("companies", "id", param(p, "c_id"));
        if (company == null) return reply("true", "Company not found");
        Map<String, String> product = null;
        if (edit) {
            product = find("products", "id", param(p, "id"));
            if (product == null || !product.get("c_id").equals(company.get("id"))) {
                return reply("true", "Product not found");
            }
        }
        Map<String, String> values = new HashMap<>();
        for (String k : PRODUCT_FIELDS) values.put(k, param(p, k));
        values.put("mu_id", company.get("u_id"));
        values.put("c_id", company.get("id"));
        values.put("u_id", param(p, "u_id"));
        if (edit) {
            product.putAll(values);
        } else {
            product = add("products", values);
        }
        JsonObject o = pick(reply("false", edit ? "Product updated" : "Product added"), product, "id");
        return pick(o, product, PRODUCT_FIELDS);
    }

    // ---- sub-users ----

    private static JsonObject userError(String msg) {
        JsonObject o = reply("true", msg);
        o.addProperty("error_msg", msg);
        return o;
    }

    private JsonElement user(Map<String, String> p) {
        String type = param(p, "type");
        Map<String, String> self = type.equals("add") ? null : find("accounts", "id", param(p, "id"));
        if (type.equals("delete")) {
            if (self == null || isMaster(self)) return userError("User not found");
            data.get("accounts").remove(self);
            return reply("false", "User deleted");
        }
        if (!type.equals("add") && !type.equals("edit")) return userError("Unknown type");
        if (type.equals("edit") && (self == null || isMaster(self) || !self.get("mu_id").equals(param(p, "mu_id")))) {
            return userError("User not found");
        }
        Map<String, String> m = find("accounts", "id", param(p, "mu_id"));
        if (m == null || !isMaster(m)) return userError("Master account not found");
        String email = param(p, "email");
        String mobile = param(p, "mobile");
        for (Map<String, String> a : data.get("accounts")) {
            if (a == self) continue;
            if (!email.isEmpty() && a.get("email").equalsIgnoreCase(email)) {
                return userError("Email already registered");
            }
            if (!mobile.isEmpty() && a.get("mobile").equals(mobile)) return userError("Mobile already registered");
        }
        if (self == null && param(p, "password").isEmpty()) return userError("Password required");
        String companies = param(p, "c_id");
        if (!companies.matches("\\{,(\\d+,)+")) return userError("Choose at least one company");
        for (String id : companies.substring(2).split(",")) {
            Map<String, String> c = find("companies", "id", id);
            if (c == null || !c.get("u_id").equals(m.get("id"))) return userError("Company not found: " + id);
        }
        if (!permissionsValid(param(p, "permission"))) return userError("Invalid permissions");
        Map<String, String> values = new HashMap<>();
        for (String k : new String[] {"name", "mobile", "email", "c_id", "permission"}) values.put(k, param(p, k));
        if (!param(p, "password").isEmpty()) values.put("password", param(p, "password"));
        if (self != null) {
            self.putAll(values);
            return reply("false", "User updated");
        }
        values.put("mu_id", m.get("id"));
        values.put("source", param(p, "source"));
        values.put("app_id", param(p, "app_id"));
        for (String k : new String[] {"sub_pro_id", "sub_id", "payment_mode", "expiry_date", "status"}) {
            values.put(k, m.get(k));
        }
        JsonObject o = reply("false", "User added");
        o.addProperty("id", add("accounts", values).get("id"));
        return o;
    }

    private static boolean permissionsValid(String text) {
        try {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                for (String k : new String[] {"head", "sub_head", "status"}) {
                    JsonElement v = e.getAsJsonObject().get(k);
                    if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return false;
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- quotations and sync ----

    private JsonElement quotations(Map<String, String> p) {
        List<Map<String, String>> rows = where("quotations", "u_id", param(p, "u_id"));
        if (rows.isEmpty()) return full();
        JsonArray a = list(rows, QUOTATION_FIELDS);
        for (JsonElement e : a) e.getAsJsonObject().addProperty("trash", "0");
        return a;
    }

    private JsonElement syncCompanyData(Map<String, String> p) {
        String mu = param(p, "mu_id");
        Map<String, String> company = find("companies", "id", param(p, "c_id"));
        boolean owned = company != null && company.get("u_id").equals(mu);
        List<Map<String, String>> users = new ArrayList<>();
        List<Map<String, String>> products = new ArrayList<>();
        List<Map<String, String>> clients = new ArrayList<>();
        List<Map<String, String>> quotations = new ArrayList<>();
        List<Map<String, String>> items = new ArrayList<>();
        if (owned) {
            for (Map<String, String> a : where("accounts", "mu_id", mu)) {
                if (!isMaster(a)) users.add(a);
            }
            products = where("products", "c_id", company.get("id"));
            clients = where("clients", "c_id", company.get("id"));
            quotations = where("quotations", "com_id", company.get("id"));
            items = where("quotation_items", "c_id", company.get("id"));
        }
        JsonObject count = new JsonObject();
        count.addProperty("totalComp", String.valueOf(owned ? where("companies", "u_id", mu).size() : 0));
        count.addProperty("totalUser", String.valueOf(users.size()));
        count.addProperty("compPro", String.valueOf(products.size()));
        count.addProperty("compClient", String.valueOf(clients.size()));
        count.addProperty("totalQuo", String.valueOf(quotations.size()));
        count.addProperty("quoPro", String.valueOf(items.size()));
        int page = Math.max(0, toInt(param(p, "limit")));
        JsonObject o = new JsonObject();
        o.addProperty("count", count.toString());
        o.add("user", page(users, page, "mu_id", "id", "name", "mobile", "email", "c_id", "permission"));
        o.add("company_product", page(products, page, "mu_id", "c_id", "id", "p_code", "p_description", "p_name",
                "p_quantity", "p_price", "p_measure"));
        o.add("cliData", page(clients, page, "mu_id", "c_id", "id", "c_name", "c_taxid", "c_email", "c_mobile",
                "c_fname", "c_addr_line_1"));
        o.add("quotation", page(quotations, page, QUOTATION_FIELDS));
        o.add("quotation_product", page(items, page, ITEM_FIELDS));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** Rows [page*size, (page+1)*size) of a section, or JSON null past its end. */
    private JsonElement page(List<Map<String, String>> rows, int page, String... keys) {
        long from = (long) page * pageSize;
        if (from >= rows.size()) return JsonNull.INSTANCE;
        return list(rows.subList((int) from, (int) Math.min(rows.size(), from + pageSize)), keys);
    }

    // ---- coupons ----

    /** Why a coupon can't be used now for this region and purpose, or null when it can. */
    private static String couponRefusal(Map<String, String> c, Map<String, String> p) {
        String today = LocalDate.now().toString();
        String region = "other".equals(param(p, "type")) ? "other" : "india";
        if ("1".equals(c.get("force_close"))) return "Coupon closed";
        if (!c.get("start_date").isEmpty() && c.get("start_date").compareTo(today) > 0) return "Coupon not started yet";
        if (!c.get("expiry_date").isEmpty() && c.get("expiry_date").compareTo(today) <= 0) return "Coupon expired";
        if (!c.get("region").equals(region)) return "Coupon not valid in your region";
        if (!param(p, "apply").isEmpty() && !c.get("apply").equals(param(p, "apply"))) {
            return "Coupon not valid for this purchase";
        }
        return null;
    }

    private JsonElement coupons(Map<String, String> p) {
        if (!p.containsKey("code")) {
            List<Map<String, String>> valid = new ArrayList<>();
            for (Map<String, String> c : data.get("coupons")) {
                if (couponRefusal(c, p) == null) valid.add(c);
            }
            return list(valid, "id", "name", "code", "description", "type", "value", "max_user", "start_date",
                    "expiry_date", "force_close", "upto", "get_upto", "applied");
        }
        for (Map<String, String> c : data.get("coupons")) {
            if (param(p, "code").isEmpty() || !c.get("code").equalsIgnoreCase(param(p, "code"))) continue;
            String refusal = couponRefusal(c, p);
            int max = toInt(c.get("max_user"));
            if (refusal == null && max > 0 && toInt(c.get("applied")) >= max) {
                refusal = "Coupon used up";
            }
            if (refusal != null) return reply("true", refusal);
            return pick(reply("false", "Coupon applied"), c, COUPON_FIELDS);
        }
        return reply("true", "Invalid coupon code");
    }
}
