/*
 * Exercises group chat end to end: making a group from a one-to-one chat's settings, and the group
 * settings page with its add, remove, rename, pin, clear, background, quit and dissolve actions.
 * It also covers @-mentions and the address list. The phone is signed in through
 * ChatScreensTest.signIn, while other members act through post and session against the stub chat
 * server, and inbox and membersAs read back what the server holds. Groups created here are
 * recorded in made; after each test the chat SDK is unloaded and all four seed users leave those
 * groups. Sleeps cover screens that ignore quick repeated taps.
 */
package com.zj.mobile.bingo.im;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.ui.RKCloudChatAddressListActivity;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.ui.ChooseAiTeMemberActivity;
import com.zj.mobile.bingo.ui.ContactCardTest;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.PersonDetailActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.server.StubServer;

import static com.zj.mobile.bingo.im.ChatScreensTest.post;
import static com.zj.mobile.bingo.im.ChatScreensTest.session;
import static com.zj.mobile.bingo.im.ChatScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chat settings, the @-member picker and the address list, behind a chat login. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** the groups a test made, left by everyone afterwards (the chat server then drops them) */
    static final java.util.List<String> made = new java.util.ArrayList<>();

    @After
    public void logout() throws Exception {
        // Unloads the phone's chat SDK before the seed users' clients log in.
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
        // Every seed user leaves every recorded group, including groups he is not in. Replies are
        // ignored; only an HTTP error status or a non-JSON reply would throw here.
        for (String user : new String[] {"zhangsan", "lisi", "wangwu", "zhaoliu"}) {
            String ss = session(user);
            for (String gid : made) {
                post("leaveGroup.do", "ss", ss, "gid", gid);
            }
        }
        // made is static and shared by all tests, so clearing it keeps the next teardown to that
        // test's own groups.
        made.clear();
    }

    /** zhangsan logged in on the login screen, his chat up: the main screen (its messages tab). */
    static MainActivity login() throws Exception {
        // The main screen with its messages tab in front.
        return ChatScreensTest.signIn().get();
    }

    /**
     * The member picker as the intent opens it (once the login's sync has brought these users to the
     * phone): the users with these ids ticked, then its confirm button.
     */
    static Intent picked(Intent pick, String... ids) throws Exception {
        // The picker lists users from the local store, so it is built only after every requested
        // id has been synced; otherwise the ticked rows could be missing.
        waitFor(() -> Arrays.stream(ids).allMatch(id -> new ChatDatabaseDao().findUserInfo(id) != null));
        CreateNewGroupMemberActivity picker = Robolectric.buildActivity(CreateNewGroupMemberActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_list);
        // Clicks the adapter's view of each row whose user id is in ids. Ids that are not in the
        // list are skipped without error.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList(ids).contains(((UserInfo) list.getAdapter().getItem(i)).getId())) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        // Confirming sets the picker's result intent, which the caller hands back to the activity
        // that opened it.
        picker.findViewById(R.id.tv_ok).performClick();
        return shadowOf(picker).getResultIntent();
    }

    /** The group chat that opens once the chat server made a group and the app server recorded it. */
    static String openedGroup() throws Exception {
        // A one-element array, so the lambda (which may only capture effectively final locals) can
        // store the id.
        String[] gid = new String[1];
        waitFor(() -> {
            // Each poll takes the next intent started through the application; intents without
            // group_id are consumed and dropped.
            Intent next = shadowOf((Application) ChatApplication.getContext()).getNextStartedActivity();
            if (next != null && next.hasExtra("group_id")) {
                gid[0] = next.getStringExtra("group_id");
            }
            return gid[0] != null;
        });
        // Recorded so the teardown has every member leave the group.
        made.add(gid[0]);
        return gid[0];
    }

    /**
     * A group made from the chat with 李四, which his card (the contacts tab's first frequent contact)
     * opens: its settings' "+1" picks the others; the group's id.
     */
    public static String newGroup(MainActivity main, String others) throws Exception {
        // Opens the first frequent contact's card; the chat id asserted below requires that
        // contact to be u1002.
        PersonDetailActivity card = ContactCardTest.firstCard(ContactCardTest.withFrequents(main));
        Thread.sleep(1100);   // taps within a second of the last are ignored
        card.findViewById(R.id.item_msg).performClick();
        Intent open = shadowOf(card).getNextStartedActivity();
        assertEquals("u1002", open.getStringExtra("chat_id"));
        RKCloudChatMsgActivity chat = Robolectric.buildActivity(RKCloudChatMsgActivity.class, open).setup().get();
        chat.findViewById(R.id.tv_more).performClick();
        RKCloudChatSingleManageActivity single = Robolectric.buildActivity(RKCloudChatSingleManageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) single.findViewById(R.id.gridview);
        // The "+1" cell is found by its adapter item, because its position depends on how many
        // members come before it.
        grid.performItemClick(null, cell(grid, "+1"), 0);
        Intent pick = shadowOf(single).getNextStartedActivity();
        // Delivers the picker's result as RESULT_OK. others is a comma-separated id list, so
        // "u1003" adds one user and "u1003,u1004" adds two.
        shadowOf(single).receiveResult(pick, Activity.RESULT_OK, picked(pick, others.split(",")));
        // The group id comes from the chat intent that opens once the group exists.
        return openedGroup();
    }

    /** What waits for a user on the chat server (fetched as his own client, by his login name). */
    static String inbox(String login) throws Exception {
        // Fetches up to 200 waiting messages from offset 0 and returns the "msg" array as JSON
        // text, which callers search with contains.
        return post("getMessage.do", "ss", session(login), "sl", "0", "l", "200").getJSONObject("result").getJSONArray("msg").toString();
    }

    static JSONArray membersOf(String gid) throws Exception {
        // Reads the members through another seed user's session rather than the phone's.
        return membersAs(session("wangwu"), gid);
    }

    static java.util.List<String> sorted(String accounts) {
        // Splits a comma-separated id list and sorts it, so comparisons ignore server order:
        // "u1003,u1001" gives [u1001, u1003].
        java.util.List<String> list = new java.util.ArrayList<>(Arrays.asList(accounts.split(",")));
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * A group's chat from its row on the messages tab, which shows the name the app keeps for the
     * group (a meeting group's title), else the chat's.
     */
    static ActivityController<RKCloudChatMsgActivity> groupChat(MainActivity main, String gid) throws Exception {
        // The tab only has a row for the group once the chat session, the prefs and the group's
        // chat record are all in place.
        waitFor(() -> SdkSession.isInitialized() && AppPrefs.isInitialized() && ChatBase.getInstance(null).queryChat(gid) != null);
        MyGroupInfo kept = new ChatDatabaseDao().queryFirst(DatabaseHelper.allGroupTable, MyGroupInfo.class, "gid=?", new String[]{gid}, null, null, null);
        // Prefers the group name stored in the app's group table, and falls back to the chat
        // engine's name when the group is not there.
        String name = kept != null ? kept.getGname() : ChatBase.getInstance(null).queryChat(gid).getChatName();
        Thread.sleep(600);   // the rows ignore a tap within 500 ms of the last one
        // Tab 0 is the messages tab; its row for the group is found by this name.
        return ChatScreensTest.openFromTab(LoginActivityTest.tab(main, 0), name);
    }

    /** A group's settings, from its chat. */
    public static RKCloudChatGroupManageActivity openSettings(MainActivity main, String gid) throws Exception {
        RKCloudChatGroupManageActivity settings = settingsOver(groupChat(main, gid));
        // Confirms that the settings page was opened for this group.
        assertEquals(gid, settings.getIntent().getStringExtra("group_chatid"));
        return settings;
    }

    /** The settings page over its chat, which is paused behind it as the phone does. */
    static RKCloudChatGroupManageActivity settingsOver(ActivityController<RKCloudChatMsgActivity> chat) {
        chat.get().findViewById(R.id.tv_more).performClick();
        // The chat is paused as if covered, before the settings page is built from the intent its
        // button started.
        chat.pause();
        return Robolectric.buildActivity(RKCloudChatGroupManageActivity.class, shadowOf(chat.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * Linear search for the position whose adapter item equals id, which is a user id or
     * "+1"/"-1". It returns −1 when the item is absent, and tests use that to check that a cell is
     * gone.
     */
    static int cell(GridView grid, String id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (id.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    static void confirm() {
        // Acts on the most recently shown dialog, so it must be called right after the dialog
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /**
     * Depth-first search for the first EditText in the view tree, or null if there is none. The
     * loop ends at once for any view that is not a ViewGroup.
     */
    static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void groupSettingsAddKickRenameAndDissolveReachTheOtherMembers() throws Exception {
        MainActivity main = login();
        // The group holds the signed-in user, the chat partner u1002 and the added u1003.
        String gid = newGroup(main, "u1003");
        RKCloudChatGroupManageActivity settings = openSettings(main, gid);
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // the three members, then the owner's "-1" (remove) and "+1" (add)
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // names as the app server told the members
        waitFor(() -> "李四".equals(((TextView) grid.getAdapter().getView(cell(grid, "u1002"), null, grid).findViewById(R.id.name)).getText().toString()));

        // Opening the add picker passes the current members, comma-separated, in exist_accounts.
        grid.performItemClick(null, cell(grid, "+1"), 0);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Arrays.asList("u1001", "u1002", "u1003"), sorted(pick.getStringExtra("exist_accounts")));
        // Adds u1004, so the grid grows from 5 to 6 cells.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, picked(pick, "u1004"));
        waitFor(() -> grid.getAdapter().getCount() == 6 && cell(grid, "u1004") >= 0);
        // The added user's inbox on the server holds an entry for this group.
        assertTrue(inbox("zhaoliu").contains("\"group\":\"" + gid + "\""));

        // After "-1", clicking a member cell picks u1002 for removal and the dialog confirms it.
        grid.performItemClick(null, cell(grid, "-1"), 0);
        grid.performItemClick(null, cell(grid, "u1002"), 0);
        confirm();
        waitFor(() -> cell(grid, "u1002") < 0 && grid.getAdapter().getCount() == 5);
        // The server's member list agrees that u1002 is gone.
        assertEquals(Arrays.asList("u1001", "u1003", "u1004"), sorted(membersOf(gid).join(",").replace("\"", "")));
        // The removed member's inbox records his leaving.
        assertTrue(inbox("lisi").contains("\"leave\":\"u1002\""));

        settings.findViewById(R.id.layout_groupremark).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // a blank name can't be confirmed
        editTextIn(rename.getWindow().getDecorView()).setText("  ");
        // Whitespace-only input counts as blank, so the positive button stays disabled.
        assertTrue(!rename.findViewById(R.id.positiveButton).isEnabled());
        editTextIn(rename.getWindow().getDecorView()).setText("周会群");
        confirm();
        // The settings page finishes after a successful rename.
        waitFor(settings::isFinishing);
        // The new name reaches the chat engine's record asynchronously.
        waitFor(() -> "周会群".equals(ChatBase.getInstance(null).queryChat(gid).getChatName()));
        // The other members are told the new name through their inboxes.
        assertTrue(inbox("wangwu").contains("\"gname\":\"周会群\""));

        // the owner's quit dissolves the group: gone for the others too
        settings = openSettings(main, gid);
        // For the owner, the quit button reads as dissolve.
        assertEquals("解散群", ((TextView) settings.findViewById(R.id.quit)).getText().toString());
        settings.findViewById(R.id.quit).performClick();
        confirm();
        waitFor(settings::isFinishing);
        // Dissolving removes the group's chat record from the phone.
        assertNull(ChatBase.getInstance(null).queryChat(gid));
        assertTrue(inbox("wangwu").contains("\"ltype\":3"));
        // Querying the dissolved group now returns opcode 3004 instead of a member list.
        assertEquals(3004, post("getGroupMemberInfo.do", "ss", session("wangwu"), "gid", gid).getInt("opcode"));
    }

    @Test
    public void onlyTheOwnerRemovesMembersAndQuittingDropsTheChat() throws Exception {
        MainActivity main = login();
        // lisi's group with this user in it
        String gid = lisisGroup("午饭群", "u1001");
        // The owner's session, reused for his group message and for the final member check.
        String ss = session("lisi");
        waitFor(() -> ChatBase.getInstance(null).queryChat(gid) != null);
        RKCloudChatGroupManageActivity settings = openSettings(main, gid);
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // This user is a member but not the owner; the grid settles at 3 cells, none of them "-1".
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // an ordinary group: no meeting QR code or check-in entries
        assertEquals(View.GONE, settings.findViewById(R.id.layout_qr_code).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_sign_in_statistics).getVisibility());
        assertEquals(-1, cell(grid, "-1"));
        assertEquals("删除并退出", ((TextView) settings.findViewById(R.id.quit)).getText().toString());

        // top, clear and background are this phone's own
        settings.findViewById(R.id.settop).performClick();
        assertTrue(ChatBase.getInstance(null).queryChat(gid).isTop());
        // A message from the owner, so clearing has something to remove.
        post("sendGroupMessage.do", "ss", ss, "gid", gid, "mime", "text", "id", "gset-1", "text", "十二点出发");
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg("gset-1") != null);
        settings.findViewById(R.id.layout_clearmsg).performClick();
        confirm();
        // Checked right after confirming with no wait: the group's local messages are already
        // gone.
        assertEquals(0, ChatBase.getInstance(null).queryLatestLocalChatMsgs(gid, 10).size());

        settings.findViewById(R.id.layout_setbgimg).performClick();
        // The background screen receives the group's chat id under intent_key_chatid.
        Intent setBg = shadowOf(settings).getNextStartedActivity();
        assertEquals(gid, setBg.getStringExtra("intent_key_chatid"));
        RKCloudChatSetMsgBgActivity bg = Robolectric.buildActivity(RKCloudChatSetMsgBgActivity.class, setBg).setup().get();
        // A 4×4 PNG written to the cache dir serves as the picture returned from the album.
        java.io.File picture = new java.io.File(ChatApplication.getContext().getCacheDir(), "bg.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        bg.findViewById(R.id.layout_select_album).performClick();
        // The album's result carries the file path in PhotoPicker.EXTRA_RESULT.
        shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(com.zj.mobile.bingo.ui.PhotoPicker.EXTRA_RESULT, new java.util.ArrayList<>(Arrays.asList(picture.getPath()))));
        // the chat engine keeps its own copy of the picture
        assertTrue(ChatBase.getInstance(null).queryChat(gid).getBgImgPath().contains("bgs"));
        // Handing the background screen's result back to the settings page makes the page finish.
        shadowOf(settings).receiveResult(setBg, Activity.RESULT_OK, shadowOf(bg).getResultIntent());
        assertTrue(settings.isFinishing());

        settings = openSettings(main, gid);
        settings.findViewById(R.id.quit).performClick();
        confirm();
        waitFor(settings::isFinishing);
        assertNull(ChatBase.getInstance(null).queryChat(gid));
        // Quitting as a plain member only leaves the group: the server still lists the owner
        // u1002.
        assertEquals("[\"u1002\"]", membersAs(ss, gid).toString());
    }

    @Test
    public void removedByTheOwnerTheOpenSettingsPageAndTheChatBehindItClose() throws Exception {
        MainActivity main = login();
        String gid = lisisGroup("周报群", "u1001,u1003");
        ActivityController<RKCloudChatMsgActivity> chat = groupChat(main, gid);
        // a rename on the settings page: the chat behind it takes the new title
        RKCloudChatGroupManageActivity settings = settingsOver(chat);
        // The rename dialog is opened from the settings page that covers the paused chat.
        settings.findViewById(R.id.layout_groupremark).performClick();
        editTextIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("周报会");
        confirm();
        // Waits until the settings page has finished and the chat record holds the new name.
        waitFor(() -> settings.isFinishing() && "周报会".equals(ChatBase.getInstance(null).queryChat(gid).getChatName()));
        // Resuming the chat, as when returning to it, refreshes its title.
        chat.resume();
        assertEquals("周报会", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());

        // A second settings page over the same chat, still open while the owner removes this user.
        RKCloudChatGroupManageActivity again = settingsOver(chat);
        post("kickFromGroup.do", "ss", session("lisi"), "gid", gid, "member", "u1001");
        // The open settings page closes on its own when the removal arrives.
        waitFor(again::isFinishing);
        assertEquals("您已被群主移出该群", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The removal also deletes the group's chat record from the phone.
        assertNull(ChatBase.getInstance(null).queryChat(gid));
        chat.resume();
        // The chat underneath is checked for finishing only after it has been resumed.
        assertTrue(chat.get().isFinishing());
    }

    @Test
    public void dissolvedByTheOwnerTheOpenChatCloses() throws Exception {
        MainActivity main = login();
        String gid = lisisGroup("出差群", "u1001,u1003");
        RKCloudChatMsgActivity chat = groupChat(main, gid).get();
        // the owner's leaving dissolves the group
        post("leaveGroup.do", "ss", session("lisi"), "gid", gid);
        // The open chat closes itself and shows the same toast as after a removal.
        waitFor(chat::isFinishing);
        assertEquals("您已被群主移出该群", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherMembersRenameShowsInTheOpenChat() throws Exception {
        MainActivity main = login();
        String gid = lisisGroup("周会群", "u1001,u1003");
        TextView title = (TextView) groupChat(main, gid).get().findViewById(R.id.tv_title);
        assertEquals("周会群", title.getText().toString());
        // A rename posted by another member's client, not by this phone.
        post("updateGroupInfo.do", "ss", session("wangwu"), "gid", gid, "gname", "王五改的名");
        // The open chat's title follows the rename without being reopened.
        waitFor(() -> "王五改的名".equals(title.getText().toString()));
    }

    @Test
    public void aMemberRemovedByTheOwnerLeavesTheOpenSettingsPagesGrid() throws Exception {
        MainActivity main = login();
        String gid = lisisGroup("周报群", "u1001,u1003");
        GridView grid = (GridView) openSettings(main, gid).findViewById(R.id.gridview);
        // The grid first has to show u1003 before the removal is sent.
        waitFor(() -> cell(grid, "u1003") >= 0);
        post("kickFromGroup.do", "ss", session("lisi"), "gid", gid, "member", "u1003");
        // u1003 leaves the grid while u1002 stays.
        waitFor(() -> cell(grid, "u1003") < 0 && cell(grid, "u1002") >= 0);
    }

    /** A group lisi made through the stand-in with these members (user ids) beside him: its id. */
    static String lisisGroup(String name, String members) throws Exception {
        // Created on the server through the other user's client and recorded for teardown; members
        // is a comma-separated id list.
        String gid = post("createGroup.do", "ss", session("lisi"), "gname", name, "members", members).getString("gid");
        made.add(gid);
        return gid;
    }

    static JSONArray membersAs(String ss, String gid) throws Exception {
        // The "result" array of the member query, as seen by whichever session ss is given.
        return post("getGroupMemberInfo.do", "ss", ss, "gid", gid).getJSONArray("result");
    }

    @Test
    public void atInAGroupChatPicksAMemberAndTheMessageReachesThem() throws Exception {
        MainActivity main = login();
        // 李四 writes in the seed's group of three (研发项目组), whose members the phone knows from the
        // login's group sync
        String gid = "7";
        // A message into the existing group makes its chat appear on the phone. The wait also
        // needs u1003's user record, since the picker shows member names.
        post("sendGroupMessage.do", "ss", session("lisi"), "gid", gid, "mime", "text", "id", "at-0", "text", "需求评审");
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg("at-0") != null && new ChatDatabaseDao().findUserInfo("u1003") != null);
        RKCloudChatMsgActivity chat = groupChat(main, gid).get();
        EditText input = (EditText) chat.findViewById(R.id.msgcontent);
        // Typing "@" into the input opens the member picker.
        input.getText().append("@");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(gid, pick.getStringExtra("group_chatid"));

        org.robolectric.android.controller.ActivityController<ChooseAiTeMemberActivity> picker =
                Robolectric.buildActivity(ChooseAiTeMemberActivity.class, pick).setup();
        ListView list = (ListView) picker.get().findViewById(R.id.lv_members);
        // the other two members (this user is left out)
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The row is found by its display name rather than by a fixed position.
        int lisi = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("李四".equals(((com.calvodor.chat.demo.entity.ContactEntity) list.getAdapter().getItem(i)).getShowName())) {
                lisi = i;
            }
        }
        list.getAdapter().getView(lisi, null, list).performClick();
        // Picking a member finishes the picker straight away.
        assertTrue(picker.get().isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // The input holds exactly the mention and a trailing space, so the typed "@" is not
        // doubled.
        assertEquals("@李四 ", input.getText().toString());

        input.append("明天开会");
        chat.findViewById(R.id.btn_send).performClick();
        // The message with the mention reaches the mentioned user's inbox on the server.
        waitFor(() -> inbox("lisi").contains("@李四 明天开会"));
    }

    @Test
    public void addressListShowsThePhonesContactsByLetterFindsAndOpensAChat() throws Exception {
        // A group with u1003 is made first, and the address list needs that user stored, hence the
        // wait below.
        newGroup(login(), "u1003");
        waitFor(() -> new ChatDatabaseDao().findUserInfo("u1003") != null);
        RKCloudChatAddressListActivity book = Robolectric.buildActivity(RKCloudChatAddressListActivity.class,
                new Intent(ChatApplication.getContext(), RKCloudChatAddressListActivity.class)).setup().get();
        ListView list = (ListView) book.findViewById(R.id.add_listview);
        // At least the letter headers and the contacts under them.
        waitFor(() -> list.getAdapter().getCount() >= 3);
        // 李四 (L) before 王五 (W), each under its letter
        View first = list.getAdapter().getView(0, null, list);
        // The first row carries its letter header.
        assertEquals("L", ((TextView) first.findViewById(R.id.categoryname)).getText().toString());

        ((EditText) book.findViewById(R.id.searchedittext)).setText("王");
        // Filtering leaves a single row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // While a search is showing, the group zone is hidden.
        assertEquals(View.GONE, book.findViewById(R.id.layout_groupzone).getVisibility());
        list.performItemClick(null, 0, 0);
        // The chat is started through the application context, not the address list activity.
        Intent open = shadowOf((Application) ChatApplication.getContext()).getNextStartedActivity();
        assertEquals("u1003", open.getStringExtra("chat_id"));
    }

    @Test
    public void addressListRowsKeepTheirSearchMarkWhileTheNextSearchRuns() throws Exception {
        login();
        // The address list can only show the user once his record is stored.
        waitFor(() -> new ChatDatabaseDao().findUserInfo("u1002") != null);
        RKCloudChatAddressListActivity book = Robolectric.buildActivity(RKCloudChatAddressListActivity.class,
                new Intent(ChatApplication.getContext(), RKCloudChatAddressListActivity.class)).setup().get();
        ListView list = (ListView) book.findViewById(R.id.add_listview);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        EditText search = (EditText) book.findViewById(R.id.searchedittext);
        search.setText("李");
        // The first search leaves a single marked row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A second search starts, but its result has not yet reached the list when the row is
        // drawn again.
        search.setText("张");
        Thread.sleep(500);   // the search runs on its own thread; its result waits for the main thread
        // the row still on screen is drawn again: 李四 with his mark
        CharSequence name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText();
        // The row still shows the earlier result, with exactly one highlight span on its first
        // character.
        assertEquals("李四", name.toString());
        assertTrue(name instanceof android.text.Spanned
                && ((android.text.Spanned) name).getSpans(0, 1, android.text.style.BackgroundColorSpan.class).length == 1);
    }

    @Test
    public void addressListIsDrawnAndItsLetterBarTakesATouch() throws Exception {
        login();
        RKCloudChatAddressListActivity book = Robolectric.buildActivity(RKCloudChatAddressListActivity.class,
                new Intent(ChatApplication.getContext(), RKCloudChatAddressListActivity.class)).setup().get();
        View screen = book.getWindow().getDecorView();
        // Draws the whole window into an off-screen bitmap of its size; createBitmap throws if the
        // window's width or height is zero.
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        View bar = book.findViewById(R.id.sidebar);
        long t = android.os.SystemClock.uptimeMillis();
        // A down at (10, 100) on the letter bar, followed by an up at the same point 50 ms later.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
        // After the up, the selected-letter overlay is hidden again.
        assertEquals(View.GONE, book.findViewById(R.id.selectedalpha).getVisibility());
    }
}
