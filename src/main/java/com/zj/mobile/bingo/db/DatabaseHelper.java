/*
 * Opens and versions a per-user SQLCipher database for the app. The file is named after the
 * current user id, and the schema version comes from the app's version code. A single helper is
 * cached behind getInstance, and clearInstance drops it so the next call builds one for whichever
 * user is stored at that point. On a new file, onCreate builds every table in one transaction,
 * partly through createNoticeAndMeetingTables. On a version bump, onUpgrade walks a fall-through
 * switch from the old version and applies each later schema step in order. Each SQL statement is
 * written twice: once routed through NBSSQLiteInstrumentation when the object is an android
 * SQLiteDatabase, and once as a plain execSQL call.
 */
package com.zj.mobile.bingo.db;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends the SQLCipher SQLiteOpenHelper, so the databases it hands out are net.sqlcipher
 * SQLiteDatabase objects opened with a password. The table-name fields below are public static
 * strings for callers, but the DDL in this class writes the same names as literals, so changing a
 * field alone does not rename a table.
 */
@NBSInstrumented
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Cached helper shared by getInstance. It is volatile so that the unlocked read in the
	 * double-checked test sees a fully constructed object published by another thread.
	 */
	private static volatile DatabaseHelper instance = null;

	/**
	 * 用户信息表
	 */
	public static String usersInfoTable = "tb_users_info";
	/**
	 * 好友信息表
	 */
	public static String friendsInfoTable = "tb_friends_info";
	/**
	 * 我创建的群组
	 */
	public static String myGroupTable = "tb_mygroup";
	/**
	 * 我加入的群组
	 */
	public static String allGroupTable = "tb_allgroup";
	/**
	 * 部门信息表
	 */
	public static String organizationTable = "tb_organization";
	/**
	 * 会议室的表
	 */
	public static String meetRoomTable = "tb_meetRoom";
	/**
	 * Table mapping userId to a newPath string, with no unique constraint, so several rows may
	 * share one userId and inserts never conflict on it.
	 */
	public static String imgHeadPathTable = "tb_imgHeadPath";
	/**
	 * 系统消息表
	 */
	public static String sysMsgTable = "tb_sysMsg";
	/**
	 * 公告表
	 */
	public static String companyNoticeTable = "tb_company_notice";
	/**
	 * 通话记录表
	 */
	public static String callRecordsTable = "tb_callrecords";
	/**
	 * 公众账号列表
	 */
	public static String serviceListTimestampTable = "tb_service_listTimestamp";
	/**
	 * 详情相关列表
	 */
	public static String serviceInfoMsgTable = "tb_service_info_msg";
	/**
	 * 推送消息列表
	 */
	public static String serviceMsgTable = "tb_service_msg";
	/**
	 * 菜单相关列表 
	 */
	public static String menuListTable = "tb_menu_list";
	/**
	 * 朋友圈相关列表
	 */
	public static String addedMsgOrLikeTable = "tb_added_msgorlike";
	/**
	 * tb_app_store and tb_my_app each keep appid as NOT NULL UNIQUE, and tb_app_msg keeps msgId as
	 * NOT NULL UNIQUE, so re-inserting the same key conflicts instead of adding a row.
	 */
	public static String appStoreTable = "tb_app_store";
	public static String myAppTable = "tb_my_app";
	public static String appMsgTable = "tb_app_msg";
	/**
	 * Recent email addresses, unique by address. Fresh files get the time column in onCreate;
	 * upgraded files gain it in the case 6 to 11 step.
	 */
	public static String recentEmailAddressTable = "tb_recent_email_Address";

	/**
	 * 黑白名单
	 * */
	public static String whiteListTable = "tb_white_list";

	/**
	 * Shared by all helpers and rewritten by every constructor call: empty when
	 * AppConfig.debugMode is set, otherwise encryportal. Because it is static and mutable, it
	 * holds the value from the most recent construction rather than from any particular instance.
	 */
	public static String dbEncryptionPrefix = "";

	private static boolean initialized = false;

	/**
	 * Builds the file name from AppPrefs.getUserId() at construction time; for example, a stored
	 * id of 1001 gives iportal_1001.db. The app's version code is passed as the schema version, so
	 * opening an existing file whose stored version is lower triggers onUpgrade. No cursor factory
	 * is passed.
	 */
	public DatabaseHelper(Context context) {
		super(context, "iportal_" 
				+ AppPrefs.getUserId() + ".db", null,
				DeviceUtil.getVersionCode(context));
		// The prefix is chosen from the build-wide debug flag on every construction, overwriting
		// whatever an earlier helper stored.
		if (AppConfig.debugMode){
			dbEncryptionPrefix = "";
		}else{
			dbEncryptionPrefix = "encryportal";
		}
		// Recomputes the name from AppPrefs instead of reusing the string given to super, so both
		// reads of the stored user id happen moments apart.
		LogUtil.error("dbName = " +"iportal_" 
				+ AppPrefs.getUserId() + ".db");
		// Loads SQLCipher's native libraries, which must be in place before any database is opened
		// through this helper. The constructor is the only place in this class that does this.
		SQLiteDatabase.loadLibs(context);
	}



	/**
	 * Double-checked locking: the unlocked null test avoids taking the class lock on every call,
	 * and the second test inside the lock stops two racing threads from both constructing. Only
	 * the first caller's Context is used; later contexts are ignored until clearInstance resets
	 * the cache. Because the user id is read during construction, a change of user keeps the old
	 * file until the cache is cleared.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					// Construction reads AppPrefs and loads native libraries, so under the lock it
					// runs at most once per cache cycle.
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Only nulls the shared reference, without taking the class lock. The next getInstance builds
	 * a fresh helper that reads the user id and debug flag again. Nothing is called on the
	 * previous helper, so any database it opened is left as it was.
	 */
	public void clearInstance() {
		DatabaseHelper.instance = null;
	}



	/**
	 * Runs for a file with no stored version. All statements share one transaction: if a
	 * net.sqlcipher SQLException escapes any of them, the catch logs it, setTransactionSuccessful
	 * is skipped, and endTransaction in finally rolls back every table created so far. Exceptions
	 * of other types still pass through finally, so the transaction is closed before they
	 * propagate.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.beginTransaction();
		try{
			// Casting through Object lets the instanceof test against the platform class compile
			// even though the declared type is the SQLCipher class. Both branches carry the same
			// SQL text, so any schema edit must be made in both copies.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_organization"
						+ "(_id integer primary key autoincrement,"
						+ "parent_id varchar(50),"
						+ "name varchar(50),"
						+ "id varchar(50) NOT NULL UNIQUE,"
						+ "parent_ids varchar(200),"
						+ "del_flag varchar(2)"
						+ ")");
			} else {
				// A plain CREATE TABLE without IF NOT EXISTS: if the table already exists this
				// throws, and the outer catch rolls back the whole creation. id is NOT NULL
				// UNIQUE, so inserting a second row with the same id fails.
				database.execSQL("CREATE TABLE "
						+ "tb_organization"
						+ "(_id integer primary key autoincrement,"
						+ "parent_id varchar(50),"
						+ "name varchar(50),"
						+ "id varchar(50) NOT NULL UNIQUE,"
						+ "parent_ids varchar(200),"
						+ "del_flag varchar(2)"
						+ ")");
			}
			// uid, mid and flag are part of the fresh schema here, while upgraded files get them
			// in the case 20 step of onUpgrade. Both places must agree whenever a column is added.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_users_info"
						+ "(_id integer primary key autoincrement,"
						+ "sex varchar(20),"
						+ "mobile varchar(50),"
						+ "photo varchar(200),"
						+ "office_id varchar(200),"
						+ "office_parent_id varchar(200),"
						+ "office_name varchar(50),"
						+ "phone varchar(50),"
						+ "company_name varchar(50),"
						+ "office_parentIds varchar(200),"
						+ "name varchar(50),"
						+ "id varchar(50) NOT NULL UNIQUE,"
						+ "email varchar(50),"
						+ "remarks varchar(50),"
						+ "initial varchar(10),"
						+ "nagda varchar(20),"
						+ "initialnum varchar(20),"
						+ "nagdanum varchar(30),"
						+ "companyId varchar(50),"
						+ "login_flag varchar(2),"
						+ "login_name varchar(50),"
						+ "user_type varchar(2),"
						+ "del_flag varchar(2),"
						+ "uid varchar(50),"
						+ "mid varchar(50),"
						+ "flag varchar(50)"
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_users_info"
						+ "(_id integer primary key autoincrement,"
						+ "sex varchar(20),"
						+ "mobile varchar(50),"
						+ "photo varchar(200),"
						+ "office_id varchar(200),"
						+ "office_parent_id varchar(200),"
						+ "office_name varchar(50),"
						+ "phone varchar(50),"
						+ "company_name varchar(50),"
						+ "office_parentIds varchar(200),"
						+ "name varchar(50),"
						+ "id varchar(50) NOT NULL UNIQUE,"
						+ "email varchar(50),"
						+ "remarks varchar(50),"
						+ "initial varchar(10),"
						+ "nagda varchar(20),"
						+ "initialnum varchar(20),"
						+ "nagdanum varchar(30),"
						+ "companyId varchar(50),"
						+ "login_flag varchar(2),"
						+ "login_name varchar(50),"
						+ "user_type varchar(2),"
						+ "del_flag varchar(2),"
						+ "uid varchar(50),"
						+ "mid varchar(50),"
						+ "flag varchar(50)"
						+ ")");
			}
			// mobile is created here for fresh files and added by the case 18 and 19 step for
			// older ones. fre_user_id is the unique key.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_friends_info"
						+ "(_id integer primary key autoincrement,"
						+ "fre_user_id varchar(50) NOT NULL UNIQUE,"
						+ "name varchar(50),"
						+ "photo varchar(500),"
						+ "headchar varchar(50),"
						+ "email varchar(50),"
						+ "sex varchar(10),"
						+ "position varchar(50),"
						+ "mobile varchar(20)"
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_friends_info"
						+ "(_id integer primary key autoincrement,"
						+ "fre_user_id varchar(50) NOT NULL UNIQUE,"
						+ "name varchar(50),"
						+ "photo varchar(500),"
						+ "headchar varchar(50),"
						+ "email varchar(50),"
						+ "sex varchar(10),"
						+ "position varchar(50),"
						+ "mobile varchar(20)"
						+ ")");
			}
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_imgHeadPath"
						+ "(_id integer primary key autoincrement,"
						+ "userId varchar(50),"
						+ "newPath varchar(200)"
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_imgHeadPath"
						+ "(_id integer primary key autoincrement,"
						+ "userId varchar(50),"
						+ "newPath varchar(200)"
						+ ")");
			}
			// This card-scan table has no matching name field in the class; its name appears only
			// inside these two statements.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE tb_cardscan"
						+ "(_id integer primary key autoincrement,"
						+ "initial varchar(20),"
						+ "name varchar(20),"
						+ "title varchar(20),"
						+ "tel varchar(20),"
						+ "mobile varchar(20),"
						+ "fax varchar(30),"
						+ "email varchar(30),"
						+ "comp varchar(50),"
						+ "dept varchar(20),"
						+ "degree varchar(20),"
						+ "addr varchar(30),"
						+ "post varchar(20),"
						+ "mbox varchar(20),"
						+ "htel varchar(20),"
						+ "web varchar(20),"
						+ "im varchar(20),"
						+ "numOther varchar(20),"
						+ "other varchar(20),"
						+ "extTel varchar(20))");
			} else {
				database.execSQL("CREATE TABLE tb_cardscan"
						+ "(_id integer primary key autoincrement,"
						+ "initial varchar(20),"
						+ "name varchar(20),"
						+ "title varchar(20),"
						+ "tel varchar(20),"
						+ "mobile varchar(20),"
						+ "fax varchar(30),"
						+ "email varchar(30),"
						+ "comp varchar(50),"
						+ "dept varchar(20),"
						+ "degree varchar(20),"
						+ "addr varchar(30),"
						+ "post varchar(20),"
						+ "mbox varchar(20),"
						+ "htel varchar(20),"
						+ "web varchar(20),"
						+ "im varchar(20),"
						+ "numOther varchar(20),"
						+ "other varchar(20),"
						+ "extTel varchar(20))");
			}
			// Call records have no unique column besides _id, so every insert adds a new row.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_callrecords"
						+ "(_id integer primary key autoincrement,"
						+ "mid varchar(50),"
						+ "flag varchar(50),"
						+ "photo varchar(500),"
						+ "userName varchar(200),"
						+ "callMode varchar(20),"
						+ "name varchar(20),"
						+ "mobile varchar(20),"
						+ "callBeginTime varchar(20),"
						+ "userId varchar(500),"
						+ "callTime varchar(20),"
						+ "callType varchar(20),"
						+ "numType varchar(10)"
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_callrecords"
						+ "(_id integer primary key autoincrement,"
						+ "mid varchar(50),"
						+ "flag varchar(50),"
						+ "photo varchar(500),"
						+ "userName varchar(200),"
						+ "callMode varchar(20),"
						+ "name varchar(20),"
						+ "mobile varchar(20),"
						+ "callBeginTime varchar(20),"
						+ "userId varchar(500),"
						+ "callTime varchar(20),"
						+ "callType varchar(20),"
						+ "numType varchar(10)"
						+ ")");
			}
			// gid is the unique key. del_flag is present from creation here and added by the case
			// 21 step for older files.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_mygroup"
						+ "(_id integer primary key autoincrement,"
						+ "gid varchar(80) NOT NULL UNIQUE,"
						+ "name varchar(80),"
						+ "extension varchar(200),"
						+ "icon varchar(200),"
						+ "authSetting varchar(200),"
						+ "remark varchar(200),"
						+ "qrcode varchar(100),"
						+ "meetInvite varchar(200),"
						+ "notice varchar(200),"
						+ "specialty varchar(5),"
						+ "msgSetting varchar(50),"
						+ "del_flag varchar(2)"//群聊是否删除（被解散）
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_mygroup"
						+ "(_id integer primary key autoincrement,"
						+ "gid varchar(80) NOT NULL UNIQUE,"
						+ "name varchar(80),"
						+ "extension varchar(200),"
						+ "icon varchar(200),"
						+ "authSetting varchar(200),"
						+ "remark varchar(200),"
						+ "qrcode varchar(100),"
						+ "meetInvite varchar(200),"
						+ "notice varchar(200),"
						+ "specialty varchar(5),"
						+ "msgSetting varchar(50),"
						+ "del_flag varchar(2)"//群聊是否删除（被解散）
						+ ")");
			}
			// Same column list as tb_mygroup. The two tables are kept separate but share the
			// upgrade step that adds del_flag.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_allgroup"
						+ "(_id integer primary key autoincrement,"
						+ "gid varchar(80) NOT NULL UNIQUE,"
						+ "name varchar(80),"
						+ "extension varchar(200),"
						+ "icon varchar(200),"
						+ "authSetting varchar(200),"
						+ "remark varchar(200),"
						+ "qrcode varchar(100),"
						+ "meetInvite varchar(200),"
						+ "notice varchar(200),"
						+ "specialty varchar(5),"
						+ "msgSetting varchar(50),"
						+ "del_flag varchar(2)"//群聊是否删除（被解散）
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_allgroup"
						+ "(_id integer primary key autoincrement,"
						+ "gid varchar(80) NOT NULL UNIQUE,"
						+ "name varchar(80),"
						+ "extension varchar(200),"
						+ "icon varchar(200),"
						+ "authSetting varchar(200),"
						+ "remark varchar(200),"
						+ "qrcode varchar(100),"
						+ "meetInvite varchar(200),"
						+ "notice varchar(200),"
						+ "specialty varchar(5),"
						+ "msgSetting varchar(50),"
						+ "del_flag varchar(2)"//群聊是否删除（被解散）
						+ ")");
			}
			// id is UNIQUE but not NOT NULL, so SQLite allows several rows to hold a null id.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_meetRoom"
						+ "(_id integer primary key autoincrement,"
						+ "address varchar(80),"
						+ "phone varchar(30),"
						+ "id integer UNIQUE,"
						+ "sort integer,"
						+ "meet_name varchar(50),"
						+ "del_flag varchar(2)"
						+ ")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_meetRoom"
						+ "(_id integer primary key autoincrement,"
						+ "address varchar(80),"
						+ "phone varchar(30),"
						+ "id integer UNIQUE,"
						+ "sort integer,"
						+ "meet_name varchar(50),"
						+ "del_flag varchar(2)"
						+ ")");
			}
			// msgId is the unique key for system messages, so a repeated message id conflicts on
			// insert.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_sysMsg"
						+ "(_id integer primary key autoincrement,"
						+ "expireTime varchar(50),"
						+ "module varchar(10),"
						+ "msgDesc varchar(200),"
						+ "param varchar(200),"
						+ "status varchar(2),"
						+ "sendTime varchar(30),"
						+ "image varchar(50),"
						+ "effectTime varchar(30),"
						+ "fromUserId varchar(50),"
						+ "type varchar(3),"
						+ "url varchar(50),"
						+ "title varchar(50),"
						+ "msgId varchar(50) NOT NULL UNIQUE,"
						+ "target varchar(2),"
						+ "showType varchar(2),"
						+ "msgType varchar(2),"
						+ "fromUserName varchar(20),"
						+ "unRead varchar(2)"
						+")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_sysMsg"
						+ "(_id integer primary key autoincrement,"
						+ "expireTime varchar(50),"
						+ "module varchar(10),"
						+ "msgDesc varchar(200),"
						+ "param varchar(200),"
						+ "status varchar(2),"
						+ "sendTime varchar(30),"
						+ "image varchar(50),"
						+ "effectTime varchar(30),"
						+ "fromUserId varchar(50),"
						+ "type varchar(3),"
						+ "url varchar(50),"
						+ "title varchar(50),"
						+ "msgId varchar(50) NOT NULL UNIQUE,"
						+ "target varchar(2),"
						+ "showType varchar(2),"
						+ "msgType varchar(2),"
						+ "fromUserName varchar(20),"
						+ "unRead varchar(2)"
						+")");
			}
			// sid is the unique key. unread is present at creation and added by the case 21 step
			// on older files.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_service_listTimestamp"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50) NOT NULL UNIQUE,"
						+ "sname varchar(50),"
						+ "suername varchar(100),"
						+ "imgurl varchar(200),"
						+ "imgid varchar(100),"
						+ "schar varchar(500),"
						+ "sdesc varchar(500),"
						+ "owner varchar(100),"
						+ "trader varchar(100),"
						+ "phonenum varchar(50),"
						+ "cspeople varchar(200),"
						+ "scope varchar(500),"
						+ "isfollow varchar(20),"
						+ "delflag varchar(20),"
						+ "last_msg_time varchar(100),"
						+ "last_msg varchar(500),"
						+ "timestamp varchar(80),"
						+ "unread varchar(2)"
						+")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_service_listTimestamp"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50) NOT NULL UNIQUE,"
						+ "sname varchar(50),"
						+ "suername varchar(100),"
						+ "imgurl varchar(200),"
						+ "imgid varchar(100),"
						+ "schar varchar(500),"
						+ "sdesc varchar(500),"
						+ "owner varchar(100),"
						+ "trader varchar(100),"
						+ "phonenum varchar(50),"
						+ "cspeople varchar(200),"
						+ "scope varchar(500),"
						+ "isfollow varchar(20),"
						+ "delflag varchar(20),"
						+ "last_msg_time varchar(100),"
						+ "last_msg varchar(500),"
						+ "timestamp varchar(80),"
						+ "unread varchar(2)"
						+")");
			}
			// detailid, not sid, is unique here, so one sid can own many message rows.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_service_msg"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50),"
						+ "detailid varchar(50) NOT NULL UNIQUE,"
						+ "sdate varchar(100),"
						+ "imgurl varchar(200),"
						+ "imgid varchar(100),"
						+ "sthingsid varchar(50),"
						+ "sdesc varchar(500),"
						+ "thirdurl varchar(200),"
						+ "title varchar(100),"
						+ "specflag varchar(10),"
						+ "stime varchar(100),"
						+ "stype varchar(10),"
						+ "unread varchar(2)"
						+")");
			}else {
				database.execSQL("CREATE TABLE "
						+ "tb_service_msg"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50),"
						+ "detailid varchar(50) NOT NULL UNIQUE,"
						+ "sdate varchar(100),"
						+ "imgurl varchar(200),"
						+ "imgid varchar(100),"
						+ "sthingsid varchar(50),"
						+ "sdesc varchar(500),"
						+ "thirdurl varchar(200),"
						+ "title varchar(100),"
						+ "specflag varchar(10),"
						+ "stime varchar(100),"
						+ "stype varchar(10),"
						+ "unread varchar(2)"
						+")");
			}
			// No unique column. unread is added by the case 21 step for files older than that.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_service_info_msg"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50),"
						+ "stype varchar(10),"
						+ "stime varchar(100),"
						+ "unread varchar(2)"
						+")");
			}else {
				database.execSQL("CREATE TABLE "
						+ "tb_service_info_msg"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50),"
						+ "stype varchar(10),"
						+ "stime varchar(100),"
						+ "unread varchar(2)"
						+")");
			}
			// The ids are declared varchar(10), but SQLite does not enforce declared lengths, so
			// longer values are still stored in full.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_added_msgorlike"
						+ "(_id integer primary key autoincrement,"
						+ "cfriendsid varchar(10),"
						+ "cmsgid varchar(10),"
						+ "clikeid varchar(10),"
						+ "cthingsid varchar(10),"
						+ "sdate varchar(50),"
						+ "stxt varchar(200),"
						+ "uid varchar(50),"
						+ "touid varchar(50),"
						+ "unRead varchar(2)"
						+")");
			} else {
				database.execSQL("CREATE TABLE "
						+ "tb_added_msgorlike"
						+ "(_id integer primary key autoincrement,"
						+ "cfriendsid varchar(10),"
						+ "cmsgid varchar(10),"
						+ "clikeid varchar(10),"
						+ "cthingsid varchar(10),"
						+ "sdate varchar(50),"
						+ "stxt varchar(200),"
						+ "uid varchar(50),"
						+ "touid varchar(50),"
						+ "unRead varchar(2)"
						+")");
			}
			// Menu rows have no uniqueness constraint, so the same menuId can be stored more than
			// once.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE "
						+ "tb_menu_list"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50),"
						+ "keys varchar(100),"
						+ "menuId varchar(50),"
						+ "menuName varchar(100),"
						+ "menuType varchar(100),"
						+ "parent varchar(50),"
						+ "seq varchar(50),"
						+ "url varchar(150)"
						+")");
			}else {
				database.execSQL("CREATE TABLE "
						+ "tb_menu_list"
						+ "(_id integer primary key autoincrement,"
						+ "sid varchar(50),"
						+ "keys varchar(100),"
						+ "menuId varchar(50),"
						+ "menuName varchar(100),"
						+ "menuType varchar(100),"
						+ "parent varchar(50),"
						+ "seq varchar(50),"
						+ "url varchar(150)"
						+")");
			}
			// Called inside the same transaction, so an SQLException from the notice or meeting
			// tables rolls back everything created above.
			createNoticeAndMeetingTables(database);
			// From here on the statements use IF NOT EXISTS, so an existing table of that name is
			// left unchanged and raises no error.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
						+ "tb_app_store"
						+ "(_id integer primary key autoincrement,"
						+ "name varchar(50),"
						+ "moduleId varchar(50),"//应用ID
						+ "appid varchar(100) NOT NULL UNIQUE,"
						+ "type varchar(2),"//应用类型
						+ "bg varchar(10),"
						+ "params varchar(100),"
						+ "packagename varchar(300),"
						+ "url varchar(500),"//应用地址
						+ "imgurl varchar(200),"
						+ "title varchar(50),"
						+ "hot varchar(50),"
						+ "filesize varchar(10),"
						+ "cjhname varchar(100),"
						+ "cjhversion varchar(10),"
						+ "sort integer"
						+")");
			}else {
				database.execSQL("CREATE TABLE if not exists "
						+ "tb_app_store"
						+ "(_id integer primary key autoincrement,"
						+ "name varchar(50),"
						+ "moduleId varchar(50),"//应用ID
						+ "appid varchar(100) NOT NULL UNIQUE,"
						+ "type varchar(2),"
						+ "bg varchar(10),"
						+ "params varchar(100),"
						+ "packagename varchar(300),"
						+ "url varchar(500),"//应用地址
						+ "imgurl varchar(200),"
						+ "title varchar(50),"
						+ "hot varchar(50),"
						+ "filesize varchar(10),"
						+ "cjhname varchar(100),"
						+ "cjhversion varchar(10),"
						+ "sort integer"
						+")");
			}
			// appid is unique, so re-inserting the same app conflicts instead of adding a second
			// row.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
						+ "tb_my_app"
						+ "(_id integer primary key autoincrement,"
						+ "name varchar(50),"
						+ "imgurl varchar(500),"
						+ "appid varchar(100) NOT NULL UNIQUE,"//应用ID
						+ "top varchar(2),"
						+ "url varchar(100),"
						+ "topTime varchar(20),"
						+ "lastMsgTime varchar(20),"
						+ "lastMsg varchar(300),"
						+ "unRead varchar(5),"
						+ "del_flag varchar(10)"
						+")");
			} else {
				database.execSQL("CREATE TABLE if not exists "
						+ "tb_my_app"
						+ "(_id integer primary key autoincrement,"
						+ "name varchar(50),"
						+ "imgurl varchar(500),"
						+ "appid varchar(100) NOT NULL UNIQUE,"//应用ID
						+ "top varchar(2),"
						+ "url varchar(100),"
						+ "topTime varchar(20),"
						+ "lastMsgTime varchar(20),"
						+ "lastMsg varchar(300),"
						+ "unRead varchar(5),"
						+ "del_flag varchar(10)"
						+")");
			}
			// Created with the pw_id, bsubType, pw_photo, opinion and pw columns that the case 12
			// to 17 step adds on older files.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
						+"tb_app_msg"
						+ "(_id integer primary key autoincrement,"
						+ "title varchar(100),"
						+ "to_uid varchar(50) NOT NULL,"
						+ "desc varchar(500) ,"
						+ "from_name varchar(50),"
						+ "status varchar(10),"
						+ "param varchar(50),"
						+ "from_uid varchar(50),"
						+ "msgId varchar(50) NOT NULL UNIQUE,"
						+ "sendTime varchar(50),"
						+ "target varchar(50),"
						+ "msgType varchar(10),"
						+ "type varchar(10),"
						+ "url varchar(100),"
						+ "unread varchar(10),"

						+ "pw_id varchar(50),"
						+ "bsubType varchar(50),"
						+ "pw_photo varchar(500),"
						+ "opinion varchar(500),"
						+ "pw varchar(50)"//pw发起人
						+")");
			} else {
				database.execSQL("CREATE TABLE if not exists "
						+ "tb_app_msg"
						+ "(_id integer primary key autoincrement,"
						+ "title varchar(100),"
						+ "to_uid varchar(50) NOT NULL,"
						+ "desc varchar(500) ,"
						+ "from_name varchar(50),"
						+ "status varchar(10),"
						+ "param varchar(50),"
						+ "from_uid varchar(50),"
						+ "msgId varchar(50) NOT NULL UNIQUE,"
						+ "sendTime varchar(50),"
						+ "target varchar(50),"
						+ "msgType varchar(10),"
						+ "type varchar(10),"
						+ "url varchar(100),"
						+ "unread varchar(10),"

						+ "pw_id varchar(50),"
						+ "bsubType varchar(50),"
						+ "pw_photo varchar(500),"
						+ "opinion varchar(500),"
						+ "pw varchar(50)"
						+")");
			}
			// Includes the time column that older files gain only through the case 6 to 11 step.
			if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
				NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
						+ "tb_recent_email_Address"
						+ "(_id integer primary key autoincrement,"
						+ "address varchar(200) NOT NULL UNIQUE,"
						+ "name varchar(200),"
						+ "initial varchar(10),"
						+ "nagda varchar(200),"
						+ "nagdanum varchar(200),"
						+ "time varchar(20)"
						+ ")");
			} else {
				database.execSQL("CREATE TABLE if not exists "
						+ "tb_recent_email_Address"
						+ "(_id integer primary key autoincrement,"
						+ "address varchar(200) NOT NULL UNIQUE,"
						+ "name varchar(200),"
						+ "initial varchar(10),"
						+ "nagda varchar(200),"
						+ "nagdanum varchar(200),"
						+ "time varchar(20)"
						+ ")");
			}
			// Guarded by its own try that catches every Exception, so a failure creating the white
			// list is only logged and the transaction still commits the tables above.
			try {
				if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
							+ "tb_white_list"
							+ "(_id integer primary key autoincrement,"
							+ "uid varchar(50) NOT NULL UNIQUE,"
							+ "name varchar(100),"
							+ "type varchar(10)," //2-staff, 3-group
							+ "delFlag varchar(10)"
							+ ")");
				} else {
					database.execSQL("CREATE TABLE if not exists "
							+ "tb_white_list"
							+ "(_id integer primary key autoincrement,"
							+ "uid varchar(50) NOT NULL UNIQUE,"
							+ "name varchar(100),"
							+ "type varchar(10)," //2-staff, 3-group
							+ "delFlag varchar(10)"
							+ ")");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only when every statement above succeeded, or when the white list failed
			// inside its own catch. Without this call, endTransaction discards all the work.
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}finally {
			// Runs on every path: it commits if the transaction was marked successful and rolls
			// back otherwise.
			database.endTransaction();
		}

	}

	/**
	 * 数据版本更新的当前版本 
	 * oldVersion 旧数据库版本
	 * newVersion 新数据库版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only oldVersion selects the starting case. Cases fall through without break until case
		// 22, so every step from the old version onward runs in order. For example, oldVersion 18
		// adds mobile to tb_friends_info, then uid, mid and flag to tb_users_info, then the unread
		// and del_flag columns, and finally creates tb_white_list. An oldVersion above 22 matches
		// no case and commits an empty transaction; newVersion is never read.
		database.beginTransaction();
		try{
			switch (oldVersion) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// Creates the email address table without the time column. Execution falls into
				// the next step, which adds that column, so an upgrade from 5 or lower ends with
				// the same columns onCreate gives. This statement has no inner try, so an
				// SQLException here reaches the outer catch and abandons every later step.
				if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
					NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
							+ "tb_recent_email_Address"
							+ "(_id integer primary key autoincrement,"
							+ "address varchar(200) NOT NULL UNIQUE,"
							+ "name varchar(200),"
							+ "initial varchar(10),"
							+ "nagda varchar(200),"
							+ "nagdanum varchar(200)"
							+ ")");
				} else {
					database.execSQL("CREATE TABLE if not exists "
							+ "tb_recent_email_Address"
							+ "(_id integer primary key autoincrement,"
							+ "address varchar(200) NOT NULL UNIQUE,"
							+ "name varchar(200),"
							+ "initial varchar(10),"
							+ "nagda varchar(200),"
							+ "nagdanum varchar(200)"
							+ ")");
				}
			// The missing break is needed: each group of case labels ends by falling into the next
			// group.
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				// Adding a column that already exists throws an SQLException. The inner catch logs
				// it and lets the later steps continue.
				try{
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_recent_email_Address"
								+ " ADD COLUMN time varchar(20)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_recent_email_Address"
										+ " ADD COLUMN time varchar(20)");
					}
				}catch (SQLException e) {
					e.printStackTrace();
				}
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				// The five ALTERs share one try. If one throws, for example because pw_id is
				// already present, the rest of this group is skipped while later groups still run.
				try{
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_app_msg"
								+ " ADD COLUMN pw_id varchar(50)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_app_msg"
										+ " ADD COLUMN pw_id varchar(50)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_app_msg"
								+ " ADD COLUMN bsubType varchar(50)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_app_msg"
										+ " ADD COLUMN bsubType varchar(50)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_app_msg"
								+ " ADD COLUMN pw_photo varchar(500)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_app_msg"
										+ " ADD COLUMN pw_photo varchar(500)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_app_msg"
								+ " ADD COLUMN opinion varchar(500)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_app_msg"
										+ " ADD COLUMN opinion varchar(500)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_app_msg"
								+ " ADD COLUMN pw varchar(50)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_app_msg"
										+ " ADD COLUMN pw varchar(50)");
					}
				}catch (SQLException e) {
					e.printStackTrace();
				}
			// Versions 18 and 19 enter here to add mobile to tb_friends_info before falling into
			// the version 20 step.
			case 18:
			case 19:
				try{
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_friends_info"
								+ " ADD COLUMN mobile varchar(20)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_friends_info"
										+ " ADD COLUMN mobile varchar(20)");
					}
				}catch (SQLException e) {
					e.printStackTrace();
				}
			// Adds uid, mid and flag in that order; a failure on one skips the remaining columns
			// of this group.
			case 20:
				try{
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_users_info"
								+ " ADD COLUMN uid varchar(50)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_users_info"
										+ " ADD COLUMN uid varchar(50)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_users_info"
								+ " ADD COLUMN mid varchar(50)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_users_info"
										+ " ADD COLUMN mid varchar(50)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_users_info"
								+ " ADD COLUMN flag varchar(50)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_users_info"
										+ " ADD COLUMN flag varchar(50)");
					}
				}catch (SQLException e) {
					e.printStackTrace();
				}
			// Touches four tables in one try, so order matters: an existing unread column in
			// tb_service_listTimestamp, for instance, stops the group and leaves both group tables
			// without del_flag.
			case 21:
				try{
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_service_listTimestamp"
								+ " ADD COLUMN unread varchar(2)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_service_listTimestamp"
										+ " ADD COLUMN unread varchar(2)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "+"tb_service_info_msg"
								+ " ADD COLUMN unread varchar(2)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_service_info_msg"
										+ " ADD COLUMN unread varchar(2)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "
								+ "tb_mygroup"
								+" ADD COLUMN del_flag varchar(2)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_mygroup"
										+" ADD COLUMN del_flag varchar(2)");
					}
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "ALTER TABLE "
								+ "tb_allgroup"
								+" ADD COLUMN del_flag varchar(2)");
					} else {
						database
								.execSQL("ALTER TABLE "
										+ "tb_allgroup"
										+" ADD COLUMN del_flag varchar(2)");
					}
				}catch (SQLException e) {
					e.printStackTrace();
				}
			// Last step: creates the white list with IF NOT EXISTS and the same columns as
			// onCreate, behind a catch that takes any Exception.
			case 22:
				try {
					if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
						NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
								+ "tb_white_list"
								+ "(_id integer primary key autoincrement,"
								+ "uid varchar(50) NOT NULL UNIQUE,"
								+ "name varchar(100),"
								+ "type varchar(10)," //2-staff, 3-group
								+ "delFlag varchar(10)"
								+ ")");
					} else {
						database.execSQL("CREATE TABLE if not exists "
								+ "tb_white_list"
								+ "(_id integer primary key autoincrement,"
								+ "uid varchar(50) NOT NULL UNIQUE,"
								+ "name varchar(100),"
								+ "type varchar(10)," //2-staff, 3-group
								+ "delFlag varchar(10)"
								+ ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The only break in the switch. A step placed after it would never be reached by
				// falling through.
				break;
			}
			// Marks success even when inner catches swallowed failed steps, so whatever steps did
			// run are committed.
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			// Only an SQLException from the case 1 to 5 statement, the one statement outside an
			// inner try, lands here, and it rolls back the whole upgrade.
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
		}
	}

	/**
	 * 创建公告表和电话会议表
	 */
	private void createNoticeAndMeetingTables(final SQLiteDatabase database) {
		// Both tables use IF NOT EXISTS. There is no local try, so an SQLException propagates to
		// the caller's transaction handling.
		if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
			// noticeId is the unique key, so inserting the same notice a second time conflicts.
			NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE if not exists "
					+ "tb_company_notice"
					+ "(_id integer primary key autoincrement,"
					+ "content varchar(2000),"
					+ "files varchar(500),"
					+ "title varchar(100),"
					+ "noticeId varchar(100) NOT NULL UNIQUE,"
					+ "userId varchar(50),"
					+ "readFlag varchar(2),"//读取状态（是否阅读）
					+ "fromUserName varchar(50),"
					+ "updateDate varchar(50),"
					+ "noticeType varchar(2)"
					+ ")");
		} else {
			database.execSQL("CREATE TABLE if not exists "
					+ "tb_company_notice"
					+ "(_id integer primary key autoincrement,"
					+ "content varchar(2000),"
					+ "files varchar(500),"
					+ "title varchar(100),"
					+ "noticeId varchar(100) NOT NULL UNIQUE,"
					+ "userId varchar(50),"
					+ "readFlag varchar(2),"//读取状态（是否阅读）
					+ "fromUserName varchar(50),"
					+ "updateDate varchar(50),"
					+ "noticeType varchar(2)"
					+ ")");
		}
		// meeting_id is NOT NULL but not unique, so one meeting can appear in several rows. SQLite
		// accepts the embedded newlines and the trailing semicolon.
		if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE IF NOT EXISTS tb_phonemeeting_list (\n" +
					"  _id integer primary key autoincrement,"+
					"  meeting_id varchar(200) NOT NULL,\n" +
					"  meeting_subject varchar(200),\n" +
					"  meeting_chairman varchar(200),\n" +
					"   meeting_type varchar(20),\n" +
					"   meeting_numtype varchar(20),\n" +
					"   meeting_status varchar(200),\n" +
					"   meeting_start_time varchar(200),\n" +
					"  meeting_end_time varchar(200),\n" +
					"  meeting_duration varchar(200),\n" +
					"   meeting_system_msg varchar(20),\n" +
					"   meeting_canceled varchar(20),\n" +
					"   update_date varchar(200),\n" +
					"   meeting_participators varchar(200),\n" +
					"   meeting_id_book varchar(200)\n" +
					" );");
		} else {
			database.execSQL("CREATE TABLE IF NOT EXISTS tb_phonemeeting_list (\n" +
					"  _id integer primary key autoincrement,"+
					"  meeting_id varchar(200) NOT NULL,\n" +
					"  meeting_subject varchar(200),\n" +
					"  meeting_chairman varchar(200),\n" +
					"   meeting_type varchar(20),\n" +
					"   meeting_numtype varchar(20),\n" +
					"   meeting_status varchar(200),\n" +
					"   meeting_start_time varchar(200),\n" +
					"  meeting_end_time varchar(200),\n" +
					"  meeting_duration varchar(200),\n" +
					"   meeting_system_msg varchar(20),\n" +
					"   meeting_canceled varchar(20),\n" +
					"   update_date varchar(200),\n" +
					"   meeting_participators varchar(200),\n" +
					"   meeting_id_book varchar(200)\n" +
					" );");
		}
		// Attender rows refer to a meeting only by meeting_id, with no foreign key or unique
		// constraint, so one meeting can hold any number of attenders.
		if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, "CREATE TABLE IF NOT EXISTS tb_phonemeeting_attenders (\n" +
					"  _id integer primary key autoincrement,"+
					"  meeting_id varchar(200) NOT NULL,\n" +
					"  uid varchar(200),\n" +
					"  name varchar(200),\n" +
					"   caller varchar(200),\n" +
					"   flag varchar(200),\n" +
					"  numType varchar(200),\n" +
					"  userType varchar(200),\n" +
					"   meeting_id_book varchar(200)\n" +
					" );");
		} else {
			database.execSQL("CREATE TABLE IF NOT EXISTS tb_phonemeeting_attenders (\n" +
					"  _id integer primary key autoincrement,"+
					"  meeting_id varchar(200) NOT NULL,\n" +
					"  uid varchar(200),\n" +
					"  name varchar(200),\n" +
					"   caller varchar(200),\n" +
					"   flag varchar(200),\n" +
					"  numType varchar(200),\n" +
					"  userType varchar(200),\n" +
					"   meeting_id_book varchar(200)\n" +
					" );");
		}
	}

		/**
		 * Synchronized on this helper so concurrent callers open the database one at a time. The
		 * password is the SQLCipher key passed to the parent, and it must match the key the file
		 * was created with.
		 */
		@Override	
	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		 return super.getReadableDatabase(password);  
	}
}
