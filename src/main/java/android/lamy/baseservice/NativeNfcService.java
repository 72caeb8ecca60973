/*
 * Exposes NFC card operations for numbered devices on top of a NativeService, turning every
 * nonzero native result code into a LamyException and returning true otherwise. It also fans
 * incoming card data out per device. It registers itself as the single native data callback, keeps
 * one listener per device number in a static map, and routes each onData call to the listener for
 * that device. getService returns a lazily built shared instance, but the public constructor also
 * allows other instances, each with its own NativeService and all sharing the one listener map.
 */
package android.lamy.baseservice;

import android.lamy.baseservice.exception.LamyException;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class NativeNfcService implements IService.OnNfcDataListener {
    private static final String TAG = "NativeNfcService";

    /**
     * Each instance gets its own NativeService from the constructor, and every NFC call goes
     * through it.
     */
    IService mService;

    /**
     * Static, so every instance shares it; keyed by device number, which allows at most one
     * listener per device.
     */
    private static ConcurrentHashMap<Integer, IService.OnNfcDataListener> mListeners = new ConcurrentHashMap<>();

    /**
     * The nested holder class is only initialised on the first getService call, so the shared
     * instance is created lazily and exactly once under class-initialisation locking.
     */
    private static class NativeNfcServiceInstance {
        private static final NativeNfcService inst = new NativeNfcService();
    }

    public static NativeNfcService getService() {
        return NativeNfcServiceInstance.inst;
    }

    public NativeNfcService() {
        mService = new NativeService();
    }

    /**
     * Native result 0 means success; any other value is carried as the exception's code, so the
     * true return only ever signals success.
     */
    public boolean startResetCard(int devNo) throws LamyException {
        int ret = mService.nfc_start_reset_card(devNo);
        if (ret != 0) {
            throw new LamyException(ret);
        }

        return true;
    }

    public boolean stopResetCard(int devNo) throws LamyException {
        int ret = mService.nfc_stop_reset_card(devNo);
        if (ret != 0) {
            throw new LamyException(ret);
        }

        return true;
    }

    public boolean auth(int devNo, int block, int mode, byte[] buf) throws LamyException {
        int ret = mService.nfc_auth_block(devNo, block, mode, buf);
        if (ret != 0) {
            throw new LamyException(ret);
        }

        return true;
    }

    public boolean readBlock(int devNo, int block, byte[] buf) throws LamyException {
        int ret = mService.nfc_read_block(devNo, block, buf);
        if (ret != 0) {
            throw new LamyException(ret);
        }

        return true;
    }

    public boolean writeBlock(int devNo, int block, byte[] buf) throws LamyException {
        int ret = mService.nfc_write_block(devNo, block, buf);
        if (ret != 0) {
            throw new LamyException(ret);
        }

        return true;
    }

    /**
     * Passing a listener adds or replaces it for devNo; passing null removes devNo's entry and,
     * once the map is empty, unregisters the native callback.
     */
    public synchronized boolean setDataListener(int devNo, IService.OnNfcDataListener listener) throws LamyException {
        if (listener != null) {
            // the native callback is registered once, for the first listener
            if (mListeners.isEmpty()) {
                // If registration fails, the exception is thrown before the put, so the map stays
                // empty and the next call tries to register again.
                int ret = mService.nfc_set_data_listener(this);

                if (ret != 0) {
                    throw new LamyException(ret);
                }
            }

            // A second listener for the same devNo replaces the first, and the native callback is
            // not registered again.
            mListeners.put(devNo, listener);
        } else {
            if (!mListeners.isEmpty()) {
                mListeners.remove(devNo);
            }

            // the native callback is dropped once no listener is left
            if (mListeners.isEmpty()) {
                // This also runs when null is passed while no listener was registered. If it
                // fails, devNo's entry has already been removed.
                int ret = mService.nfc_set_data_listener(null);

                if (ret != 0) {
                    throw new LamyException(ret);
                }
            }
        }

        return true;
    }

    @Override
    synchronized public void onData(int devNo, int status, int type, byte[] data) {
        Iterator<Integer> iterator = mListeners.keySet().iterator();
        while (iterator.hasNext()) {
            final Integer key = iterator.next();
            // devNo is compared with the unboxed key, so only the listener registered for exactly
            // this device receives the data.
            if (devNo == key){
                mListeners.get(key).onData(devNo, status, type, data);
            }
        }
    }
}
