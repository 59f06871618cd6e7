package stub.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;

import static stub.server.Json.FAILED;
import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.head;
import static stub.server.Json.str;

/**
 * The "me" screens' endpoints: change password (modifypwd.htm, 10007), change bound mobile
 * (modifyMobile.htm at the server root, 10016), avatar upload (uploadAvatar.htm, 10008), image
 * upload (uploadMap.htm, 10013) and feedback (feedBack.htm, 10014, kept in "feedbacks"); the
 * version check is MainFeature's. Uploaded images (base64 JPEG) are kept in "images" and served at
 * their path. The install guide page of the about screen is served at appservice/pages/guide.html.
 */
public final class MeFeature implements StubServer.Feature {

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/modifypwd.htm", call -> modifyPassword(store, call.json()));
        server.route("modifyMobile.htm", call -> modifyMobile(store, call.json()));
        server.route("appservice/uploadAvatar.htm", call -> upload(server, call.json(), true));
        server.route("appservice/uploadMap.htm", call -> upload(server, call.json(), false));
        server.route("appservice/feedBack.htm", call -> feedback(store, call.json()));
        server.route("appservice/pages/guide.html", call -> Reply.text("text/html; charset=utf-8",
                "<html><head><title>安装引导说明</title></head><body><h3>安装引导说明</h3>"
                + "<p>下载安装包后，在设置中允许安装未知来源应用，再打开安装包完成安装。</p></body></html>"));
    }

    /**
     * The signed-in user's password: user_id is the account (the login name, or the mobile
     * after a mobile change: LoginFeature.userByAccount), oldpwd must match (salted hash, as LoginFeature keeps it); the new
     * one signs in from then on. The message is in content.
     */
    private static Reply modifyPassword(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject user = LoginFeature.userByAccount(store, str(request, "user_id"));
            if (user == null || !LoginFeature.passwordMatches(user, str(request, "oldpwd"))) {
                answer.addProperty("status", FAILED);
                answer.addProperty("content", user == null ? "用户不存在" : "原密码错误");
                return Reply.json(answer);
            }
            user.addProperty("pwd_hash", LoginFeature.hash(str(user, "pwd_salt"), str(request, "newpwd")));
        }
        answer.addProperty("status", OK);
        answer.addProperty("content", "修改密码成功");
        return Reply.json(answer);
    }

    /** The bound mobile of a user, after checking the password; refused when it is another user's account. */
    private static Reply modifyMobile(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject user = store.find("users", "id", str(request, "user_id"));
            if (user == null || !LoginFeature.passwordMatches(user, str(request, "password"))) {
                return fail(answer, user == null ? "用户不存在" : "密码错误");
            }
            JsonObject holder = LoginFeature.userByAccount(store, str(request, "mobile"));
            if (holder != null && holder != user) {
                return fail(answer, "该手机号码已被使用");
            }
            user.addProperty("mobile", str(request, "mobile"));
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "修改成功");
        return Reply.json(answer);
    }

    /** Keeps a base64 image under a path named by its digest; an avatar becomes the user's photo. */
    private static Reply upload(StubServer server, JsonObject request, boolean avatar) throws Exception {
        Store store = server.store();
        JsonObject answer = head(request);
        String data = str(request, "bitmap");
        byte[] image;
        try {
            image = Base64.getDecoder().decode(data.replaceAll("\\s", ""));   // line breaks allowed, nothing else
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return fail(answer, "图片为空");
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(image);
        StringBuilder name = new StringBuilder("upload/");
        for (int i = 0; i < 8; i++) {
            name.append(String.format("%02x", digest[i]));
        }
        String path = name.append(".jpg").toString();
        final byte[] bytes = image;
        synchronized (store) {
            if (store.find("images", "path", path) == null) {
                JsonObject kept = new JsonObject();
                kept.addProperty("path", path);
                kept.addProperty("user_id", str(request, "user_id"));
                store.add("images", kept);
                server.route(path, call -> Reply.bytes("image/jpeg", bytes));
            }
            if (avatar) {
                JsonObject user = store.find("users", "id", str(request, "user_id"));
                if (user == null) {
                    return fail(answer, "用户不存在");
                }
                user.addProperty("photo", path);
            }
        }
        answer.addProperty("status", OK);
        answer.addProperty("photo", path);
        return Reply.json(answer);
    }

    private static Reply feedback(Store store, JsonObject request) {
        JsonObject answer = head(request);
        if (str(request, "content").isEmpty()) {
            return fail(answer, "反馈内容为空");
        }
        JsonObject kept = new JsonObject();
        for (String field : new String[]{"user_id", "content", "image_url", "os"}) {
            kept.addProperty(field, str(request, field));
        }
        store.add("feedbacks", kept);
        answer.addProperty("status", OK);
        answer.addProperty("msg", "提交成功");
        return Reply.json(answer);
    }
}
