package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.head;
import static stub.server.Json.str;

/**
 * The work circle (moments): each user's posts ("momentThings": uid, cfriendsid, cthingsid, stype,
 * stxt, sdate, updatedate, delflag, imglist [{imgid, imgurl}]), their likes ("momentLikes": clikeid,
 * cthingsid, uid, sdate, updatedate, delflag) and comments ("momentComments": cmsgid, cthingsid, uid,
 * touid, stxt, sdate, updatedate, delflag), and the uploaded pictures, served under momentimg/.
 * Requests are the app's plain JSON BaseReq bodies (moments.model.entity.req); answers are its
 * Result envelope {reqId, action, status, msg ("成功" = done), commentId, likeId, content}, the
 * timelines a Friends page {timestamp, totalpage, totalnum, cthingslist, clikelist, cmsglist}
 * built from the posts of every user, newest first, PAGE_SIZE a page. The phones hear of a new post
 * (type 40), a like (41) and a comment (42) as notices of the chat server (ChatFeature.notice).
 */
public final class MomentsFeature implements StubServer.Feature {

    static final int PAGE_SIZE = 20;
    static final String THINGS = "momentThings";
    static final String LIKES = "momentLikes";
    static final String COMMENTS = "momentComments";

    private StubServer server;
    private Store store;

    @Override
    public void install(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("appservice/getCFriendsList.htm", call -> timeline(call.json()));
        server.route("appservice/getCFriendsListPage.htm", call -> timelinePage(call.json()));
        server.route("appservice/getCFriendByUid.htm", call -> homePage(call.json()));
        server.route("appservice/addCFTlike.htm", call -> like(call.json()));
        server.route("appservice/addCFTComment.htm", call -> comment(call.json()));
        server.route("appservice/replyCFTComment.htm", call -> comment(call.json()));
        server.route("appservice/delCFTComment.htm", call -> deleteComment(call.json()));
        server.route("appservice/delThing.htm", call -> deleteThing(call.json()));
        server.route("appservice/addCFThings0.htm", call -> publish(call.json(), new ArrayList<>()));
        server.route("appservice/addCFThingsV1", this::publishWithImages);
        server.route("appservice/addCFThings1.htm", this::publishWithImages);
    }

    /**
     * 3001. Timestamp "0": the first page with its likes and comments. Another timestamp (the
     * server time of an earlier answer): what changed after it, deletions included (delflag 1).
     */
    private Reply timeline(JsonObject request) {
        long since = number(request, "timestamp");
        synchronized (store) {
            if (since == 0) {
                return ok(request, page(live(null), 0, true));
            }
            JsonObject friends = friends(live(null), new JsonArray(), 0);
            JsonArray likes = store.findAll(LIKES, l -> number(l, "updatedate") > since);
            JsonArray comments = store.findAll(COMMENTS, c -> number(c, "updatedate") > since);
            // a post whose likes or comments changed comes with them: the app makes its rows of the posts
            List<Long> touched = new ArrayList<>();
            for (JsonElement e : likes) {
                touched.add(number(e.getAsJsonObject(), "cthingsid"));
            }
            for (JsonElement e : comments) {
                touched.add(number(e.getAsJsonObject(), "cthingsid"));
            }
            friends.add("cthingslist", withAuthors(store.findAll(THINGS,
                    t -> number(t, "updatedate") > since || touched.contains(number(t, "cthingsid")))));
            friends.add("clikelist", withAuthors(likes));
            friends.add("cmsglist", withAuthors(comments));
            return ok(request, friends);
        }
    }

    /** 3010. Page pageNum (the first page is 0) of the timeline, with its likes and comments. */
    private Reply timelinePage(JsonObject request) {
        synchronized (store) {
            return ok(request, page(live(null), (int) number(request, "pageNum"), true));
        }
    }

    /** 3011. Page pageNum (from 1) of the posts of user_id. */
    private Reply homePage(JsonObject request) {
        synchronized (store) {
            int pageNum = (int) Math.max(1, number(request, "pageNum"));
            return ok(request, page(live(str(request, "user_id")), pageNum - 1, false));
        }
    }

    /** 3004. sflag "0" likes, "1" takes the like back. */
    private Reply like(JsonObject request) {
        String uid = str(request, "user_id");
        long thingId = number(request, "cthingsid");
        long now = System.currentTimeMillis();
        synchronized (store) {
            JsonObject thing = liveThing(thingId);
            if (thing == null) {
                return failed(request, "该动态已删除");
            }
            JsonObject like = store.find(LIKES, l -> number(l, "cthingsid") == thingId && uid.equals(str(l, "uid"))
                    && number(l, "delflag") == 0);
            JsonObject answer = head(request);
            if ("1".equals(str(request, "sflag"))) {
                if (like == null) {
                    return failed(request, "尚未点赞");
                }
                like.addProperty("delflag", 1);
                like.addProperty("updatedate", now);
                answer.addProperty("likeId", str(like, "clikeid"));
            } else {
                if (like == null) {
                    like = new JsonObject();
                    like.addProperty("clikeid", nextId(LIKES, "clikeid"));
                    like.addProperty("cfriendsid", number(thing, "cfriendsid"));
                    like.addProperty("cthingsid", thingId);
                    like.addProperty("uid", uid);
                    like.addProperty("sdate", now);
                    like.addProperty("updatedate", now);
                    like.addProperty("delflag", 0);
                    store.add(LIKES, like);
                    tell(thing, uid, 41, "clikeinfo", like);
                }
                answer.addProperty("likeId", str(like, "clikeid"));
            }
            return done(answer);
        }
    }

    /** 3005 (a comment) and 3007 (a reply to cmsgId, to to_user_id). */
    private Reply comment(JsonObject request) {
        String txt = str(request, "txt");
        long thingId = number(request, "cthingsid");
        long now = System.currentTimeMillis();
        synchronized (store) {
            JsonObject thing = liveThing(thingId);
            if (thing == null) {
                return failed(request, "该动态已删除");
            }
            if (txt.trim().isEmpty()) {
                return failed(request, "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("cmsgid", nextId(COMMENTS, "cmsgid"));
            comment.addProperty("cfriendsid", number(thing, "cfriendsid"));
            comment.addProperty("cthingsid", thingId);
            comment.addProperty("uid", str(request, "user_id"));
            comment.addProperty("stxt", txt);
            if ("3007".equals(str(request, "action")) && !str(request, "to_user_id").isEmpty()) {
                comment.addProperty("touid", str(request, "to_user_id"));
            }
            comment.addProperty("sdate", now);
            comment.addProperty("updatedate", now);
            comment.addProperty("delflag", 0);
            store.add(COMMENTS, comment);
            tell(thing, str(comment, "uid"), 42, "cmsginfo", comment);
            JsonObject answer = head(request);
            answer.addProperty("commentId", str(comment, "cmsgid"));
            return done(answer);
        }
    }

    /** 3006. Only the writer of a comment deletes it. */
    private Reply deleteComment(JsonObject request) {
        long msgId = number(request, "cmsgId");
        String uid = str(request, "user_id");
        synchronized (store) {
            JsonObject comment = store.find(COMMENTS, c -> number(c, "cmsgid") == msgId && number(c, "delflag") == 0);
            if (comment == null || !uid.equals(str(comment, "uid"))) {
                return failed(request, "评论不存在");
            }
            comment.addProperty("delflag", 1);
            comment.addProperty("updatedate", System.currentTimeMillis());
            JsonObject answer = head(request);
            answer.addProperty("commentId", str(comment, "cmsgid"));
            return done(answer);
        }
    }

    /** 3012. Only the writer of a post deletes it. */
    private Reply deleteThing(JsonObject request) {
        long thingId = number(request, "cthingsid");
        synchronized (store) {
            JsonObject thing = liveThing(thingId);
            if (thing == null || !str(request, "user_id").equals(str(thing, "uid"))) {
                return failed(request, "动态不存在");
            }
            thing.addProperty("delflag", 1);
            thing.addProperty("updatedate", System.currentTimeMillis());
            return done(head(request));
        }
    }

    /** addCFThingsV1: multipart, "sparam" the request JSON, each "file" part a picture. */
    private Reply publishWithImages(Call call) throws Exception {
        List<String[]> fields = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        multipart(call, fields, files);
        String sparam = null;
        for (String[] field : fields) {
            if ("sparam".equals(field[0])) {
                sparam = field[1];
            }
        }
        if (sparam == null) {
            return Reply.status(400, "sparam missing");
        }
        return publish(new JsonParser().parse(sparam).getAsJsonObject(), files);
    }

    /** 3003. A post of text (at most 1000 characters) and at most 9 pictures. */
    private Reply publish(JsonObject request, List<byte[]> images) {
        String uid = str(request, "user_id");
        String txt = str(request, "txt");
        synchronized (store) {
            if (store.find("users", "id", uid) == null) {
                return failed(request, "用户不存在");
            }
            if (txt.trim().isEmpty() && images.isEmpty()) {
                return failed(request, "内容不能为空");
            }
            if (txt.length() > 1000 || images.size() > 9) {
                return failed(request, "内容超出限制");
            }
            long now = System.currentTimeMillis();
            JsonObject thing = new JsonObject();
            long thingId = nextId(THINGS, "cthingsid");
            thing.addProperty("uid", uid);
            thing.addProperty("cfriendsid", Long.parseLong(uid.replaceAll("\\D", "0")));
            thing.addProperty("cthingsid", thingId);
            thing.addProperty("stype", images.isEmpty() ? 0 : 1);
            thing.addProperty("stxt", txt);
            thing.addProperty("sdate", now);
            thing.addProperty("updatedate", now);
            thing.addProperty("delflag", 0);
            JsonArray imgList = new JsonArray();
            for (int i = 0; i < images.size(); i++) {
                String path = "momentimg/" + thingId + "_" + i + ".jpg";
                byte[] data = images.get(i);
                server.route(path, call -> Reply.bytes("image/jpeg", data));
                JsonObject img = new JsonObject();
                img.addProperty("imgid", thingId + "_" + i);
                img.addProperty("imgurl", path);
                imgList.add(img);
            }
            thing.add("imglist", imgList);
            store.add(THINGS, thing);
            // a new post: its writer's colleagues' moments tile shows a dot (40)
            JsonObject push = new JsonObject();
            push.addProperty("type", 40);
            for (JsonElement e : store.list("users")) {
                if (!uid.equals(str(e.getAsJsonObject(), "id"))) {
                    ChatFeature.notice(str(e.getAsJsonObject(), "id"), "system", push);
                }
            }
            JsonObject answer = head(request);
            answer.addProperty("commentId", String.valueOf(thingId));
            return done(answer);
        }
    }

    /** A like (41, clikeinfo) or a comment (42, cmsginfo) told to the post's writer, unless it is his own. */
    private static void tell(JsonObject thing, String uid, int type, String field, JsonObject info) {
        if (!uid.equals(str(thing, "uid"))) {
            JsonObject push = new JsonObject();
            push.addProperty("type", type);
            push.addProperty(field, info.toString());
            ChatFeature.notice(str(thing, "uid"), "system", push);
        }
    }

    // ---- timeline ----

    /** The posts not deleted, of one user or (uid null) of all, newest first. */
    private List<JsonObject> live(String uid) {
        List<JsonObject> things = new ArrayList<>();
        for (JsonElement e : store.list(THINGS)) {
            JsonObject t = e.getAsJsonObject();
            if (number(t, "delflag") == 0 && (uid == null || uid.equals(str(t, "uid")))) {
                things.add(t);
            }
        }
        // newest first; two posts of the same millisecond: the later one (higher id) first
        things.sort((a, b) -> number(a, "sdate") != number(b, "sdate") ? Long.compare(number(b, "sdate"), number(a, "sdate"))
                : Long.compare(number(b, "cthingsid"), number(a, "cthingsid")));
        return things;
    }

    private JsonObject page(List<JsonObject> things, int pageNum, boolean withReactions) {
        JsonArray pageThings = new JsonArray();
        for (int i = pageNum * PAGE_SIZE; i >= 0 && i < things.size() && i < (pageNum + 1) * PAGE_SIZE; i++) {
            pageThings.add(things.get(i));
        }
        JsonObject friends = friends(things, pageThings, pageNum);
        if (withReactions) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement t : pageThings) {
                ids.add(number(t.getAsJsonObject(), "cthingsid"));
            }
            friends.add("clikelist", withAuthors(store.findAll(LIKES,
                    l -> number(l, "delflag") == 0 && ids.contains(number(l, "cthingsid")))));
            friends.add("cmsglist", withAuthors(store.findAll(COMMENTS,
                    c -> number(c, "delflag") == 0 && ids.contains(number(c, "cthingsid")))));
        }
        return friends;
    }

    private JsonObject friends(List<JsonObject> all, JsonArray pageThings, int pageNum) {
        JsonObject friends = new JsonObject();
        friends.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        friends.addProperty("totalnum", all.size());
        friends.addProperty("totalpage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        friends.add("cthingslist", withAuthors(pageThings));
        return friends;
    }

    /** Copies with the writer's name, photo and sex (uname, photo, sex) from the users. */
    private JsonArray withAuthors(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject user = store.find("users", "id", str(item, "uid"));
            item.addProperty("uname", user == null ? "" : str(user, "name"));
            item.addProperty("photo", user == null ? "" : str(user, "photo"));
            item.addProperty("sex", user == null || !user.has("sex") ? "1" : str(user, "sex"));
            if (!item.has("imglist") && item.has("cthingsid") && !item.has("clikeid") && !item.has("cmsgid")) {
                item.add("imglist", new JsonArray());
            }
            out.add(item);
        }
        return out;
    }

    private JsonObject liveThing(long thingId) {
        return store.find(THINGS, t -> number(t, "cthingsid") == thingId && number(t, "delflag") == 0);
    }

    private long nextId(String collection, String field) {
        long max = 0;
        for (JsonElement e : store.list(collection)) {
            max = Math.max(max, number(e.getAsJsonObject(), field));
        }
        return max + 1;
    }

    // ---- envelope ----

    private static Reply ok(JsonObject request, JsonObject content) {
        JsonObject answer = head(request);
        answer.add("content", content);
        return done(answer);
    }

    private static Reply done(JsonObject answer) {
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        return Reply.json(answer);
    }

    private static Reply failed(JsonObject request, String msg) {
        return fail(head(request), msg);
    }

    private static long number(JsonObject o, String field) {
        try {
            return Long.parseLong(str(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Splits a multipart/form-data body into its fields and its file parts. */
    private static void multipart(Call call, List<String[]> fields, List<byte[]> files) {
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headerEnd < 0 ? -1 : indexOf(body, sep, headerEnd);
            if (next < 0) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (headers.contains("filename=")) {
                files.add(data);
            } else {
                int n = headers.indexOf("name=\"") + 6;
                fields.add(new String[]{headers.substring(n, headers.indexOf('"', n)), new String(data, StandardCharsets.UTF_8)});
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
