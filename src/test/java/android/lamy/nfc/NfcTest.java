/*
 * Drives two Nfc readers, 0 and 1, against a card presented on reader 0 through LamyDevice. When
 * startResetCard runs, the card is reported only to reader 0's listener, and its blocks can be
 * written and read back once auth has succeeded. The second test checks which calls are refused
 * and the error number each one leaves for getLastErrorNo.
 */
package android.lamy.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import lamy.stubs.LamyDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {
    private static final byte[] UID = {0x11, 0x22, 0x33, 0x44};
    /**
     * A six-byte key with every byte 0xFF, written as -1 because Java bytes are signed.
     */
    private static final byte[] KEY = {-1, -1, -1, -1, -1, -1};

    private final Nfc mNfc = Nfc.getNfc(0);
    private final Nfc mOther = Nfc.getNfc(1);
    private final List<byte[]> mCards = new ArrayList<>();
    private final List<byte[]> mOtherCards = new ArrayList<>();

    /**
     * Both listeners are cleared after each test so that no callback holding this test's lists is
     * left on the readers.
     */
    @After
    public void dropListeners() {
        mNfc.setDataListener(null);
        mOther.setDataListener(null);
    }

    @Test
    public void presentedCardIsReportedAndItsBlocksWrittenAndRead() {
        LamyDevice.get().presentCard(0, UID, 4);
        // The listener expects status 0 and the card type 4 given to presentCard, and keeps the
        // UID bytes it receives.
        assertTrue(mNfc.setDataListener((status, type, data) -> {
            assertEquals(0, status);
            assertEquals(4, type);
            mCards.add(data);
        }));
        assertTrue(mOther.setDataListener((status, type, data) -> mOtherCards.add(data)));

        assertTrue(mNfc.startResetCard());
        assertEquals(1, mCards.size());
        assertArrayEquals(UID, mCards.get(0));
        assertTrue(mOtherCards.isEmpty());

        byte[] data = new byte[16];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 3);
        }
        // auth on block 9 has to succeed before that block can be written and read; refusedCalls
        // shows that a read without it fails.
        assertTrue(mNfc.auth(9, 0x60, KEY));
        assertTrue(mNfc.write(9, data));
        byte[] back = new byte[16];
        assertTrue(mNfc.read(9, back));
        assertArrayEquals(data, back);
        assertTrue(mNfc.stopResetCard());

        // With the listener removed, a second startResetCard still succeeds but reports nothing,
        // so the list still has one entry.
        assertTrue(mNfc.setDataListener(null));
        assertTrue(mNfc.startResetCard());
        assertEquals(1, mCards.size());
    }

    @Test
    public void refusedCalls() {
        assertFalse(mNfc.startResetCard());
        assertEquals(LamyDevice.NFC_NO_CARD, mNfc.getLastErrorNo());

        LamyDevice.get().presentCard(0, UID, 4);
        assertTrue(mNfc.startResetCard());
        assertFalse(mNfc.read(4, new byte[16]));
        assertEquals(LamyDevice.NFC_NOT_AUTHED, mNfc.getLastErrorNo());
        assertFalse(mNfc.auth(4, 0x60, new byte[] {1, 2, 3, 4, 5, 6}));
        assertEquals(LamyDevice.NFC_AUTH_FAILED, mNfc.getLastErrorNo());

        // a buffer of another size never reaches the reader
        assertTrue(mNfc.auth(4, 0x60, KEY));
        assertFalse(mNfc.write(4, new byte[15]));
        // The error number still reads NFC_AUTH_FAILED from the wrong-key auth above, even though
        // the auth just before this succeeded, so a success does not reset it.
        assertEquals(LamyDevice.NFC_AUTH_FAILED, mNfc.getLastErrorNo());
        assertFalse(mNfc.read(4, new byte[17]));
    }
}
