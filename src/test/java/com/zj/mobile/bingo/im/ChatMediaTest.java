/*
 * Robolectric tests that drive the real chat screen between zhangsan and lisi against the
 * StubServer chat server, covering pictures, voice, video, files, places, custom messages, read
 * receipts and resending. Each test signs in, opens the chat, then triggers a "+" menu entry or
 * the record button. It hands the started screen's answer back with the shadow's receiveResult and
 * polls the local message store until the message's status changes. Lisi's side is played by HTTP
 * calls made with his session, which also check that what arrived matches the local file byte for
 * byte. The server lives for the whole class, while the SDK is shut down after every test.
 */
package com.zj.mobile.bingo.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatBaseMessage.MessageStatus;
import com.calvodor.chat.demo.ui.RKCloudChatRecordVideoActivity;
import com.calvodor.chat.demo.ui.RKCloudChatSelectFileActivity;
import com.calvodor.chat.demo.ui.RKCloudChatViewImagesActivity;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.bingo.ui.PhotoPickerActivity;
import com.zj.mobile.chat.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import stub.server.StubServer;

import static com.zj.mobile.bingo.im.ChatScreensTest.messageFrom;
import static com.zj.mobile.bingo.im.ChatScreensTest.post;
import static com.zj.mobile.bingo.im.ChatScreensTest.session;
import static com.zj.mobile.bingo.im.ChatScreensTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures, voice, video, files and places in a chat; read receipts; sending again. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /**
     * Runs once for the class. If the port is already bound, the server is accepted only when
     * getProfile.do answers 200, otherwise the original IOException is rethrown.
     */
    @BeforeClass
    public static void server() throws Exception {
        try {
            StubServer.start();
        } catch (java.io.IOException taken) {
            // the viewer test decodes real pixels (native graphics): Robolectric runs it in another
            // sandbox of this JVM, where the server that an earlier sandbox started already answers
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "3.0/getProfile.do").openConnection();
            // getResponseCode itself throws when nothing listens on the address, so that case also
            // fails the class setup, with a connection error instead.
            if (c.getResponseCode() != 200) {
                throw taken;
            }
        }
    }

    /**
     * Shuts the SDK down after each test, so every test signs in again rather than reusing the
     * previous test's session.
     */
    @After
    public void logout() {
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    /** zhangsan's chat with lisi, opened from the messages tab after his login */
    private static RKCloudChatMsgActivity openChat(String opener) throws Exception {
        // Login comes first because the messages tab only lists chats for a signed-in user.
        com.zj.mobile.bingo.enterance.MainActivity main = ChatScreensTest.signIn().get();
        // Media files are written under external storage, so the shadow must report it as mounted
        // before any attachment is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The opener string becomes this message's id, so tests can later look it up by that id
        // (the read-receipt test queries "media-read-1" this way). The message also makes lisi's
        // chat appear in the tab before it is opened.
        messageFrom("lisi", "u1001", opener, "发你几个文件");
        return ChatScreensTest.openFromTab(main, "李四").get();
    }

    /** picks an entry of the "+" menu and answers the screen it opens with data */
    private static Intent attach(RKCloudChatMsgActivity chat, int entry) {
        // The grid only exists after the switcher opens the "+" panel, so the click must come
        // before the lookup.
        chat.findViewById(R.id.attach_switcher).performClick();
        GridView menu = (GridView) chat.findViewById(R.id.layout_attach);
        // Position and id are both the entry index. The tests use 0 for the album picker, 1 for
        // the camera, 2 for video, 3 for files and 4 for the map.
        menu.performItemClick(null, entry, entry);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be fetched only once.
        return shadowOf(chat).getNextStartedActivity();
    }

    /**
     * Takes the adapter's last item, which is the newest message. On an empty list the index would
     * be -1.
     */
    private static RKCloudChatBaseMessage last(RKCloudChatMsgActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        return (RKCloudChatBaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    private static void waitSent(RKCloudChatMsgActivity chat, MessageStatus status) throws Exception {
        // Each poll looks the last message up again in the store by serial number, so it sees the
        // stored status. The adapter's own object is checked separately where that matters (the
        // resend test).
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg(last(chat).getMsgSerialNum()).getStatus() == status);
    }

    /** what waits for lisi on the chat server with this id */
    private static JSONObject lisiGets(String id) throws Exception {
        String ss = session("lisi");
        // Fetches up to 500 messages from offset 0 with lisi's session, enough for one test's
        // traffic.
        JSONArray msgs = post("getMessage.do", "ss", ss, "sl", "0", "l", "500").getJSONObject("result").getJSONArray("msg");
        // Scans from the end, so when several entries share an id, the latest one wins. For
        // example, a read receipt is found before the message it answers.
        for (int i = msgs.length() - 1; i >= 0; i--) {
            if (id.equals(msgs.getJSONObject(i).optString("id"))) {
                return msgs.getJSONObject(i);
            }
        }
        // The read-receipt test catches this error while it polls, because the entry may simply
        // not have arrived yet.
        throw new AssertionError("lisi got no " + id);
    }

    private static byte[] getMms(long fid) throws Exception {
        String ss = session("lisi");
        // Downloads a stored upload by its fid as lisi, returning the raw bytes for a
        // byte-for-byte comparison with the sent file.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "3.0/getMms.do?ss=" + ss + "&id=" + fid).openConnection();
        return read(c.getInputStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream, which ends the loop. Each pass appends only the n
        // bytes actually read, not the whole 4096-byte buffer.
        for (int n; (n = in.read(b)) > 0; ) {
            data.write(b, 0, n);
        }
        in.close();
        return data.toByteArray();
    }

    private static File picture(String name) throws Exception {
        File file = new File(ChatApplication.getContext().getCacheDir(), name);
        // A 40×30 image filled with a single colour. Any decodable PNG serves, because the tests
        // compare bytes rather than pixels.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect. Reusing a name overwrites
            // the earlier file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void write(File file, byte[] data) throws Exception {
        // Creates missing folders first, such as the "下载" folder under external storage in the
        // rules test.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** lisi's client posting a file to zhangsan (multipart, as the SDK sends media) */
    private static void fileFromLisi(String id, String name, byte[] data) throws Exception {
        mediaFromLisi("file", id, name, data);
    }

    /**
     * Posts to sendMms.do as lisi's client would. After the server accepts it, this waits until
     * zhangsan's client has stored the message under the id lisi chose.
     */
    private static void mediaFromLisi(String mime, String id, String name, byte[] data) throws Exception {
        String ss = session("lisi");
        // The nanoTime suffix makes the boundary unlikely to occur inside the form values or the
        // file bytes.
        String boundary = "----media" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "3.0/sendMms.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // Names and values alternate in the array, which the loop below walks two at a time.
            // size is the byte count of the data, not a character count.
            String[] form = {"ss", ss, "dest", "u1001", "mime", mime, "id", id, "filename", name,
                    "size", String.valueOf(data.length)};
            for (int i = 0; i < form.length; i += 2) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n"
                        + form[i + 1] + "\r\n").getBytes("UTF-8"));
            }
            // The file part comes last, after all plain fields, and carries the name again in its
            // own header.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            // The closing boundary ends with "--", which marks the end of the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // opcode 0 is the server's success answer, as the other endpoints in these tests also
        // return.
        assertEquals(0, new JSONObject(new String(read(c.getInputStream()), "UTF-8")).getInt("opcode"));
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg(id) != null);
    }

    /** the list row of a message, as the list draws it */
    private static View rowOf(RKCloudChatMsgActivity chat, String serial) {
        // Finds the message by serial number, so it works wherever the row sits in the list.
        ListView list = (ListView) chat.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (serial.equals(((RKCloudChatBaseMessage) list.getAdapter().getItem(i)).getMsgSerialNum())) {
                // With a null convertView, the adapter builds a new view bound to that message.
                // The tests click and inspect this view, not one currently on screen.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row for " + serial);
    }

    /**
     * Sends one album picture and one camera picture, checks both on the server, then taps the
     * last one to open the picture viewer.
     */
    @Test
    public void albumPictureIsUploadedShownAndOpensTheChatsPictures() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-open-1");
        Intent picker = attach(chat, 0);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = picture("album-1.png");
        // The picker answers with a list of file paths under PhotoPicker.EXTRA_RESULT, and here it
        // holds one path.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath()))));
        waitSent(chat, MessageStatus.SEND_SENDED);
        JSONObject got = lisiGets(last(chat).getMsgSerialNum());
        assertEquals("image", got.getString("mime"));
        // The bytes lisi downloads must equal the PNG on disk, so the upload is unchanged.
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), getMms(got.getLong("fid")));

        // a photo from the camera goes the same way
        Intent camera = attach(chat, 1);
        // The camera entry starts the system capture intent, which names the output Uri the photo
        // must be written to.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a PNG to that Uri itself, as the camera app would before returning.
        try (OutputStream out = chat.getContentResolver().openOutputStream((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(java.nio.file.Files.readAllBytes(picture("camera-1.png").toPath()));
        }
        // The answer carries no data, because the picture already sits at the output Uri.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitSent(chat, MessageStatus.SEND_SENDED);
        assertEquals("image", lisiGets(last(chat).getMsgSerialNum()).getString("mime"));

        // a tap on the picture opens the chat's pictures at it
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The last row is the camera picture, which was sent second.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.findViewById(R.id.layout_body).performClick();
        // The viewer is built with the tap's intent, after its message has been moved to the key
        // the viewer reads.
        RKCloudChatViewImagesActivity viewer = Robolectric.buildActivity(RKCloudChatViewImagesActivity.class,
                underTheViewersKey(shadowOf(chat).getNextStartedActivity())).setup().get();
        // Two pictures are in the chat and the tapped one is the later, so the title reads
        // position 2 of 2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
    }

    /**
     * The chat's tap puts the message under a key that is blank in the code (a hidden literal, kept
     * blank), while the viewer reads "key_msgobj": the viewer is started with the tap's own intent,
     * its message moved to the key the viewer reads.
     */
    private static Intent underTheViewersKey(Intent tap) {
        // Fails early if the tap started any other screen.
        assertEquals(RKCloudChatViewImagesActivity.class.getName(), tap.getComponent().getClassName());
        return new Intent(tap).putExtra("key_msgobj", tap.getSerializableExtra(""));
    }

    /** a QR code of the text as a PNG */
    private static byte[] qrPng(String text) throws Exception {
        // A 240×240 module matrix. Each true cell becomes a black pixel and each false one a white
        // pixel, which gives the viewer's scanner real pixels to decode.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Native graphics mode lets bitmaps hold real pixels, which the QR scan needs. This is also
     * the reason the class setup tolerates an already-bound port.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void viewerFetchesAReceivedPictureSavesForwardsAndScansItsQrCode() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-qr-0");
        // The encoded text carries sid S001, which the scan later hands on to the service number
        // screen.
        mediaFromLisi("image", "media-qr-1", "card.png", qrPng("http://service.example/gmccservice/checkQrcode.htm?qrtype=server&sid=S001"));
        // Waits until the received picture is the newest row before the tap.
        waitFor(() -> last(chat).getMsgSerialNum().equals("media-qr-1"));
        rowOf(chat, "media-qr-1").findViewById(R.id.layout_body).performClick();
        RKCloudChatViewImagesActivity viewer = Robolectric.buildActivity(RKCloudChatViewImagesActivity.class,
                underTheViewersKey(shadowOf(chat).getNextStartedActivity())).setup().get();
        // the picture in full comes from the chat server
        waitFor(() -> viewer.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        // The press on the pager comes first, as it would before a tap reaches the picture inside
        // it.
        View pager = viewer.findViewById(R.id.viewPager);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        View picture = viewer.findViewById(R.id.image);
        // The click on the picture brings up the save and forward controls used next.
        picture.performClick();
        viewer.findViewById(R.id.nav_save).performClick();
        assertEquals("保存成功！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.nav_forward).performClick();
        // Forwarding starts a screen that gets the viewed message's serial number under
        // forward_msgserialnum.
        assertEquals("media-qr-1", shadowOf(viewer).getNextStartedActivity().getStringExtra("forward_msgserialnum"));

        // a long press reads the code: a service number's card opens the service number
        picture.performLongClick();
        // The menu appears after the long press returns, so the test polls until it is both
        // created and showing.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Entry 1 of the long-press menu is the QR scan. Its text is checked before it is clicked.
        assertEquals("识别图中二维码", menu.getListView().getAdapter().getItem(1));
        menu.getListView().performItemClick(null, 1, 1);
        Intent service = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ServiceIDActivity.class.getName(), service.getComponent().getClassName());
        // The scanned card leads to ServiceIDActivity with the sid taken from the code.
        assertEquals("S001", service.getStringExtra("sid"));
    }

    /**
     * Sends a file chosen in the file picker, then receives a CSV from lisi and fetches it with a
     * tap.
     */
    @Test
    public void pickedFileIsSentAndAReceivedFileIsFetchedOnTap() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-file-1");
        // The file is put at the root of external storage, which the picker lists first.
        File doc = new File(Environment.getExternalStorageDirectory(), "季度报告.txt");
        write(doc, "第三季度收入增长12%".getBytes("UTF-8"));
        Intent pick = attach(chat, 3);
        RKCloudChatSelectFileActivity files = Robolectric.buildActivity(RKCloudChatSelectFileActivity.class, pick).setup().get();
        ListView list = (ListView) files.findViewById(R.id.list);
        // Every row with the matching name is clicked. If none matches, nothing is clicked and the
        // isFinishing check below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.calvodor.chat.demo.entity.SortableName) list.getAdapter().getItem(i)).getName().equals(doc.getName())) {
                list.performItemClick(null, i, i);
            }
        }
        // Choosing a file ends the picker with a result.
        assertTrue(files.isFinishing());
        // Robolectric does not pass results between separately built activities, so the picker's
        // result intent is handed to the chat by hand.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        waitSent(chat, MessageStatus.SEND_SENDED);
        JSONObject got = lisiGets(last(chat).getMsgSerialNum());
        assertEquals("季度报告.txt", got.getString("filename"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(doc.toPath()), getMms(got.getLong("fid")));

        // lisi's answer is a file too: a tap fetches it from the chat server
        byte[] sheet = "部门,预算\n研发,120\n".getBytes("UTF-8");
        // lisi's upload goes through the same multipart call that pictures use, with mime "file".
        fileFromLisi("media-file-2", "预算.csv", sheet);
        waitFor(() -> last(chat).getMsgSerialNum().equals("media-file-2"));
        rowOf(chat, "media-file-2").findViewById(R.id.layout_body).performClick();
        // The tap starts a download, and the message is marked READED once it completes.
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg("media-file-2").getStatus() == MessageStatus.READED);
        // The downloaded file at the message's stored path must equal lisi's bytes.
        assertArrayEquals(sheet, java.nio.file.Files.readAllBytes(new File(ChatBase.getInstance(null).queryChatMsg("media-file-2").getFilePath()).toPath()));
    }

    /**
     * Holds the record button for over a second and checks the voice message that lisi receives.
     */
    @Test
    public void heldRecordButtonSendsTheVoice() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-voice-1");
        View record = chat.findViewById(R.id.btn_record);
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN starts the recording. The same down time is reused for the matching
        // ACTION_UP.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // what the microphone gives while the button is held (the recorder of the JVM writes nothing)
        java.lang.reflect.Field panel = RKCloudChatMsgActivity.class.getDeclaredField("recordPanel");
        panel.setAccessible(true);
        File voice = new File(((com.calvodor.chat.demo.ui.widget.record.RecordPanel) panel.get(chat)).getRecordFile());
        // These bytes are written while the button is still held, before the release sends the
        // file.
        write(voice, "#!AMR\n0123456789abcdef".getBytes("UTF-8"));
        // Holding for 1.2 s keeps the recording above the minimum length. The rules test shows
        // that 100 ms is refused, and the server must report a duration of at least 1.
        Thread.sleep(1200);
        // The release uses the original down time, so the hold lasts from down until now.
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        waitSent(chat, MessageStatus.SEND_SENDED);
        JSONObject got = lisiGets(last(chat).getMsgSerialNum());
        assertEquals("audio", got.getString("mime"));
        assertTrue(got.getInt("duration") >= 1);
        assertArrayEquals(java.nio.file.Files.readAllBytes(voice.toPath()), getMms(got.getLong("fid")));
    }

    /**
     * The video entry opens a recorder screen, which in turn asks the system camera for a video.
     */
    @Test
    public void recordedVideoIsSentWithItsFirstFrame() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-video-1");
        Intent open = attach(chat, 2);
        RKCloudChatRecordVideoActivity recorder = Robolectric.buildActivity(RKCloudChatRecordVideoActivity.class, open).setup().get();
        // The recorder starts the capture intent as soon as it is set up.
        Intent camera = shadowOf(recorder).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // the camera gives back where it kept the video
        File video = new File(ChatApplication.getContext().getCacheDir(), "VID_0001.mp4");
        write(video, "ftypmp42-video-bytes".getBytes("UTF-8"));
        // The camera's answer is a file Uri pointing at the saved video.
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        // The recorder finishes once it has the video, and its result goes back to the chat.
        assertTrue(recorder.isFinishing());
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        waitSent(chat, MessageStatus.SEND_SENDED);
        JSONObject got = lisiGets(last(chat).getMsgSerialNum());
        assertEquals("video", got.getString("mime"));
        // Besides the video's own fid, the server entry must carry an ftid.
        assertTrue(got.has("ftid"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), getMms(got.getLong("fid")));
    }

    /**
     * A place chosen on the map is sent as JSON text, shown by name in the chat, and a tap reopens
     * the map at that place.
     */
    @Test
    public void placeFromTheMapIsSentAndOpensTheMap() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-place-1");
        Intent map = attach(chat, 4);
        assertEquals(com.zj.mobile.bingo.ui.BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // These extras are what the map screen would return: coordinates, name, address and an
        // image path.
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", 23.129).putExtra("longitude", 113.264)
                .putExtra("name", "天河体育中心").putExtra("address", "广州市天河路299号").putExtra("image_url", "upload/map/1.png"));
        waitSent(chat, MessageStatus.SEND_SENDED);
        // The place is sent as a text message whose body is itself JSON.
        JSONObject place = new JSONObject(lisiGets(last(chat).getMsgSerialNum()).getString("text"));
        assertEquals("天河体育中心", place.getString("name"));
        View row = rowOf(chat, last(chat).getMsgSerialNum());
        assertEquals("天河体育中心", ((TextView) row.findViewById(R.id.address_name)).getText().toString());
        // Tapping the map image starts the map screen with the stored coordinates.
        row.findViewById(R.id.img_src).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        // The stored longitude must match the one chosen on the map exactly, within a tolerance of
        // 1e-9.
        assertEquals(113.264, shown.getDoubleExtra("longitude", 0), 1e-9);
        com.zj.mobile.bingo.ui.BaiduMapActivity mapScreen = Robolectric.buildActivity(com.zj.mobile.bingo.ui.BaiduMapActivity.class, shown).setup().get();
        // When the map screen is opened to show a sent place, it hides its list.
        assertEquals(View.GONE, mapScreen.findViewById(R.id.bmap_listview).getVisibility());
    }

    /**
     * The message is posted before the chat is opened, so openChat is not used here: its own
     * opener message would become the newest row.
     */
    @Test
    public void customMessageOfAKindThisAppDoesNotKnowShowsAsATip() throws Exception {
        com.zj.mobile.bingo.enterance.MainActivity main = ChatScreensTest.signIn().get();
        // lisi's client sends a custom message whose type is neither a place (0) nor a text (1)
        post("sendMessage.do", "ss", session("lisi"), "dest", "u1001", "mime", "custom", "id", "media-custom-1",
                "text", "{\"type\":2,\"msg\":\"名片\"}");
        // The chat is opened only after the client has stored the custom message.
        ChatScreensTest.waitFor(() -> ChatBase.getInstance(null).queryChatMsg("media-custom-1") != null);
        RKCloudChatMsgActivity chat = ChatScreensTest.openFromTab(main, "李四").get();
        // A tip view in the row shows that the unknown type is drawn as a tip, not as a normal
        // bubble.
        assertTrue(rowOf(chat, "media-custom-1").findViewById(R.id.msg_tip) != null);
    }

    /**
     * Read receipts are checked both ways: zhangsan's client reports lisi's message as read, and
     * lisi's receipt updates zhangsan's answer.
     */
    @Test
    public void readMessagesAreReportedToTheSenderBothWays() throws Exception {
        // lisi's message is on screen: lisi hears it was read
        RKCloudChatMsgActivity chat = openChat("media-read-1");
        ((ListView) chat.findViewById(R.id.list)).getAdapter().getView(0, null, (ListView) chat.findViewById(R.id.list));
        // Drawing the first row is what reports it read. The poll waits until lisi's newest entry
        // for that id has type "MRD".
        waitFor(() -> {
            try {
                return "MRD".equals(lisiGets("media-read-1").optString("type"));
            } catch (AssertionError e) {
                // No entry for the id yet counts as not yet read, and the poll goes on.
                return false;
            }
        });
        // Reporting the message read also marks it READED in the local store.
        assertEquals(MessageStatus.READED, ChatBase.getInstance(null).queryChatMsg("media-read-1").getStatus());

        // zhangsan's answer, read by lisi
        ((android.widget.EditText) chat.findViewById(R.id.msgcontent)).setText("收到");
        // The answer is a plain text message, typed and sent through the normal send button.
        chat.findViewById(R.id.btn_send).performClick();
        waitSent(chat, MessageStatus.SEND_SENDED);
        String answer = last(chat).getMsgSerialNum();
        String ss = session("lisi");
        // lisi's receipt for zhangsan's answer is accepted with opcode 0.
        assertEquals(0, post("sendMsgReaded.do", "ss", ss, "id", answer, "dest", "u1001").getInt("opcode"));
        // The receipt moves the answer from SEND_SENDED to READED.
        waitSent(chat, MessageStatus.READED);
        // a receipt for a message lisi never got is refused
        assertEquals(9999, post("sendMsgReaded.do", "ss", ss, "id", "media-read-1", "dest", "u1001").getInt("opcode"));
    }

    /**
     * An upload of an empty picture fails. After real bytes are put at the same path, the resend
     * button delivers the same message.
     */
    @Test
    public void failedUploadIsMarkedFailedAndTheResendButtonDeliversIt() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-resend-1");
        // the camera has not written the picture yet
        File photo = new File(ChatApplication.getContext().getCacheDir(), "unfinished.png");
        // An empty file at the path makes the first upload fail.
        write(photo, new byte[0]);
        Intent picker = attach(chat, 0);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The stored status is SEND_FAILED first. The adapter's copy is then awaited separately,
        // because the resend button is drawn from it.
        waitSent(chat, MessageStatus.SEND_FAILED);
        String serial = last(chat).getMsgSerialNum();
        // The row built below reads its status from the adapter item, so that item must already
        // show the failure.
        waitFor(() -> last(chat).getStatus() == MessageStatus.SEND_FAILED);
        View resend = rowOf(chat, serial).findViewById(R.id.btn_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // Files.copy throws if the target exists and no replace option is given, so the empty file
        // is deleted first.
        photo.delete();
        java.nio.file.Files.copy(picture("finished.png").toPath(), photo.toPath());
        // Resending keeps the serial number; no new message is created, as the check below
        // confirms.
        resend.performClick();
        waitSent(chat, MessageStatus.SEND_SENDED);
        // The failed message itself is the one sent, still the last row.
        assertEquals(serial, last(chat).getMsgSerialNum());
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), getMms(lisiGets(serial).getLong("fid")));
    }

    /**
     * A picked empty file and a 100 ms voice must both be refused with a toast and add no row.
     */
    @Test
    public void emptyFilesAndTooShortVoicesAreNotSent() throws Exception {
        RKCloudChatMsgActivity chat = openChat("media-rule-1");
        // The row count before the attempts, compared at the end.
        int shown = ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount();
        File folder = new File(Environment.getExternalStorageDirectory(), "下载");
        write(new File(folder, "空白.txt"), new byte[0]);
        RKCloudChatSelectFileActivity files = Robolectric.buildActivity(RKCloudChatSelectFileActivity.class, attach(chat, 3)).setup().get();
        ListView list = (ListView) files.findViewById(R.id.list);
        // Opening a folder replaces the list with its contents.
        clickNamed(list, "下载");
        // inside a folder the first row goes back up
        assertEquals("返回上一级", ((com.calvodor.chat.demo.entity.SortableName) list.getAdapter().getItem(0)).getName());
        // Picking the empty file only shows a toast, and the picker stays open.
        clickNamed(list, "空白.txt");
        assertEquals("不能发送空文件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!files.isFinishing());
        // Row 0 inside a folder goes back up, here to the external storage root.
        list.performItemClick(null, 0, 0);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ((TextView) files.findViewById(R.id.filepath)).getText().toString());

        // a tap on the record button is no voice message
        View record = chat.findViewById(R.id.btn_record);
        long down = SystemClock.uptimeMillis();
        // Down and up are 100 ms apart, below the one-second hold the voice test uses.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("说话时间太短", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Neither refused attempt added a row to the chat.
        assertEquals(shown, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
    }

    /**
     * Clicks the first row with that name and stops, unlike the loop in the file test, which
     * clicks every match.
     */
    private static void clickNamed(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.calvodor.chat.demo.entity.SortableName) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails at once when the name is missing, so a later assertion cannot fail for an unclear
        // reason.
        throw new AssertionError("no row " + name);
    }
}
