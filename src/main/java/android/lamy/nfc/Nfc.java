package android.lamy.nfc;

import android.lamy.baseservice.IService;
import android.lamy.baseservice.NativeNfcService;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 射频模块控制接口
 * Providing the nfc access interface.
 */
public class Nfc implements IService.OnNfcDataListener {
    /**
     * 接收射频数据回调
     * Receive rF data callback interface
     */
    public interface OnNfcDataListener {
        /**
         * 射频数据回调处理函数
         * Process rF card data callback function
         * <p>
         * @param status 射频卡状态 <br/>
         *               Rf card status <br/>
         * @param cardType 上报卡的类型 <br/>
         *                 Report the type of card <br/>
         * @param data 卡数据 <br/>
         *             Card data
         */
        public void onData(int status, int cardType, byte data[]);
    }

    private static final String TAG = "LamyNfc";

    private int mDevNo = 0;
    private NativeNfcService mService = null;
    private OnNfcDataListener mDataListener = null;

    /**
     * One instance per chip number. Unlike the wired lookup, any int is accepted as a key.
     */
    private static HashMap<Integer, Nfc> mContainer = new HashMap<Integer, Nfc>();

    /**
     * 获取NFC模块操作实例
     * Obtain the instance of nfc.
     * <p>
     * @param devNo 芯片编号<br/>
     * @return     返回Nfc模块操作实例<br/>
     *               value:Nfc instance
     */
    public static Nfc getNfc(int devNo) {
        Nfc nfc = null;

        // Lookup and insert share one lock, so concurrent callers for one chip share an instance
        // and its listener.
        synchronized(mContainer) {
            if (!mContainer.containsKey(devNo)) {
                mContainer.put(devNo, new Nfc(devNo));
            }

            nfc = mContainer.get(devNo);
        }

        return nfc;
    }

    private Nfc(int devNo) {
        mDevNo = devNo;
        // Each instance keeps the service reference it got when it was created.
        mService = NativeNfcService.getService();
    }

    public boolean startResetCard() {
        try {
            return mService.startResetCard(mDevNo);
        } catch (LamyException e) {
            e.printStackTrace();
            // Only failures write mError. A later successful call leaves the old code in place, so
            // getLastErrorNo reports the most recent failure, not the most recent call.
            mError = e.code();
            LamyLog.e(TAG, String.format("start reset card(%d) failed", mDevNo));
        }
        return false;
    }

    public boolean stopResetCard() {
        try {
            return mService.stopResetCard(mDevNo);
        } catch (LamyException e) {
            e.printStackTrace();
            mError = e.code();
            LamyLog.e(TAG, String.format("stop reset card(%d) failed", mDevNo));
        }
        return false;
    }

    /**
     * 扇区的密钥验证，验证后才可进行读写操作<br/>
     * Key verification of sector, which can be read and written only after verification.<br/>
     * <p>
     * @param blockAddr 分区块序号 <br/>
     *             Partition block number
     * @param authType 验证类型<br/>
     *             Verification type <br/>
     * @param key 验证密钥 <br/>
     *           Verification key <br/>
     * @return 调用结果 <br/>
     *         call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         true(call success)/false(call failure)<br/>
     */
    public boolean auth(int blockAddr, int authType, final byte [] key) {
        try {
            return mService.auth(mDevNo, blockAddr, authType, key);
        } catch (LamyException e) {
            e.printStackTrace();
            mError = e.code();
            LamyLog.e(TAG, "auth failed");
        }
        return false;
    }

    /**
     * 读射频卡指定块数据
     * Read the specified block data of the rF card
     * <p>
     * @param blockAddr 分区块序号 <br/>
     *             Partition block number <br/>
     *             配合auth使用; <br/>
     *               Used with auth;<br/>
     * @param buf 数据 <br/>
     *            Data <br/>
     * <p>必须是块大小(16字节) <br/>
     *          Block size must be (16 bytes)<br/>
     * @return 调用结果 <br/>
     *         call result <br/>
     *        true(调用成功) / false (调用失败) <br/>
     *               true(call success)/false(call failure)<br/>
     *
     */
    public boolean read(int blockAddr, byte buf[]) {
        // The length check runs before the service is called, so a wrong-sized buffer never
        // reaches the chip. A null buf throws NullPointerException here.
        if (buf.length != 16) {
            LamyLog.e(TAG, "read block must be 16 bytes each time");
            return false;
        }

        try {
            return mService.readBlock(mDevNo, blockAddr, buf);
        } catch (LamyException e) {
            e.printStackTrace();
            mError = e.code();
            LamyLog.e(TAG, String.format("read block(%d) failed", blockAddr));
        }
        return false;
    }

    /**
     * 写射频卡指定数据块
     * Write specified data block for rf card
     * <p>
     * @param blockAddr 分区块序号 <br/>
     *                 Partition block number <br/>
     *                 配合auth使用; <br/>
     *                 Used with auth;<br/>
     * @param buf 数据<br/>
     *         value:Data <br/>
     *         必须是块大小(16字节) <br/>
     *         Block size must be (16 bytes)<br/>
     * @return 调用结果<br/>
     *         value:call result <br/>
     *         true(调用成功) / false (调用失败)<br/>
     *         true(call success)/false(call failure)<br/>
     */
    public boolean write(int blockAddr, byte buf[]) {
        // Same 16-byte rule as read. The check comes first, so nothing is written on a size
        // mismatch.
        if (buf.length != 16) {
            LamyLog.e(TAG, "write block must be 16 bytes each time");
            return false;
        }

        try {
            return mService.writeBlock(mDevNo, blockAddr, buf);
        } catch (LamyException e) {
            e.printStackTrace();
            mError = e.code();
            // The log line includes all 16 data bytes of the failed write.
            LamyLog.e(TAG, String.format("write block(%d) with data %s failed",
                    blockAddr, Arrays.toString(buf)));
        }
        return false;
    }

    /**
     * 设置射频卡数据回调监听
     * Set up RF card data callback listener
     * <p>
     * @param l 监听器实例<br/>
     *        value:Listener instance<br/>
     * @return 调用结果 <br/>
     *         call result <br/>
     *         true(调用成功) / false (调用失败) <br/>
     *         true(call is successful)/false(call failure)<br/>
     */
    synchronized public boolean setDataListener(OnNfcDataListener l) {
        // The field is stored before the service is told, so onData can forward as soon as
        // callbacks start.
        mDataListener = l;

        try {
            // Passing null unregisters this chip with the service. Otherwise this object registers
            // itself and relays to the user listener.
            if (null == mDataListener) {
                return mService.setDataListener(mDevNo, null);
            }
            // The service calls back with a chip number, and onData filters on it.
            return mService.setDataListener(mDevNo, this);
        } catch (LamyException e) {
            e.printStackTrace();
            mError = e.code();
            LamyLog.e(TAG, String.format("set data listener with card(%d) failed", mDevNo));
        }

        return false;
    }

    @Override
    public final void onData(int devNo, int status, int type, byte [] data) {
        // Callbacks tagged with another chip number are dropped, so each instance only reports its
        // own chip.
        if (devNo != mDevNo) {
            return;
        }

        // Without a listener the card data is discarded after a warning. The field is read once,
        // since setDataListener may clear it meanwhile.
        OnNfcDataListener listener = mDataListener;
        if (listener != null) {
            listener.onData(status, type, data);
        } else {
            LamyLog.w(TAG, "no data listener, skip callback data!");
        }
    }

    /**
     * Stays 0 until the first failed call on this instance.
     */
    private int mError = 0;

    /**
     * 获取上次出错的错误码
     * Gets the last error code.
     * <p>
     * @return 上次调用的错误码<br/>
     *         value:The last call error code<br/>
     */
    public int getLastErrorNo() {
        return mError;
    }
}
