/*
 * Registers six appservice routes, each reading the request body as JSON and building its reply on
 * head(request). Check-ins and check-outs live in the store's "attendance" collection, with ids
 * from one static counter that starts at 1. sign and remark hold the store's lock while they read
 * and change it. records() returns deep copies sorted check-in first, so edits to a reply leave
 * the stored records untouched. isLocation compares a haversine distance in metres against each
 * site's radius.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.head;
import static stub.server.Json.str;

/**
 * Attendance (plain JSON bodies): the server clock (checkTime.htm; the setting app.server.now fixes it), whether a position is at a work
 * site (v2/isLocation.htm: collection "attendanceSites" {name, lat, lng, radius in metres}; flag "0" at
 * a site, "1" a field check-in elsewhere), check-in / check-out (v2/attendance.htm, kept in collection
 * "attendance" {id, user_id, work_date, types 1 in / 2 out, work_time, address, is_location, nettype,
 * remark}), the records of one day (queryAttendanceDay.htm; "2000" when it has none), one flag a day for a range
 * (queryAttendanceWeek.htm: "1" when the day lacks a check-in or a check-out) and a remark on a record
 * (attendRemark.htm).
 */
public final class AttendanceFeature implements StubServer.Feature {

    /** The server clock (epoch milliseconds) when set, else the machine's. */
    public static final String CLOCK = "app.server.now";

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/checkTime.htm", call -> {
            JsonObject answer = head(call.json());
            answer.addProperty("status", OK);
            answer.addProperty("time", System.getProperty(CLOCK, String.valueOf(System.currentTimeMillis())));
            return Reply.json(answer);
        });
        server.route("appservice/v2/isLocation.htm", call -> isLocation(store, call.json()));
        server.route("appservice/v2/attendance.htm", call -> sign(store, call.json()));
        server.route("appservice/queryAttendanceDay.htm", call -> day(store, call.json()));
        server.route("appservice/queryAttendanceWeek.htm", call -> week(store, call.json()));
        server.route("appservice/attendRemark.htm", call -> remark(store, call.json()));
    }

    private static Reply isLocation(Store store, JsonObject request) {
        JsonObject answer = head(request);
        double lat = request.get("lat").getAsDouble();
        double lng = request.get("lng").getAsDouble();
        String flag = "1";
        for (JsonElement e : store.list("attendanceSites")) {
            JsonObject site = e.getAsJsonObject();
            if (distance(lat, lng, site.get("lat").getAsDouble(), site.get("lng").getAsDouble()) <= site.get("radius").getAsDouble()) {
                flag = "0";
                break;
            }
        }
        answer.addProperty("status", OK);
        answer.addProperty("flag", flag);
        answer.addProperty("address", str(request, "city") + str(request, "addr"));
        return Reply.json(answer);
    }

    private static Reply sign(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String userId = str(request, "user_id");
        String types = str(request, "types");
        String date = str(request, "work_date");
        if (store.find("users", "id", userId) == null || !("1".equals(types) || "2".equals(types)) || date.isEmpty()) {
            return fail(answer, "打卡失败");
        }
        synchronized (store) {
            JsonArray today = records(store, userId, date);
            if ("1".equals(types) && today.size() > 0) {
                return fail(answer, "今天已签到");
            }
            // a later check-out replaces an earlier one
            store.remove("attendance", r -> userId.equals(str(r, "user_id")) && date.equals(str(r, "work_date")) && "2".equals(str(r, "types")));
            JsonObject record = new JsonObject();
            record.addProperty("id", String.valueOf(NEXT.getAndIncrement()));
            record.addProperty("user_id", userId);
            record.addProperty("work_date", date);
            record.addProperty("types", types);
            record.addProperty("work_time", str(request, "work_time"));
            record.addProperty("address", str(request, "address"));
            record.addProperty("is_location", str(request, "isLocation"));
            record.addProperty("nettype", str(request, "nettype"));
            record.addProperty("remark", str(request, "remark"));
            store.add("attendance", record);
            answer.add("result", records(store, userId, date));
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    private static Reply day(Store store, JsonObject request) {
        JsonObject answer = head(request);
        JsonArray records = records(store, str(request, "user_id"), str(request, "date"));
        // a day without records answers "2000" (no data), which the app reads as a null result
        answer.addProperty("status", records.size() == 0 ? "2000" : OK);
        answer.add("contents", records);
        return Reply.json(answer);
    }

    private static Reply week(Store store, JsonObject request) {
        JsonObject answer = head(request);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            day.setTime(format.parse(str(request, "start")));
            end.setTime(format.parse(str(request, "end")));
        } catch (ParseException e) {
            return fail(answer, "日期格式错误");
        }
        JsonArray contents = new JsonArray();
        for (int i = 0; i < 31 && !day.after(end); i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = format.format(day.getTime());
            JsonArray records = records(store, str(request, "user_id"), date);
            JsonObject item = new JsonObject();
            item.addProperty("work_date", date);
            item.addProperty("flag", records.size() == 2 ? "0" : "1");
            contents.add(item);
        }
        answer.addProperty("status", OK);
        answer.add("contents", contents);
        return Reply.json(answer);
    }

    private static Reply remark(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject record = store.find("attendance", "id", str(request, "attend_id"));
            if (record == null || !str(record, "user_id").equals(str(request, "user_id"))) {
                return fail(answer, "记录不存在");
            }
            record.addProperty("remark", str(request, "remark"));
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    /** The user's records of one day, check-in first. */
    private static JsonArray records(Store store, String userId, String date) {
        JsonArray found = store.findAll("attendance", r -> userId.equals(str(r, "user_id")) && date.equals(str(r, "work_date")));
        JsonArray sorted = new JsonArray();
        for (String types : new String[]{"1", "2"}) {
            for (JsonElement e : found) {
                if (types.equals(str(e.getAsJsonObject(), "types"))) {
                    sorted.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return sorted;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
