/*
 * Drives FingerPrint against the fingerprint module of LamyDevice, with the test itself as data
 * listener. Compare, progress and index callbacks are stored as text in mEvents, and image and
 * feature callbacks in mImage and mFeature. Templates on module 0 get indexes in collection order.
 * A compare reports the matching index with score 100, or index -1, score 0 and ERR_NO_MATCH.
 */
package android.lamy.fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import lamy.stubs.FingerprintModule;
import lamy.stubs.LamyDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintTest implements FingerPrint.OnFingerPrintDataListener {
    private static final byte[] THUMB = "thumb image".getBytes();
    private static final byte[] INDEX_FINGER = "index finger image".getBytes();

    private final FingerPrint mFp = FingerPrint.getFingerPrint();
    private final List<String> mEvents = new ArrayList<>();
    private byte[] mFeature;
    private byte[] mImage;

    @Override
    public void onPostCompareData(int md, int index, int score, int errcode) {
        mEvents.add("compare " + index + " " + score + " " + errcode);
    }

    @Override
    public void onPostCollectProgressData(int md, int progress, int errcode) {
        mEvents.add("progress " + progress);
    }

    @Override
    public void onPostImgData(int md, byte[] imgData) {
        mImage = imgData;
    }

    @Override
    public void onPostFeatureData(int md, byte[] data) {
        mFeature = data;
    }

    @Override
    public void onPostIndexData(int md, int index) {
        mEvents.add("index " + index);
    }

    @Before
    public void listen() {
        // Registered before every test, so each collect and compare below reaches the callbacks.
        assertTrue(mFp.setDataListener(this));
    }

    @Test
    public void collectStoresAndCompareFindsIt() {
        assertTrue(mFp.startDetect(0));
        LamyDevice.get().fingerprint.putFinger(THUMB);
        assertTrue(mFp.collect(0, 1, 1, 5000));
        // One collect posts progress 100, then the new template's index, along with the image and
        // feature checked next.
        assertEquals(List.of("progress 100", "index 0"), mEvents);
        assertArrayEquals(THUMB, mImage);
        assertArrayEquals(mFeature, mFp.getFeaturebyIndex(0, 0));
        assertEquals(1, mFp.getMbNum(0));

        mEvents.clear();
        assertTrue(mFp.compare(0));
        assertEquals(List.of("compare 0 100 0"), mEvents);

        mEvents.clear();
        LamyDevice.get().fingerprint.putFinger(INDEX_FINGER);
        assertTrue(mFp.compare(0));
        // A finger that matches no stored template yields index -1, score 0 and ERR_NO_MATCH.
        assertEquals(List.of("compare -1 0 " + FingerprintModule.ERR_NO_MATCH), mEvents);
        assertTrue(mFp.getImage(0));
        assertArrayEquals(INDEX_FINGER, mImage);
        assertTrue(mFp.stopDetect(0));
    }

    @Test
    public void externalImagesAndFeatures() {
        FingerPrint.FeatureInfo thumb = mFp.collectFromExImage(0, THUMB);
        FingerPrint.FeatureInfo index = mFp.collectFromExImage(0, INDEX_FINGER);
        assertEquals(0, thumb.index);
        assertEquals(1, index.index);
        // Each collectFromExImage also stores a template, so collecting THUMB a second time here
        // makes a third template. The same image gives features that score 100.
        assertEquals(100, mFp.compareUseExFeature(0, thumb.feature, mFp.collectFromExImage(0, THUMB).feature));
        assertTrue(mFp.compareUseExFeature(0, thumb.feature, index.feature) < FingerprintModule.MATCH_SCORE);
        assertEquals(1, mFp.compareUseExImage(0, INDEX_FINGER));
        assertEquals(-1, mFp.compareUseExImage(0, "stranger".getBytes()));
        // An empty image is refused and stores nothing, which keeps the count at 3 below.
        // Comparing "stranger" stores nothing either.
        assertNull(mFp.collectFromExImage(0, new byte[0]));

        assertEquals(3, mFp.getMbNum(0));
        assertTrue(mFp.removeFeature(0, 1));
        // A second removal of index 1 fails, and index 2 remains readable, so removal does not
        // renumber later templates.
        assertFalse(mFp.removeFeature(0, 1));
        assertNull(mFp.getFeaturebyIndex(0, 1));
        assertNotNull(mFp.getFeaturebyIndex(0, 2));
        assertTrue(mFp.removeAll(0));
        assertEquals(0, mFp.getMbNum(0));
    }

    @Test
    public void collectWithoutAFingerFails() {
        // No finger is put on the sensor in this test, so collect fails with ERR_NO_FINGER and no
        // callback fires.
        assertFalse(mFp.collect(0, 0, 1, 1000));
        assertEquals(FingerprintModule.ERR_NO_FINGER, mFp.getLastError());
        assertTrue(mEvents.isEmpty());
    }
}
