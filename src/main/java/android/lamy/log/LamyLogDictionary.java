/*
 * Constant names for audit log entries. Type numbers four categories, and the string event names
 * are grouped under those same numbers. Each string is its group word, a dot and the event name.
 * The Type values are ints, like the category that LamyLogManager stores in category_id and
 * filters on in findLogsByCategory.
 */
package android.lamy.log;

public class LamyLogDictionary {

    /**
     * Fields of an interface are implicitly public static final, so Type serves only as a
     * namespace; for example, LamyLogDictionary.Type.CATEGORY_SECURITY is 4.
     */
    public interface Type {
        /* 操作类型 */
        int CATEGORY_USER = 1;
        int CATEGORY_SYSTEM = 2;
        int CATEGORY_EXCEPTION = 3;
        int CATEGORY_SECURITY = 4;
    }

    /* 事件分类 */
    /**
     * 操作类型
     * [1] 用户操作
     */
    public static final String USER_LOGIN = "User.Login";
    public static final String USER_LOGOUT = "User.Logout";
    public static final String USER_ADD = "User.Add";
    public static final String USER_DEL = "User.Delete";
    public static final String USER_MODIFY = "User.Modify";
    public static final String USER_MODIFYPSW = "User.ModifyPwd";
    public static final String USER_FILEUPLOAD = "User.FileUpload";
    public static final String USER_APK_UPGRADE = "User.ApkUpgrade";
    public static final String USER_APK_REMOVED = "User.ApkRemoved";
    public static final String USER_APK_CLEAR_DATA = "User.ClearApkData";

    /**
     * 操作类型
     * [2] 系统操作
     */
    public static final String SYSTEM_STARTUP = "System.Startup";
    public static final String SYSTEM_SHUTDOWN = "System.Shutdown";
    public static final String SYSTEM_REBOOT = "System.Reboot";
    public static final String SYSTEM_UPGRADE = "System.Upgrade";
    public static final String SYSTEM_SET_CURRENT_TIME = "System.SetCurrentTime";
    public static final String SYSTEM_DEV_INIT = "System.DevInit";
    public static final String SYSTEM_SETTING_IMPORT = "System.SettingImport";
    public static final String SYSTEM_SETTING_EXPORT = "System.SettingExport";
    public static final String SYSTEM_SETTING_RESET = "System.SettingReset";
    public static final String SYSTEM_SETTING_SSH_MODIFIED = "System.SshSettingModified";
    public static final String SYSTEM_SETTING_TELNET_MODIFIED = "System.TelnetSettingModified";
    public static final String SYSTEM_SETTING_ALARM_MODIFIED = "System.AlarmSettingModified";
    public static final String SYSTEM_SETTING_VIDEO_MODIFIED = "System.VideoSettingModified";

    /**
     * 操作类型
     * [3] 异常事件
     */
    public static final String EXCEPTION_NETWORK_DISCONNECTED = "Exception.NetworkDisconnected";
    public static final String EXCEPTION_NO_HARD_DISK = "Exception.NoHardDisk";
    public static final String EXCEPTION_HARD_DISK_ERROR = "Exception.HardDiskError";
    public static final String EXCEPTION_HARD_DISK_STORAGE_LOW = "Exception.HardDiskStorageLow";
    public static final String EXCEPTION_VIDEO_LOSS = "Exception.VideoLoss";

    /**
     * 操作类型
     * [4] 安全记录
     */
    public static final String SECURITY_SESSION_BURST = "Security.SessionBurst";
    public static final String SECURITY_ACCOUNT_LOCK = "Security.AccountLock";
    public static final String SECURITY_SESSION_HIJACK_ACCESS = "Security.SessionHijackAccess";
}
