package android.lamy.log;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LamyLogManager {
    private static final String TAG = "LamyLogManager";

    private static final String AUTHORITY = "DHLogs";

    /**
     * Every insert and query goes to this single URI, so changing AUTHORITY moves all of them to
     * another provider.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "log");

    // 默认的用户
    private static final String DEFAULT_USER = "System";

    /**
     * Used both when the four-argument makeLog is called and when the ip passed in is null or
     * empty.
     */
    private static final String DEFAULT_IP = "local";

    /**
     * 记入日志记录
     *
     * @param context  Context
     * @param user     用户名
     * @param content  日志内容
     * @param category 事件代码
     */
    public static void makeLog(Context context, String user, String content, int category) {
        makeLog(context, user, content, DEFAULT_IP, category);
    }

    /**
     * 记入日志记录
     *
     * @param context  Context
     * @param user     用户名
     * @param content  日志内容
     * @param ip       ip地址
     * @param category 事件代码
     */
    public static void makeLog(Context context, String user, String content, String ip, int category) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();

        // TextUtils.isEmpty is true for both null and a zero-length string, so either one is
        // stored as DEFAULT_USER.
        if (TextUtils.isEmpty(user)) {
            user = DEFAULT_USER;
        }
        cv.put("user", user);
        cv.put("content", content);

        if (TextUtils.isEmpty(ip)) {
            ip = DEFAULT_IP;
        }
        cv.put("ip", ip);

        // The timestamp is taken on the caller's side when the row is built, and stored as text
        // rather than as a number.
        cv.put("record_time", date2String(new Date()));
        cv.put("category_id", category);

        // makeLog returns nothing, so the Uri that insert produces never reaches the caller.
        resolver.insert(CONTENT_URI, cv);
    }

    /**
     * 查询记入日志记录
     *
     * @param context Context
     */
    public static List<LamyLogBean> findLogs(Context context) {
        // A null context yields null, whereas a provider that returns no cursor yields an empty
        // list.
        if (context == null) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();
        List<LamyLogBean> list = new ArrayList<LamyLogBean>();
        Cursor cursor = null;
        try {
            // No selection and no sort order are given, so every row comes back in the provider's
            // default order.
            cursor = cr.query(CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                return list;
            }

            while (cursor.moveToNext()) {
                LamyLogBean log = fetchLamyLogBean(cursor);
                list.add(log);
            }
        } finally {
            // The finally block closes the cursor on every exit path, including the early return
            // and any exception thrown while reading rows.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    /**
     * 根据日志类型查询记入日志记录
     *
     * @param context Context
     */
    public static List<LamyLogBean> findLogsByCategory(Context context, int category) {
        ContentResolver cr = context.getContentResolver();
        List<LamyLogBean> list = new ArrayList<LamyLogBean>();
        Cursor cursor = null;
        try {
            // The category is bound as a string argument rather than pasted into the SQL text; for
            // example, 3 becomes "3" for category_id=?.
            cursor = cr.query(CONTENT_URI, null, "category_id=?", new String[]{String.valueOf(category)}, null);
            if (cursor == null) {
                return list;
            }

            while (cursor.moveToNext()) {
                LamyLogBean log = fetchLamyLogBean(cursor);
                list.add(log);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    private static LamyLogBean fetchLamyLogBean(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        LamyLogBean item = new LamyLogBean();

        // Each column is looked up by name, so the column order in the provider's table doesn't
        // matter.
        int index = cursor.getColumnIndex("user");
        String user = cursor.getString(index);
        item.setUser(user);

        index = cursor.getColumnIndex("content");
        String content = cursor.getString(index);
        item.setContent(content);

        index = cursor.getColumnIndex("ip");
        String ip = cursor.getString(index);
        item.setIp(ip);

        index = cursor.getColumnIndex("record_time");
        String record_time = cursor.getString(index);
        item.setRecord_time(record_time);

        index = cursor.getColumnIndex("category_id");
        int category_id = cursor.getInt(index);
        item.setCategory_id(category_id);
        return item;
    }

    private static String date2String(Date date) {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between threads. The pattern gives zero-padded fields with a 24-hour clock and
        // uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
