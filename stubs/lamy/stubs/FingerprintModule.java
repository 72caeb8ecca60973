/*
 * Stand-in for the device's fingerprint reader and its matching algorithm: a sensor a finger
 * image can be put on, and a store of features by index. A feature is 512 bytes derived from
 * the image by SHA-256, so the same image always gives the same feature; two features score
 * the share of equal bytes (0 to 100). Used by ShadowNativeService and by the lamyfingerprint
 * stand-in, through LamyDevice.get().fingerprint.
 */
package lamy.stubs;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class FingerprintModule {
    public static final int FEATURE_SIZE = 512;
    /* a score from here on is a match */
    public static final int MATCH_SCORE = 60;

    public static final int ERR_NONE = 0;
    public static final int ERR_NO_FINGER = 1;
    public static final int ERR_NO_MATCH = 2;
    public static final int ERR_BAD_INPUT = 3;
    public static final int ERR_DEVICE_STOPPED = 4;

    private byte[] mFinger;
    private boolean mDetecting;
    private final TreeMap<Integer, byte[]> mFeatures = new TreeMap<>();
    private int mLastError = ERR_NONE;

    /** Puts a finger with this image on the sensor; null lifts it. */
    public synchronized void putFinger(byte[] image) {
        mFinger = image == null ? null : image.clone();
    }

    synchronized boolean isDetecting() {
        return mDetecting;
    }

    synchronized void setDetecting(boolean on) {
        mDetecting = on;
    }

    /** The image on the sensor; null, with ERR_NO_FINGER, when there is none. */
    synchronized byte[] finger() {
        if (mFinger == null) {
            mLastError = ERR_NO_FINGER;
        }
        return mFinger;
    }

    /** The image's feature; null, with ERR_BAD_INPUT, for no image. */
    synchronized byte[] feature(byte[] image) {
        if (image == null || image.length == 0) {
            mLastError = ERR_BAD_INPUT;
            return null;
        }
        try {
            ByteBuffer feature = ByteBuffer.allocate(FEATURE_SIZE);
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (int i = 0; feature.hasRemaining(); i++) {
                sha.update(image);
                sha.update((byte) i);
                feature.put(sha.digest());
            }
            return feature.array();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Share of equal bytes of two features, 0 to 100; -1 for a missing or odd-sized one. */
    static int score(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != FEATURE_SIZE || b.length != FEATURE_SIZE) {
            return -1;
        }
        int same = 0;
        for (int i = 0; i < FEATURE_SIZE; i++) {
            if (a[i] == b[i]) {
                same++;
            }
        }
        return same * 100 / FEATURE_SIZE;
    }

    /** score() of two features; a missing or odd-sized one sets ERR_BAD_INPUT. */
    synchronized int compare(byte[] a, byte[] b) {
        int score = score(a, b);
        if (score < 0) {
            mLastError = ERR_BAD_INPUT;
        }
        return score;
    }

    /** match() of the image's feature, or null for no image. */
    synchronized int[] matchImage(byte[] image) {
        byte[] feature = feature(image);
        return feature == null ? null : match(feature);
    }

    /** Keeps the feature at the lowest free index and returns that index. */
    synchronized int store(byte[] feature) {
        int index = 0;
        while (mFeatures.containsKey(index)) {
            index++;
        }
        mFeatures.put(index, feature.clone());
        return index;
    }

    /** {index, score} of the best stored match, or null, with ERR_NO_MATCH, when none matches. */
    synchronized int[] match(byte[] feature) {
        int[] best = null;
        for (Map.Entry<Integer, byte[]> e : mFeatures.entrySet()) {
            int score = score(e.getValue(), feature);
            if (score >= MATCH_SCORE && (best == null || score > best[1])) {
                best = new int[] {e.getKey(), score};
            }
        }
        if (best == null) {
            mLastError = ERR_NO_MATCH;
        }
        return best;
    }

    synchronized byte[] stored(int index) {
        byte[] feature = mFeatures.get(index);
        return feature == null ? null : feature.clone();
    }

    /** Removes one feature, or all for index -1; false for an index that holds none. */
    synchronized boolean remove(int index) {
        if (index == -1) {
            mFeatures.clear();
            return true;
        }
        return mFeatures.remove(index) != null;
    }

    synchronized int count() {
        return mFeatures.size();
    }

    synchronized int lastError() {
        return mLastError;
    }

    synchronized void setLastError(int error) {
        mLastError = error;
    }
}
