/*
 * Tests LamyFingerPrintManager against FingerprintServiceStandIn published as "lamyfingerprint".
 * It covers the device flow with a binder listener, the feature store, the characteristic and
 * model calls, and failure when the service is unavailable. Before each test the manager is
 * released and the service republished, so turning availability off in one test does not carry
 * into the next.
 */
package android.lamy.fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lamy.stubs.FingerprintModule;
import lamy.stubs.FingerprintServiceStandIn;
import lamy.stubs.LamyDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class LamyFingerPrintManagerTest {
    private static final byte[] THUMB = "thumb".getBytes();
    private final LamyFingerPrintManager mManager = LamyFingerPrintManager.getService();
    private final List<String> mEvents = new ArrayList<>();
    private byte[] mFeature;

    /**
     * Records index, image and compare events as text and keeps the last feature. Progress
     * callbacks are ignored.
     */
    private final IFingerPrintDataListener mListener = new IFingerPrintDataListener.Stub() {
        @Override
        public void onPostCompareData(int md, int index, int score, int errcode) {
            mEvents.add("compare " + index + " " + score);
        }

        @Override
        public void onPostCollectProgressData(int md, int progress, int errcode) {
        }

        @Override
        public void onPostImgData(int md, byte[] imgData) {
            mEvents.add("image " + new String(imgData));
        }

        @Override
        public void onPostFeatureData(int md, byte[] data) {
            mFeature = data;
        }

        @Override
        public void onPostIndexData(int md, int index) {
            mEvents.add("index " + index);
        }
    };

    @Before
    public void publish() {
        mManager.release();
        ShadowServiceManager.addBinderService("lamyfingerprint", IFingerprintManagerService.class,
                new FingerprintServiceStandIn());
    }

    @Test
    public void listenersGetCollectedFingers() {
        // A null listener is refused.
        assertFalse(mManager.registerFingerPrintDataListener(null));
        assertTrue(mManager.registerFingerPrintDataListener(mListener));
        LamyDevice.get().fingerprint.putFinger(THUMB);
        // Collecting before startFingerPrintDevice fails with ERR_DEVICE_STOPPED, so the device
        // must be started first.
        assertFalse(mManager.collectFingerPrint());
        assertEquals(FingerprintModule.ERR_DEVICE_STOPPED, mManager.getFingerErrorCode());

        assertTrue(mManager.startFingerPrintDevice());
        assertTrue(mManager.collectFingerPrint());
        // collectFingerPrint posts the index and a feature but no image event.
        assertEquals(List.of("index 0"), mEvents);
        assertArrayEquals(mFeature, mManager.getFeaturebyFingerPrintId(0));

        assertTrue(mManager.getFingerPrintImage());
        assertTrue(mManager.startCompareFingerPrint());
        // The explicit image request posts "image thumb", and the compare finds template 0 with
        // score 100.
        assertEquals(List.of("index 0", "image thumb", "compare 0 100"), mEvents);

        // After unregistering, a further collect adds no event, so the count stays at 3.
        assertTrue(mManager.unregisterFingerPrintDataListener(mListener));
        assertTrue(mManager.collectFingerPrint());
        assertEquals(3, mEvents.size());
        assertTrue(mManager.stopFingerPrintDevice());
    }

    @Test
    public void featureStore() {
        FingerPrintFeatureInfo thumb = mManager.collectFromExImage(THUMB);
        FingerPrintFeatureInfo other = mManager.collectFromExImage("little finger".getBytes());
        assertEquals(0, thumb.index);
        assertEquals(1, other.index);
        assertEquals(100, mManager.compareFingerPrintFeature(thumb.feature, mManager.getFeaturebyFingerPrintId(0)));
        assertTrue(mManager.compareFingerPrintFeature(thumb.feature, other.feature) < FingerprintModule.MATCH_SCORE);
        // A null second feature gives -1 and sets ERR_BAD_INPUT.
        assertEquals(-1, mManager.compareFingerPrintFeature(thumb.feature, null));
        assertEquals(FingerprintModule.ERR_BAD_INPUT, mManager.getFingerErrorCode());
        assertEquals(100, mManager.compareFingerPrintImage(THUMB));
        assertEquals(-1, mManager.compareFingerPrintImage("stranger".getBytes()));

        assertEquals(2, mManager.getFingerPrintNum());
        assertTrue(mManager.removeFingerPrintById(0));
        assertFalse(mManager.removeFingerPrintById(0));
        assertNull(mManager.getFeaturebyFingerPrintId(0));
        // Once template 0 is removed, THUMB no longer matches any stored template.
        assertEquals(-1, mManager.compareFingerPrintImage(THUMB));
        assertTrue(mManager.removeAllFingerPrint());
        assertEquals(0, mManager.getFingerPrintNum());
    }

    private static byte[] image(int size, int seed) {
        byte[] image = new byte[size];
        Arrays.fill(image, (byte) seed);
        return image;
    }

    @Test
    public void moduleAlgorithm() throws Exception {
        byte[] ver = new byte[32];
        // Returns 0 on success and writes text starting with FingerprintServiceStandIn.VERSION
        // into the buffer.
        assertEquals(0, mManager.getVersionId(ver));
        assertTrue(new String(ver).startsWith(FingerprintServiceStandIn.VERSION));

        byte[] tz = new byte[512];
        byte[] otherTz = new byte[512];
        // A 256 × 360 = 92160-byte image gives 0 and fills the 512-byte characteristic. A 152 ×
        // 200 = 30400-byte image is refused with a non-zero result.
        assertEquals(0, mManager.getCharacteristicFrom256Image(image(256 * 360, 1), tz, 256 * 360));
        assertEquals(0, mManager.getCharacteristicFrom256Image(image(256 * 360, 2), otherTz, 256 * 360));
        assertNotEquals(0, mManager.getCharacteristicFrom256Image(image(152 * 200, 1), new byte[512], 152 * 200));

        byte[] model = new byte[512];
        // The model is built from tz twice and otherTz once. It matches tz with a positive score
        // but gives -1 for otherTz.
        assertEquals(0, mManager.getModelFromThreeChara(tz, tz, otherTz, model));
        assertTrue(mManager.matchCharacteristic(model, tz, 3) > 0);
        assertEquals(-1, mManager.matchCharacteristic(model, otherTz, 3));

        // users holds two 512-byte slots: otherTz at bytes 0 to 511 and model at 512 to 1023. tz
        // is found in slot 1 when the count is 2, and gives -1 when only slot 0 is counted.
        byte[] users = new byte[1024];
        System.arraycopy(otherTz, 0, users, 0, 512);
        System.arraycopy(model, 0, users, 512, 512);
        assertEquals(1, mManager.matchCharacteristicModel(users, 2, tz, 3));
        assertEquals(-1, mManager.matchCharacteristicModel(users, 1, tz, 3));
        File file = File.createTempFile("finger", ".raw");
        Files.write(file.toPath(), image(256 * 360, 1));
        // The file overload reads a raw image from the path. It has the same size and fill as the
        // image that made tz, so it also matches slot 1.
        assertEquals(1, mManager.matchCharacteristicModel(file.getPath(), 2, users, 3));

        // users holds 1024 bytes, which is two 512-byte slots. init accepts a count of 2 and
        // refuses 3.
        assertEquals(0, mManager.init(users, 2));
        assertNotEquals(0, mManager.init(users, 3));
        assertEquals(0, mManager.close());
    }

    @Test
    public void withoutTheServiceCallsFail() {
        // With the service unavailable and the manager released, calls return false, null or -1
        // instead of reaching a binder.
        ShadowServiceManager.setServiceAvailability("lamyfingerprint", false);
        mManager.release();
        assertFalse(mManager.startFingerPrintDevice());
        assertFalse(mManager.registerFingerPrintDataListener(mListener));
        assertNull(mManager.collectFromExImage(THUMB));
        assertEquals(-1, mManager.getFingerPrintNum());
        assertEquals(-1, mManager.getVersionId(new byte[16]));
    }
}
