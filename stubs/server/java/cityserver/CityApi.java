// Stand-in for the city's backend (see CityServer): the endpoints under /api/, each reply computed from the
// data file and from what earlier requests posted (kept in memory only). Not part of the app.
package cityserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class CityApi {
    /** One request: its text parts (JSON-object parts also merged in), and its file parts. */
    static class Request {
        final JsonObject in = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        void put(String name, String value) {
            in.addProperty(name, value);
            if (value.trim().startsWith("{")) {
                try {
                    JsonObject o = JsonParser.parseString(value).getAsJsonObject();
                    in.add(name, o);
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) in.add(e.getKey(), e.getValue());
                } catch (RuntimeException notJson) {
                    // stays a plain text part
                }
            }
        }

        String s(String... keys) {
            for (String k : keys) {
                JsonElement e = in.get(k);
                if (e != null && !e.isJsonNull()) {
                    String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                    if (!v.trim().isEmpty()) return v.trim();
                }
            }
            return "";
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final JsonObject data;
    private final String base;
    private final String cityId;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> checkins = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final List<JsonObject> patrols = new ArrayList<>();
    private final List<JsonObject> serviceRequests = new ArrayList<>();
    /** No payment service stands behind this server: payments are refused (the bill stays unpaid) unless a test allows them. */
    volatile boolean paymentsAccepted;
    private final Map<String, Set<String>> linked = new HashMap<>();
    private final Map<String, JsonObject> autopays = new HashMap<>();
    private final Map<String, JsonObject> ubNotifications = new HashMap<>();
    private final Map<String, JsonObject> wasteNotifications = new HashMap<>();
    private final Map<String, JsonObject> wasteAccounts = new HashMap<>();
    private final JsonArray opinions;
    private int nextId = 1000;

    CityApi(JsonObject data, String base) {
        this.data = data;
        this.base = base;
        this.cityId = data.get("city_id").getAsString();
        opinions = data.getAsJsonArray("opinions");
        for (JsonElement c : data.getAsJsonArray("opinion_comments")) comments.add(c.getAsJsonObject());
    }

    static JsonObject reply(int code, String message, JsonElement responseData) {
        JsonObject o = new JsonObject();
        o.addProperty("response_code", code);
        o.addProperty("response_message", message);
        if (responseData != null) o.add("response_data", responseData);
        return o;
    }

    private static JsonObject fail(String message) {
        return reply(0, message, null);
    }

    byte[] file(String id) {
        return files.get(id);
    }

    /** Answers route (the path after /api/), or null for an unknown route. */
    JsonElement call(String route, Request r) throws IOException {
        String city = r.s("city_id");
        if (!city.isEmpty() && !city.equals(cityId)) return fail("Unknown city.");
        String key = r.s("sessionkey", "session_key", "session_id");
        JsonObject user = sessions.get(key);
        if (!key.isEmpty() && user == null) return reply(401, "Your session has expired. Please sign in again.", null);
        String owner = user != null ? user.get("email").getAsString() : "device:" + r.s("device_id", "deviceuid");
        switch (route) {
            case "register_device": return registerDevice(r);
            case "login": return login(r);
            case "logout":
                sessions.remove(key);
                return reply(1, user == null ? "Not signed in." : "Signed out.", null);
            case "get_main": return getMain(r, owner);
            case "material_list": return materials(r, owner);
            case "material_detail": return material(r);
            case "onp_my_requests": return onpRequests(r, owner);
            case "opinion_list": return opinionList(r);
            case "submit_opinion": return submitOpinion(r, user);
            case "opinion_comments": return commentList(r);
            case "survey_list": return reply(1, "", data.get("surveys"));
            case "buzz_checkin": return checkIn(r, owner);
            case "incode_site_settings": return reply(1, "", data.get("site_settings"));
            case "calculate_payment": return payment(r, owner, false);
            case "make_payment": return payment(r, owner, true);
            case "register_autopay": return autopay(r, user, true);
            case "edit_autopay": return autopay(r, user, false);
            case "ub_accounts": return linkedAccounts(owner);
            case "ub_payment_methods":
                return user == null ? fail("Please sign in to see your payment methods.") : reply(1, "", user.has("paymentMethods") ? user.get("paymentMethods") : new JsonArray());
            case "ub_service_request": return serviceRequest(r, owner);
            case "register_existing_ub_account": return linkAccount(r, owner);
            case "ub_notification_info": return notificationInfo(r);
            case "edit_ub_notification_info": return editNotificationInfo(r);
            case "save_waste_notification": return wasteNotification(r, owner);
            case "report_issue": return submitReport(r, owner);
            case "report_list": return reportList(r, owner);
            case "submit_patrol": return submitPatrol(r, owner);
            case "patrol_list": return list(patrols, owner);
            case "remove_patrol": return removePatrol(r, owner);
            case "add_patrol_note": return addPatrolNote(r, owner);
            case "geocode": return geo(find(r.s("address")), false);
            case "reverse_geocode": return geo(nearest(r), false);
            case "address_suggest": return geo(find(r.s("address")), true);
            case "address_by_id": return geo(byId(r.s("address_id")), false);
            case "waste_address_suggest": return wasteSuggest(r.s("address_text", "address"));
            case "restricted_users": return data.get("restricted_users");
            default: return null;
        }
    }

    private JsonObject registerDevice(Request r) {
        String id = r.s("device_id", "deviceuid");
        if (id.isEmpty()) return fail("device_id is required.");
        boolean known = devices.containsKey(id);
        devices.put(id, r.in);
        JsonObject o = new JsonObject();
        o.addProperty("device_id", id);
        o.addProperty("registered_devices", devices.size());
        return reply(1, known ? "Device updated." : "Device registered.", o);
    }

    private JsonObject login(Request r) {
        String login = r.s("login", "email", "username", "user_name");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("login").getAsString().equalsIgnoreCase(login) && u.get("password").getAsString().equals(r.s("password"))) {
                String key = UUID.randomUUID().toString();
                JsonObject o = u.deepCopy();
                o.addProperty("first_time_sign_in", !sessions.containsValue(u));
                sessions.put(key, u);
                o.remove("password");
                o.addProperty("session_key", key);
                JsonArray ub = new JsonArray();
                for (JsonObject a : accountsOf(u.get("email").getAsString()))
                    if (str(a, "accountType").equals("UB")) ub.add(a);
                o.add("ub_accounts", ub);
                return reply(1, "Welcome, " + u.get("first_name").getAsString() + ".", o);
            }
        }
        return fail("Invalid login or password.");
    }

    /** The database content: one array of rows per table, every row of a table carrying every column. */
    private JsonObject getMain(Request r, String owner) {
        String version = data.get("version").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", version);
        boolean current = version.equals(r.s("timestamp"));
        o.addProperty("db_updated", current ? "no" : "yes");
        if (!current) {
            JsonObject tables = new JsonObject();
            for (Map.Entry<String, JsonElement> t : data.getAsJsonObject("tables").entrySet()) {
                Set<String> cols = new LinkedHashSet<>();
                for (JsonElement row : t.getValue().getAsJsonArray()) cols.addAll(row.getAsJsonObject().keySet());
                JsonArray rows = new JsonArray();
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    JsonObject full = new JsonObject();
                    for (String c : cols) {
                        JsonElement v = row.getAsJsonObject().get(c);
                        full.addProperty(c, v == null ? "" : v.getAsString());
                    }
                    if (t.getKey().equals("Business")) full.addProperty("checkIn", String.valueOf(checkIns(str(full, "business_item_id"), owner)));
                    rows.add(full);
                }
                tables.add(t.getKey(), rows);
            }
            o.add("tables", tables);
        }
        return reply(1, current ? "Database is up to date." : "", o);
    }

    private JsonObject materials(Request r, String owner) {
        String search = r.s("search_text", "search", "keyword").toLowerCase(Locale.US);
        int index = r.i("index", 0), count = r.i("count", 10);
        JsonArray hits = new JsonArray();
        for (JsonElement m : data.getAsJsonArray("materials"))
            if (m.getAsJsonObject().get("material_title").getAsString().toLowerCase(Locale.US).contains(search)) hits.add(m);
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(hits.size(), index + count); i++) page.add(hits.get(i));
        JsonObject o = reply(1, page.size() == 0 ? "No materials found." : "", page);
        o.addProperty("Has_more", index + count < hits.size() ? "Yes" : "No");
        for (JsonObject a : accountsOf(owner))
            if (a.get("accountType").getAsString().equals("WA")) o.add("accountInformation", withWasteNotification(a));
        return o;
    }

    private JsonObject material(Request r) {
        for (JsonElement m : data.getAsJsonArray("materials"))
            if (m.getAsJsonObject().get("material_id").getAsString().equals(r.s("material_id"))) {
                JsonArray a = new JsonArray();
                a.add(m);
                return reply(1, "", a);
            }
        return fail("Material not found.");
    }

    private JsonObject submitReport(Request r, String owner) throws IOException {
        JsonElement details = r.in.get("issue_details");
        if (details == null || !details.isJsonObject()) return withStatus(fail("issue_details is missing."));
        JsonObject rep = details.getAsJsonObject().deepCopy();
        if (rep.has("sessionkey")) rep.remove("sessionkey");
        String id = "MB-" + (++nextId);
        rep.addProperty("id", id);
        rep.addProperty("owner", owner);
        rep.addProperty("status", "received");
        rep.addProperty("added_on", System.currentTimeMillis() / 1000);
        rep.add("issue_image", unzipToFiles(r, "file_zip"));
        reports.add(rep);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("images", rep.getAsJsonArray("issue_image").size());
        return withStatus(reply(1, "Thank you. Your report " + id + " has been received.", o));
    }

    private static JsonObject withStatus(JsonObject o) {
        JsonObject status = new JsonObject();
        status.add("response_code", o.get("response_code"));
        status.add("response_message", o.get("response_message"));
        o.add("response_status", status);
        return o;
    }

    /** Keeps each entry of an uploaded zip (or the plain file) and returns their URLs. */
    private JsonArray unzipToFiles(Request r, String part) throws IOException {
        JsonArray urls = new JsonArray();
        byte[] bytes = r.files.get(part);
        if (bytes == null) return urls;
        if (!r.fileNames.get(part).toLowerCase(Locale.US).endsWith(".zip")) {
            urls.add(keepFile(bytes, r.fileNames.get(part)));
            return urls;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                if (!e.isDirectory()) urls.add(keepFile(zip.readAllBytes(), e.getName()));
        }
        return urls;
    }

    private String keepFile(byte[] bytes, String name) {
        String id = (++nextId) + "_" + name.replaceAll(".*/", "");
        files.put(id, bytes);
        return base + "files/" + id;
    }

    private JsonObject reportList(Request r, String owner) {
        boolean near = !r.s("latitude").isEmpty() && !r.s("longitude").isEmpty();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject rep : reports)
            if (near ? "public".equals(rep.has("share_options") ? rep.get("share_options").getAsString() : "") : owner.equals(rep.get("owner").getAsString()))
                hits.add(rep);
        if (near) {
            double lat = Double.parseDouble(r.s("latitude")), lng = Double.parseDouble(r.s("longitude"));
            hits.sort(Comparator.comparingDouble(rep -> dist(lat, lng, num(rep, "RAI_LAT"), num(rep, "RAI_LONG"))));
        }
        int index = r.i("index", 0), count = r.i("count", 20);
        JsonArray out = new JsonArray();
        for (JsonObject rep : hits.subList(Math.min(index, hits.size()), Math.min(index + count, hits.size()))) {
            JsonObject o = new JsonObject();
            String type = rep.has("name") ? rep.get("name").getAsString() : "";
            String status = rep.get("status").getAsString();
            String notes = rep.has("notes") ? rep.get("notes").getAsString() : "";
            String address = rep.has("address") ? rep.get("address").getAsString() : "";
            for (String k : new String[]{"id", "number", "display_wo"}) o.add(k, rep.get("id"));
            o.addProperty("type", type);
            o.addProperty("issue_name", type);
            o.addProperty("rai_issue_type", str(rep, "type"));
            o.addProperty("issue_type_id", str(rep, "type_id"));
            o.addProperty("subtype", str(rep, "subtype"));
            o.addProperty("sub_type", str(rep, "subtype"));
            o.addProperty("description", notes);
            o.addProperty("issue_description", notes);
            o.addProperty("address", address);
            o.addProperty("latitude", num(rep, "RAI_LAT"));
            o.addProperty("longitude", num(rep, "RAI_LONG"));
            o.addProperty("status", status);
            o.addProperty("issue_status", status);
            o.addProperty("issue_status_colorcode", "#1565C0");
            o.addProperty("statuscolorcode", "#1565C0");
            o.add("added_on", rep.get("added_on"));
            o.add("timestamp", rep.get("added_on"));
            o.add("issue_image", rep.get("issue_image"));
            o.addProperty("allow_open_detail", owner.equals(rep.get("owner").getAsString()) ? "yes" : "no");
            for (String k : new String[]{"first_name", "last_name", "email", "phone"}) o.addProperty("reporter_" + k.replace("_name", "name"), str(rep, k));
            JsonObject h = new JsonObject();
            h.addProperty("title", "Report " + status);
            h.addProperty("details", notes);
            h.add("timestamp", rep.get("added_on"));
            h.addProperty("date", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(rep.get("added_on").getAsLong() * 1000)));
            JsonArray history = new JsonArray();
            history.add(h);
            o.add("history_object", history);
            typeInfo(rep, o);
            out.add(o);
        }
        JsonObject o = reply(1, out.size() == 0 ? "No reports yet." : "", out);
        o.addProperty("has_more", index + count < hits.size() ? "yes" : "no");
        return o;
    }

    /** The type blocks a report was sent with, in the form the report list gives them. */
    private static void typeInfo(JsonObject rep, JsonObject o) {
        JsonObject pole = rep.has("light_pole_info") ? rep.getAsJsonObject("light_pole_info") : new JsonObject();
        o.addProperty("light_pole_number", str(pole, "pole_number"));
        JsonObject insp = rep.has("inspection_info") ? rep.getAsJsonObject("inspection_info") : new JsonObject();
        o.addProperty("inspection_time", str(insp, "TimeString"));
        o.addProperty("permit_no", str(insp, "permitno"));
        o.addProperty("permit_type", str(insp, "permitType"));
        o.addProperty("inspection_code", str(insp, "inspectionCode"));
        JsonArray cars = rep.has("car_info") ? rep.getAsJsonArray("car_info") : new JsonArray();
        List<String> plates = new ArrayList<>();
        for (JsonElement c : cars) plates.add(str(c.getAsJsonObject(), "plate_number"));
        o.addProperty("plate", String.join(",", plates));
        o.add("car_details", cars);
        JsonArray forms = new JsonArray();
        if (rep.has("form_data")) {
            JsonObject f = new JsonObject();
            f.add("report_id", rep.get("id"));
            f.addProperty("json_string", rep.get("form_data").toString());
            forms.add(f);
        }
        o.add("form_data", forms);
        JsonArray commends = new JsonArray();
        if (rep.has("commendOfficer"))
            for (JsonElement c : rep.getAsJsonObject("commendOfficer").getAsJsonArray("commend")) commends.add(person(c.getAsJsonObject(), ""));
        o.add("commend_info", commends);
        JsonObject crime = rep.has("crimeInfo") ? rep.getAsJsonObject("crimeInfo") : new JsonObject();
        JsonObject info = new JsonObject();
        for (String k : new String[]{"victim", "offender", "witness"}) {
            JsonArray people = new JsonArray();
            if (crime.has(k + "Info")) for (JsonElement c : crime.getAsJsonArray(k + "Info")) people.add(person(c.getAsJsonObject(), k + "_"));
            info.add(k + "_info", people);
        }
        o.add("crime_info", info);
    }

    private static JsonObject person(JsonObject in, String prefix) {
        JsonObject p = new JsonObject();
        p.addProperty(prefix + "fname", str(in, "fNameValue"));
        p.addProperty(prefix + "lname", str(in, "lNameValue"));
        p.addProperty(prefix + "email", str(in, "emailValue"));
        p.addProperty(prefix + "phone", str(in, "phoneValue"));
        return p;
    }

    private static double num(JsonObject o, String key) {
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dist(double lat1, double lng1, double lat2, double lng2) {
        double dx = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.sqrt(dx * dx + (lat2 - lat1) * (lat2 - lat1));
    }

    /** The device's or user's parking (ONP) requests: submitted reports of type "onp" or under the asked menu. */
    private JsonObject onpRequests(Request r, String owner) {
        String menu = r.s("menu_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject rep : reports) {
            String type = rep.has("type") ? rep.get("type").getAsString() : "";
            boolean onp = type.equalsIgnoreCase("onp") || (!menu.isEmpty() && menu.equals(rep.has("menu_id") ? rep.get("menu_id").getAsString() : ""));
            if (onp && owner.equals(rep.get("owner").getAsString())) mine.add(rep);
        }
        int index = r.i("index", 0), count = r.i("count", 20);
        JsonArray out = new JsonArray();
        for (int i = index; i < Math.min(mine.size(), index + count); i++) {
            JsonObject rep = mine.get(i);
            JsonArray cars = rep.has("car_info") && rep.get("car_info").isJsonArray() ? rep.getAsJsonArray("car_info") : new JsonArray();
            JsonObject car = cars.size() > 0 ? cars.get(0).getAsJsonObject() : rep;
            JsonObject o = new JsonObject();
            o.add("id", rep.get("id"));
            o.add("record_timestamp", rep.get("added_on"));
            o.addProperty("location", rep.has("address") ? rep.get("address").getAsString() : "");
            o.addProperty("plate_number", str(car, "plate_number"));
            o.addProperty("plate_state", str(car.has("plate_state") ? car : rep, "plate_state"));
            o.addProperty("vehicle_make", str(car, "make"));
            o.addProperty("vehicle_model", str(car, "model"));
            o.addProperty("vehicle_color", str(car, "color"));
            o.addProperty("vin", str(car.has("vin") ? car : rep, "vin"));
            o.addProperty("notes", str(rep, "notes"));
            o.addProperty("status", str(rep, "status"));
            out.add(o);
        }
        JsonObject o = withStatus(reply(1, out.size() == 0 ? "No requests yet." : "", out));
        o.addProperty("has_more", index + count < mine.size() ? "Yes" : "No");
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonObject opinionList(Request r) {
        String menu = r.s("menu_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : opinions) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            if (!menu.isEmpty() && !menu.equals(str(op, "menu_id"))) continue;
            int n = 0, likes = 0, dislikes = 0;
            for (JsonObject c : comments)
                if (str(c, "refId").equals(str(op, "opinionId"))) {
                    n++;
                    if (str(c, "userLikes").equals("yes")) likes++;
                    if (str(c, "userLikes").equals("no")) dislikes++;
                }
            op.addProperty("totalComments", String.valueOf(n));
            op.addProperty("totalLikes", String.valueOf(likes));
            op.addProperty("totalDislikes", String.valueOf(dislikes));
            op.addProperty("hasMoreComments", n > 0 ? "yes" : "no");
            out.add(op);
        }
        return reply(1, out.size() == 0 ? "No topics yet." : "", out);
    }

    private JsonObject submitOpinion(Request r, JsonObject user) throws IOException {
        if (r.s("title").isEmpty() || r.s("description").isEmpty()) return fail("Title and description are required.");
        JsonObject op = new JsonObject();
        op.addProperty("opinionId", String.valueOf(++nextId));
        op.addProperty("menu_id", r.s("menu_id"));
        for (String k : new String[]{"title", "description"}) op.addProperty(k, r.s(k));
        op.addProperty("reason", r.s("why_issue_listed"));
        op.addProperty("startDate", r.s("start_date"));
        op.addProperty("endDate", r.s("end_date"));
        op.addProperty("userName", user != null ? user.get("first_name").getAsString() + " " + user.get("last_name").getAsString() : r.s("user_name"));
        op.addProperty("userEmail", user != null ? user.get("email").getAsString() : r.s("user_email", "email"));
        JsonArray images = unzipToFiles(r, "background");
        String bg = images.size() > 0 ? images.get(0).getAsString() : "";
        op.addProperty("backgroundUrl", bg);
        op.addProperty("backgroundThumb", bg);
        op.addProperty("sortOrder", String.valueOf(opinions.size() + 1));
        opinions.add(op);
        return reply(1, "Thank you. Your topic has been submitted.", op);
    }

    private JsonObject commentList(Request r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : comments)
            if (str(c, "refId").equals(r.s("ref_id")) && str(c, "refType").equalsIgnoreCase(r.s("ref_type", "opinion"))) hits.add(c);
        hits.sort(Comparator.comparingDouble(c -> -num(c, "cmntTimeStamp")));
        int index = r.i("index", 0), count = r.i("count", 15);
        JsonArray out = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
        for (int i = index; i < Math.min(hits.size(), index + count); i++) {
            JsonObject c = hits.get(i).deepCopy();
            c.addProperty("cmntDisplayDate", f.format(new Date((long) num(c, "cmntTimeStamp") * 1000)));
            out.add(c);
        }
        JsonObject o = reply(1, "", out);
        o.addProperty("has_more", index + count < hits.size() ? "Yes" : "No");
        o.addProperty("total", hits.size());
        return o;
    }

    /** The check-ins at a business: by owner, or by everyone when owner is null. */
    private int checkIns(String business, String owner) {
        int n = 0;
        for (JsonObject c : checkins)
            if (str(c, "business").equals(business) && (owner == null || str(c, "owner").equals(owner))) n++;
        return n;
    }

    private JsonObject checkIn(Request r, String owner) {
        String business = r.s("business_id", "place_id", "id");
        if (business.isEmpty()) return fail("business_id is required.");
        int total = checkIns(business, null), mine = checkIns(business, owner);
        JsonObject c = new JsonObject();
        c.addProperty("business", business);
        c.addProperty("owner", owner);
        checkins.add(c);
        JsonObject o = new JsonObject();
        o.addProperty("business_id", business);
        o.addProperty("total_checkins", total + 1);
        o.addProperty("my_checkins", mine + 1);
        return reply(1, "Checked in.", o);
    }

    private JsonObject account(String number) {
        if (wasteAccounts.containsKey(number)) return wasteAccounts.get(number);
        for (JsonElement e : data.getAsJsonArray("accounts"))
            if (str(e.getAsJsonObject(), "accountNumber").equalsIgnoreCase(number) || str(e.getAsJsonObject(), "accountIdentifier").equals(number))
                return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> accountsOf(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (String n : linked.getOrDefault(owner, new LinkedHashSet<>())) out.add(account(n));
        return out;
    }

    private JsonObject linkedAccounts(String owner) {
        JsonArray out = new JsonArray();
        for (JsonObject a : accountsOf(owner)) {
            JsonObject o = a.deepCopy();
            if (autopays.containsKey(str(a, "accountIdentifier"))) o.add("autoPayInfo", autopays.get(str(a, "accountIdentifier")));
            out.add(withWasteNotification(o));
        }
        return reply(1, out.size() == 0 ? "No linked accounts." : "", out);
    }

    /** Links the account a QR code names: its clientid plus any part naming that client's account number or identifier. */
    private JsonObject linkAccount(Request r, String owner) {
        String client = r.s("clientid");
        for (Map.Entry<String, JsonElement> p : r.in.entrySet()) {
            JsonObject a = p.getValue().isJsonPrimitive() ? account(p.getValue().getAsString()) : null;
            if (a != null && str(a, "clientid").equalsIgnoreCase(client)) {
                linked.computeIfAbsent(owner, k -> new LinkedHashSet<>()).add(str(a, "accountNumber"));
                return reply(1, "Account linked.", a);
            }
        }
        return fail("No account matches this code.");
    }

    /** Totals for the items asked: per-account amounts, or a custom total spread over accounts by due date. */
    private JsonObject payment(Request r, String owner, boolean pay) {
        JsonObject billing = data.getAsJsonObject("billing");
        JsonArray items = r.in.has("items") && r.in.get("items").isJsonArray() ? r.in.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) return fail("No accounts to pay.");
        Map<String, Double> amounts = new LinkedHashMap<>();
        double custom = num(r.in, "total_custom_amount");
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : items) sorted.add(e.getAsJsonObject());
        if (custom > 0) sorted.sort(Comparator.comparing(o -> due(str(o, "dueDate"))));
        double left = custom;
        for (JsonObject it : sorted) {
            String number = str(it, "accountNumber");
            JsonObject a = account(number);
            if (a == null) return fail("Unknown account " + number + ".");
            double amount = custom > 0 ? Math.min(left, num(a, "balance")) : num(it, "amount");
            if (custom > 0) left -= amount;
            amounts.put(number, amount);
        }
        if (left > 0.004) amounts.merge(str(sorted.get(sorted.size() - 1), "accountNumber"), left, Double::sum);
        double subtotal = 0;
        for (double v : amounts.values()) {
            if (v < 0) return fail("Amounts must not be negative.");
            subtotal += v;
        }
        if (subtotal <= 0) return fail("Enter an amount to pay.");
        if (subtotal > num(billing, "max_payment")) return fail("The most you can pay at once is $" + billing.get("max_payment").getAsString() + ".");
        double fee = round(Math.max(num(billing, "fee_min"), subtotal * num(billing, "fee_percent") / 100));
        JsonObject o = new JsonObject();
        o.addProperty("subtotal", round(subtotal));
        o.addProperty("total", round(subtotal + fee));
        JsonArray fees = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("name", "Convenience fee");
        f.addProperty("amount", fee);
        fees.add(f);
        o.add("fees", fees);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            JsonObject it = new JsonObject();
            it.addProperty("accountNumber", e.getKey());
            it.addProperty("amount", round(e.getValue()));
            out.add(it);
        }
        o.add("items", out);
        o.addProperty("sourceId", r.s("sourceId"));
        if (!pay) return reply(1, "", o);
        if (r.s("sourceId").isEmpty()) return fail("Choose a payment method.");
        if (!paymentsAccepted) return fail("The payment was not taken: no payment service is connected, so the bill stays unpaid.");
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            JsonObject a = account(e.getKey());
            a.addProperty("balance", round(num(a, "balance") - e.getValue()));
        }
        o.addProperty("confirmationNumber", "PMT-" + (++nextId));
        o.addProperty("owner", owner);
        payments.add(o);
        return reply(1, "Payment received.", o);
    }

    private JsonObject serviceRequest(Request r, String owner) {
        String[] needed = r.s("requestType").equals("disconnect") ? new String[]{"accountNumber", "disconnectDate", "forwardingAddress"}
                : new String[]{"serviceAddress", "firstName", "lastName"};
        for (String k : needed)
            if (r.s(k).isEmpty()) return fail("The request needs " + k + ".");
        JsonObject o = r.in.deepCopy();
        o.remove("POST_JSON");
        o.addProperty("owner", owner);
        o.addProperty("confirmationNumber", "SR-" + (++nextId));
        serviceRequests.add(o);
        JsonObject out = new JsonObject();
        out.addProperty("confirmationNumber", o.get("confirmationNumber").getAsString());
        return reply(1, "Request received.", out);
    }

    private static String due(String mmddyyyy) {
        String[] p = mmddyyyy.split("/");
        return p.length == 3 ? p[2] + p[0] + p[1] : "99999999";
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private JsonObject autopay(Request r, JsonObject user, boolean register) {
        if (user == null) return fail("Please sign in to set up AutoPay.");
        int day = r.i("day", 0);
        JsonObject cfg = data.getAsJsonObject("site_settings").getAsJsonArray("value").get(0).getAsJsonObject().getAsJsonObject("Configuration");
        if (day < cfg.get("DraftDateMinPaymentDay").getAsInt() || day > cfg.get("DraftDateMaxPaymentDay").getAsInt())
            return fail("Choose a payment day between " + cfg.get("DraftDateMinPaymentDay") + " and " + cfg.get("DraftDateMaxPaymentDay") + ".");
        if (r.s("sourceId").isEmpty()) return fail("Choose a payment method.");
        String id = r.s("accountIdentifier");
        JsonObject a = account(id);
        if (a == null) return fail("Unknown account.");
        id = str(a, "accountIdentifier");
        if (!register && !autopays.containsKey(id)) return fail("AutoPay is not set up for this account.");
        JsonObject o = new JsonObject();
        o.add("userName", user.get("email"));
        o.addProperty("accountIdentifier", id);
        o.addProperty("sourceId", r.s("sourceId"));
        o.addProperty("paymentDay", day);
        autopays.put(id, o);
        return reply(1, register ? "AutoPay is set up." : "AutoPay updated.", o);
    }

    private String accountKey(Request r) {
        JsonObject a = account(r.s("accountNumber", "account_number", "accountIdentifier", "account_identifier"));
        return a == null ? null : str(a, "accountNumber");
    }

    /** What the account offers (its notification_info in the data file, or the InSite reminder alone) with the user's saved choices. */
    private JsonObject notificationInfo(Request r) {
        String n = accountKey(r);
        if (n == null) return fail("Unknown account.");
        JsonObject o = ubNotifications.get(n);
        if (o == null) {
            JsonObject a = account(n);
            o = a.has("notification_info") ? a.getAsJsonObject("notification_info").deepCopy() : new JsonObject();
            if (!o.has("insiteNotificationInfo")) o.add("insiteNotificationInfo", new JsonObject());
            if (o.has("tsmNotificationInfo")) {
                o.getAsJsonObject("tsmNotificationInfo").add("emailAddress", a.get("userEmail"));
                o.getAsJsonObject("tsmNotificationInfo").add("phoneNumber", a.get("phoneNumber"));
            }
        }
        return reply(1, "", o);
    }

    /** Keeps the choices sent (enable* flags, *Threshold amounts, contact) over what the account offers. */
    private JsonObject editNotificationInfo(Request r) {
        String n = accountKey(r);
        if (n == null) return fail("Unknown account.");
        if (!r.in.has("notification_info") || !r.in.get("notification_info").isJsonObject()) return fail("notification_info is missing.");
        JsonObject o = notificationInfo(r).getAsJsonObject("response_data"), sent = r.in.getAsJsonObject("notification_info");
        for (String part : new String[]{"insiteNotificationInfo", "tsmNotificationInfo"}) {
            if (!sent.has(part) || !o.has(part)) continue;
            for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject(part).entrySet())
                if (e.getKey().startsWith("enable") || e.getKey().endsWith("Threshold") || e.getKey().equals("phoneNumber") || e.getKey().equals("emailAddress"))
                    o.getAsJsonObject(part).add(e.getKey(), e.getValue());
        }
        ubNotifications.put(n, o);
        return reply(1, "Notification settings saved.", o);
    }

    /** The reminder of a waste account; an account number that is an address id makes that address the user's waste account. */
    private JsonObject wasteNotification(Request r, String owner) {
        String n = accountKey(r);
        List<JsonObject> address = byId(r.s("account_number", "accountNumber"));
        if (n == null && !address.isEmpty()) {
            JsonObject a = address.get(0), w = new JsonObject();
            n = str(a, "address_id");
            w.addProperty("accountType", "WA");
            w.addProperty("accountNumber", n);
            w.addProperty("accountIdentifier", "waste-" + n);
            w.add("serviceAddress", a.get("street_address"));
            w.add("serviceAddressCity", a.get("city"));
            w.add("serviceAddressState", a.get("state"));
            w.add("serviceAddressZip", a.get("zip"));
            w.add("latitude", a.get("latitude"));
            w.add("longitude", a.get("longitude"));
            wasteAccounts.put(n, w);
        }
        if (n == null) return fail("Unknown account.");
        String type = r.s("notification_type", "type");
        if ((type.contains("email") && r.s("email").isEmpty()) || (type.contains("text") && r.s("phone").isEmpty()))
            return fail("An email address or phone number is needed for the chosen reminders.");
        JsonObject o = new JsonObject();
        String id = r.s("notification_id", "notificationId");
        o.addProperty("notification_id", id.isEmpty() ? String.valueOf(++nextId) : id);
        o.addProperty("accountNumber", n);
        o.addProperty("type", type);
        for (String k : new String[]{"day", "time", "phone", "email"}) o.addProperty(k, r.s(k));
        wasteNotifications.put(n, o);
        linked.computeIfAbsent(owner, k -> new LinkedHashSet<>()).add(n);
        return reply(1, type.isEmpty() ? "Reminders turned off." : "Reminders saved.", o);
    }

    private JsonObject withWasteNotification(JsonObject account) {
        JsonObject w = wasteNotifications.get(str(account, "accountNumber"));
        if (w == null) return account;
        JsonObject o = account.deepCopy();
        o.add("wasteNotification", w);
        return o;
    }

    private JsonObject submitPatrol(Request r, String owner) {
        JsonObject p = r.in.has("patrol_request") && r.in.get("patrol_request").isJsonObject()
                ? r.in.getAsJsonObject("patrol_request").deepCopy() : r.in.deepCopy();
        if (str(p, "street_address").isEmpty() && str(p, "address").isEmpty()) return fail("The address to watch is required.");
        p.remove("sessionkey");
        p.addProperty("id", String.valueOf(++nextId));
        p.addProperty("owner", owner);
        p.addProperty("status", "received");
        p.addProperty("added_on", System.currentTimeMillis() / 1000);
        p.add("history", new JsonArray());
        p.getAsJsonArray("history").add(patrolNote("Request received", str(p, "notes")));
        patrols.add(p);
        return reply(1, "Your patrol request " + p.get("id").getAsString() + " has been received.", p);
    }

    private JsonObject patrolOf(Request r, String owner) {
        for (JsonObject p : patrols) if (str(p, "id").equals(r.s("id")) && owner.equals(str(p, "owner"))) return p;
        return null;
    }

    private JsonObject removePatrol(Request r, String owner) {
        JsonObject p = patrolOf(r, owner);
        if (p == null) return fail("Request not found.");
        patrols.remove(p);
        return reply(1, "Your patrol request " + str(p, "id") + " has been removed.", null);
    }

    private JsonObject addPatrolNote(Request r, String owner) {
        JsonObject p = patrolOf(r, owner);
        if (p == null) return fail("Request not found.");
        if (r.s("note").isEmpty()) return fail("The note is empty.");
        p.getAsJsonArray("history").add(patrolNote("Note added", r.s("note")));
        return reply(1, "Note added.", p);
    }

    /** One entry of a patrol request's history, in the fields the app's history rows read. */
    private JsonObject patrolNote(String title, String note) {
        JsonObject h = new JsonObject();
        h.addProperty("notes_id", String.valueOf(++nextId));
        h.addProperty("action_title", title);
        h.addProperty("text_note", note);
        h.addProperty("checkin_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        h.addProperty("chk_share_citizen", "no");
        h.addProperty("staff_name", "");
        return h;
    }

    private static JsonObject list(List<JsonObject> items, String owner) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) if (owner.equals(str(o, "owner"))) out.add(o);
        return reply(1, out.size() == 0 ? "No requests yet." : "", out);
    }

    private List<JsonObject> find(String text) {
        String[] words = text.toLowerCase(Locale.US).replace(",", " ").trim().split("\\s+");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            String full = full(e.getAsJsonObject()).toLowerCase(Locale.US);
            boolean all = !text.trim().isEmpty();
            for (String w : words) all &= full.contains(w);
            if (all) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> nearest(Request r) {
        List<JsonObject> out = new ArrayList<>();
        try {
            double lat = Double.parseDouble(r.s("latitude")), lng = Double.parseDouble(r.s("longitude"));
            for (JsonElement e : data.getAsJsonArray("addresses")) out.add(e.getAsJsonObject());
            out.sort(Comparator.comparingDouble(a -> dist(lat, lng, num(a, "latitude"), num(a, "longitude"))));
            if (dist(lat, lng, num(out.get(0), "latitude"), num(out.get(0), "longitude")) > 0.05) out.clear();
        } catch (RuntimeException e) {
            out.clear();
        }
        return out.isEmpty() ? out : out.subList(0, 1);
    }

    private List<JsonObject> byId(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("addresses")) if (str(e.getAsJsonObject(), "address_id").equals(id)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String full(JsonObject a) {
        String unit = str(a, "unit");
        return str(a, "street_address") + (unit.isEmpty() ? "" : " " + unit) + ", " + str(a, "city") + ", " + str(a, "state") + " " + str(a, "zip");
    }

    private static JsonObject geo(List<JsonObject> hits, boolean suggest) {
        JsonArray out = new JsonArray();
        for (JsonObject a : hits) {
            JsonObject o = new JsonObject();
            o.addProperty("formatted_address", full(a));
            o.add("latitude", a.get("latitude"));
            o.add("longitude", a.get("longitude"));
            o.add("city", a.get("city"));
            o.add("state", a.get("state"));
            o.add("zipcode", a.get("zip"));
            o.add("streetaddress", a.get("street_address"));
            o.addProperty("magic_key", "mk-" + str(a, "address_id"));
            o.add("address_id", a.get("address_id"));
            o.addProperty("additional_call_required", suggest && !str(a, "unit").isEmpty() ? "yes" : "no");
            o.add("unit", a.get("unit"));
            o.add("addressline1", a.get("street_address"));
            o.add("addressline2", a.get("addressline2"));
            out.add(o);
        }
        return out.size() == 0 ? fail("No matching address found.") : reply(1, "", out);
    }

    private JsonObject wasteSuggest(String text) {
        JsonArray out = new JsonArray();
        for (JsonObject a : find(text)) {
            JsonObject o = new JsonObject();
            o.addProperty("full_address", full(a));
            for (String k : new String[]{"latitude", "longitude", "city", "state", "zip", "street_address", "address_id"}) o.add(k, a.get(k));
            o.addProperty("additional_call_required", "no");
            out.add(o);
        }
        return out.size() == 0 ? fail("No matching address found.") : reply(1, "", out);
    }
}
