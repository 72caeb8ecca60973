/*
 * Stand-in for the device's native library lamybase_jni: a Robolectric shadow of
 * android.lamy.baseservice.NativeService, named in robolectric.properties so that it is in force
 * for every test and the example. It implements the native_* methods on LamyDevice, the device's
 * state; the shell runs on this machine's sh.
 */
package lamy.stubs;

import android.lamy.baseservice.IService;
import android.lamy.baseservice.NativeService;
import android.lamy.misc.Misc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Answers NativeService's native calls inside this JVM. The four invoke calls go as JSON to
 * LamyDevice.get(), and the NFC and fingerprint calls act on that device's cards and its
 * FingerprintModule. Listeners and svsh sessions sit in static fields, so they carry over to later
 * devices and tests. Each svsh session is found through a handle kept in the real object's
 * mSvshContent field, so open must come before get_URL, verify and close.
 */
@Implements(NativeService.class)
public class ShadowNativeService {
    /* the callbacks the process registered with the library; they outlive a device reset */
    private static IService.OnNfcDataListener sNfcListener;
    private static IService.OnFingerPrintListener sFingerPrintListener;

    /* open svsh sessions: handle -> {id, token} */
    private static final Map<Long, String[]> sSvshSessions = new HashMap<>();
    private static long sNextHandle = 1;

    @RealObject
    private NativeService mRealService;

    @Implementation
    protected String native_display_invoke(String request) {
        return LamyDevice.get().invoke("display", request);
    }

    @Implementation
    protected String native_system_invoke(String request) {
        return LamyDevice.get().invoke("system", request);
    }

    @Implementation
    protected String native_misc_invoke(String request) {
        return LamyDevice.get().invoke("misc", request);
    }

    @Implementation
    protected String native_net_invoke(String request) {
        return LamyDevice.get().invoke("net", request);
    }

    /* runs the command's req with sh -c, puts its output in rsp and returns the exit status */
    @Implementation
    protected int native_misc_run_shell(Object cmd) {
        Misc.Cmd c = (Misc.Cmd) cmd;
        try {
            // The command runs on the host's sh, with stderr merged into rsp; an IOException puts
            // its text in rsp and gives -1.
            Process p = new ProcessBuilder("sh", "-c", c.req).redirectErrorStream(true).start();
            c.rsp = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return p.waitFor();
        } catch (IOException e) {
            c.rsp = e.toString();
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /*------------------- svsh -------------------*/

    @Implementation
    protected int native_misc_svsh_open(int id) {
        byte[] secret = new byte[8];
        new SecureRandom().nextBytes(secret);
        StringBuilder token = new StringBuilder();
        for (byte b : secret) {
            token.append(String.format("%02x", b));
        }
        synchronized (sSvshSessions) {
            long handle = sNextHandle++;
            sSvshSessions.put(handle, new String[] {String.valueOf(id), token.toString()});
            ReflectionHelpers.setField(mRealService, "mSvshContent", handle);
        }
        return 0;
    }

    private String[] session() {
        long handle = ReflectionHelpers.getField(mRealService, "mSvshContent");
        synchronized (sSvshSessions) {
            return sSvshSessions.get(handle);
        }
    }

    @Implementation
    protected String native_misc_svsh_get_URL() {
        String[] s = session();
        return s == null ? null : "svsh://lamy/session/" + s[0] + "?token=" + s[1];
    }

    @Implementation
    protected int native_misc_svsh_verify(String check) {
        String[] s = session();
        return s != null && s[1].equals(check) ? 1 : 0;
    }

    @Implementation
    protected int native_misc_svsh_close() {
        long handle = ReflectionHelpers.getField(mRealService, "mSvshContent");
        synchronized (sSvshSessions) {
            sSvshSessions.remove(handle);
        }
        ReflectionHelpers.setField(mRealService, "mSvshContent", 0L);
        return 0;
    }

    /*------------------- NFC -------------------*/

    @Implementation
    protected int native_nfc_set_data_listener(Object listener) {
        sNfcListener = (IService.OnNfcDataListener) listener;
        return 0;
    }

    @Implementation
    protected int native_nfc_start_reset_card(int devNo) {
        LamyDevice.Card card = LamyDevice.get().card(devNo);
        if (card == null) {
            return LamyDevice.NFC_NO_CARD;
        }
        Arrays.fill(card.authed, false);
        IService.OnNfcDataListener l = sNfcListener;
        if (l != null) {
            l.onData(devNo, 0, card.type, card.uid.clone());
        }
        return 0;
    }

    @Implementation
    protected int native_nfc_stop_reset_card(int devNo) {
        return 0;
    }

    /* NFC_NO_CARD or NFC_BAD_BLOCK, or 0 when the block can be addressed */
    private static int check(LamyDevice.Card card, int block) {
        if (card == null) {
            return LamyDevice.NFC_NO_CARD;
        }
        return block < 0 || block >= card.blocks.length ? LamyDevice.NFC_BAD_BLOCK : 0;
    }

    @Implementation
    protected int native_nfc_auth_block(int devNo, int block, int mode, byte[] buf) {
        LamyDevice.Card card = LamyDevice.get().card(devNo);
        int ret = check(card, block);
        if (ret != 0) {
            return ret;
        }
        // The four blocks of a sector share one key, so block 9 authenticates sector 2; a wrong
        // key also clears any earlier authentication of that sector.
        card.authed[block / 4] = Arrays.equals(buf, card.keys[block / 4]);
        return card.authed[block / 4] ? 0 : LamyDevice.NFC_AUTH_FAILED;
    }

    @Implementation
    protected int native_nfc_read_block(int devNo, int block, byte[] buf) {
        LamyDevice.Card card = LamyDevice.get().card(devNo);
        int ret = check(card, block);
        if (ret == 0 && !card.authed[block / 4]) {
            ret = LamyDevice.NFC_NOT_AUTHED;
        }
        if (ret == 0) {
            System.arraycopy(card.blocks[block], 0, buf, 0, 16);
        }
        return ret;
    }

    @Implementation
    protected int native_nfc_write_block(int devNo, int block, byte[] buf) {
        LamyDevice.Card card = LamyDevice.get().card(devNo);
        int ret = check(card, block);
        if (ret == 0 && !card.authed[block / 4]) {
            ret = LamyDevice.NFC_NOT_AUTHED;
        }
        if (ret == 0) {
            System.arraycopy(buf, 0, card.blocks[block], 0, 16);
        }
        return ret;
    }

    /*------------------- fingerprint -------------------*/

    private static FingerprintModule fp() {
        return LamyDevice.get().fingerprint;
    }

    @Implementation
    protected void native_fingerprint_set_listener(Object listener) {
        sFingerPrintListener = (IService.OnFingerPrintListener) listener;
    }

    @Implementation
    protected boolean native_fingerprint_startDetect(int devNo) {
        fp().setDetecting(true);
        return true;
    }

    @Implementation
    protected boolean native_fingerprint_stopDetect(int devNo) {
        fp().setDetecting(false);
        return true;
    }

    @Implementation
    protected boolean native_fingerprint_collect(int devNo, int needImgFlag, int needFeatureFlag, int timeout) {
        // The timeout is not used: when finger() gives null this returns false at once, and each
        // success stores the feature and reports progress 100 before the image, feature and index.
        byte[] image = fp().finger();
        if (image == null) {
            return false;
        }
        byte[] feature = fp().feature(image);
        int index = fp().store(feature);
        IService.OnFingerPrintListener l = sFingerPrintListener;
        if (l != null) {
            l.onPostCollectProgressData(devNo, 100, 0);
            if (needImgFlag != 0) {
                l.onPostImgData(devNo, image);
            }
            if (needFeatureFlag != 0) {
                l.onPostFeatureData(devNo, feature);
            }
            l.onPostIndexData(devNo, index);
        }
        return true;
    }

    @Implementation
    protected boolean native_fingerprint_getImage(int devNo) {
        byte[] image = fp().finger();
        IService.OnFingerPrintListener l = sFingerPrintListener;
        if (image != null && l != null) {
            l.onPostImgData(devNo, image);
        }
        return image != null;
    }

    /* reports the matching index and its score, or index -1 and the error */
    @Implementation
    protected boolean native_fingerprint_compare(int devNo) {
        byte[] image = fp().finger();
        if (image == null) {
            return false;
        }
        int[] match = fp().matchImage(image);
        IService.OnFingerPrintListener l = sFingerPrintListener;
        if (l != null) {
            if (match != null) {
                l.onPostCompareData(devNo, match[0], match[1], 0);
            } else {
                l.onPostCompareData(devNo, -1, 0, FingerprintModule.ERR_NO_MATCH);
            }
        }
        return true;
    }

    @Implementation
    protected byte[] native_fingerprint_collectFromExImage(int devNo, byte[] img, int[] index) {
        byte[] feature = fp().feature(img);
        if (feature == null) {
            return null;
        }
        index[0] = fp().store(feature);
        return feature;
    }

    @Implementation
    protected int native_fingerprint_compareUseExFeature(int devNo, byte[] featureA, byte[] featureB) {
        return fp().compare(featureA, featureB);
    }

    @Implementation
    protected int native_fingerprint_compareUseExImage(int devNo, byte[] img) {
        int[] match = fp().matchImage(img);
        return match == null ? -1 : match[0];
    }

    @Implementation
    protected byte[] native_fingerprint_getFeaturebyIndex(int devNo, int index) {
        return fp().stored(index);
    }

    @Implementation
    protected boolean native_fingerprint_removeFeature(int devNo, int index) {
        return fp().remove(index);
    }

    @Implementation
    protected int native_fingerprint_getMbNum(int devNo) {
        return fp().count();
    }

    @Implementation
    protected int native_fingerprint_getLastError() {
        return fp().lastError();
    }
}
