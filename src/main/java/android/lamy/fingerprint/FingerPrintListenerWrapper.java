/*
 * Adapts the fingerprint service's callback interface to one
 * FingerPrint.OnFingerPrintDataListener, passing every argument through unchanged.
 * FingerPrint.setDataListener wraps each listener it is given in a new instance of this class.
 */
package android.lamy.fingerprint;

import android.lamy.baseservice.IService;

/**
 * Description : Forwards data sent back from the fingerprint service to a single
 *               FingerPrint.OnFingerPrintDataListener.
 */
public class FingerPrintListenerWrapper implements IService.OnFingerPrintListener{
    private FingerPrint.OnFingerPrintDataListener mDataListener = null; // The Finger Print Data listener
    
    /**
     * Creates a wrapper around the given listener.
     * 
     * @param l - The FingerPrintListener's instance
     */
    public FingerPrintListenerWrapper(FingerPrint.OnFingerPrintDataListener l){
        // A null listener is stored as is; every callback then does nothing.
        mDataListener = l;
    }

    /**
     * Each override checks the listener for null before forwarding, so callbacks arriving with no
     * listener set are dropped.
     */
    @Override
    public void onPostIndexData(int index,int val) {
        if (mDataListener != null) {
            mDataListener.onPostIndexData(index,val);
        }
    }
    
    @Override
    public void onPostImgData(int index,byte[] imgData) {
        if (mDataListener != null) {
            mDataListener.onPostImgData(index,imgData);
        }
    }

    @Override
    public void onPostFeatureData(int index,byte[] fingerPrintData) {
        if (mDataListener != null) {
            mDataListener.onPostFeatureData(index,fingerPrintData);
        }
    }

    @Override
    public void onPostCollectProgressData(int index,int progress, int errorcode) {
        if (mDataListener != null) {
            mDataListener.onPostCollectProgressData(index,progress, errorcode);
        }
    }

    /**
     * The first argument is named index here but lands in the listener's virtual_md parameter;
     * argument position, not name, decides the mapping.
     */
    @Override
    public void onPostCompareData(int index,int matchIndex, int score, int errcode) {
        if (mDataListener != null) {
            mDataListener.onPostCompareData(index,matchIndex, score, errcode);
        }
    }
}
