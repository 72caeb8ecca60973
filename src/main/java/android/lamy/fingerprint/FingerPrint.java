package android.lamy.fingerprint;

import android.lamy.baseservice.NativeFingerPrint;

/**
 * Description : Gives apps access to the built-in fingerprint service.
 */

public class FingerPrint {
    private static final String TAG = "LamyFingerPrint"; // The tag for logging
    private NativeFingerPrint mService = null; // The interface of FingerPrint service

    /**
     * Creates a class for operating the built-in FingerPrint Service.
     */
    private FingerPrint(){
        //Get NativeFingerPrint instance.
        mService = NativeFingerPrint.getService();
    }

    /**
     * Gets an instance of this class.
     * 
     * @return {@code FingerPrint} object.
     */
    public static FingerPrint getFingerPrint(){
        // Nothing is cached here. Every call builds a new instance, and the constructor fetches
        // the service again.
        return new FingerPrint();
    }

    /**
     * The callback interface to receive data from FingerPrint.
     */
    static public interface OnFingerPrintDataListener {
        /**
         * Called with the result of a comparison.
         */
        public void onPostCompareData(int virtual_md, int index, int score, int errcode);
        /**
         * Called with the progress of a collection.
         */
        public void onPostCollectProgressData(int virtual_md, int progress, int errcode);
        /**
         * Called with fingerprint image data.
         */
        public void onPostImgData(int virtual_md, byte[] imgData);
        /**
         * Called with fingerprint feature data.
         */
        public void onPostFeatureData(int virtual_md, byte[] fingerPrintData);
        /**
         * Called with a fingerprint index.
         */
        public void onPostIndexData(int virtual_md,int index);
    }

    /**
     * Sets a listener to receive data from FingerPrint service.
     *
     * @param l The listener what you want to set.
     * @return always true.
     */
    public synchronized boolean setDataListener(OnFingerPrintDataListener l){
        // The listener is wrapped anew on each call. A null listener is accepted, and the wrapper
        // then drops every callback.
        mService.fingerprint_set_listener(new FingerPrintListenerWrapper(l));
        return true;
    }

    /**
     * Enables fingerprint detection on the given device.
     */
    public boolean startDetect(int mdnum){
        return mService.fingerprint_startDetect(mdnum);
    }

    /**
     * Stops fingerprint detection on the given device.
     */
    public boolean stopDetect(int mdnum){
        return mService.fingerprint_stopDetect(mdnum);
    }

    /**
     * Starts collecting a fingerprint on the given device.
     */
    public boolean collect(int mdnum, int imageflag, int indexflag, int timeout){
        return mService.fingerprint_collect(mdnum, imageflag, indexflag, timeout);
    }

    /**
     * Requests a fingerprint image from the given device.
     */
    public boolean getImage(int mdnum){
        return mService.fingerprint_getImage(mdnum);
    }


    /**
     * Starts a fingerprint comparison on the given device.
     */
    public boolean compare(int mdnum){
        return mService.fingerprint_compare(mdnum);
    }

    /**
     * Result holder. The index stays -1 unless it is filled from a successful extraction.
     */
    static public class FeatureInfo {
        public byte[] feature = null;
        public int index= -1; 
    }

    /* 
     * Returns the feature and index extracted from an external image, or null on failure.
     */
    public FeatureInfo collectFromExImage(int mdnum, byte[] img){
        // A one-element array used as an out parameter. Slot 0 starts at 0 and is read back as the
        // feature's index after the native call.
        int[] inout_index = new int[1];

        byte[] feature = mService.fingerprint_collectFromExImage(mdnum,img,inout_index);
        // A null feature means extraction failed, and any index written into the array is
        // discarded.
        if(feature != null){
            FeatureInfo info = new FeatureInfo();
            info.index          = inout_index[0];
            info.feature        = feature;
            return info;
        }
        return null;
    }

    public int compareUseExFeature(int mdnum, byte[] temp,byte[] feature){
        return mService.fingerprint_compareUseExFeature(mdnum,temp,feature);
    }

    public int compareUseExImage(int mdnum, byte[] img){
        return mService.fingerprint_compareUseExImage(mdnum,img);
    }

    public byte[] getFeaturebyIndex(int mdnum, int index){
        return mService.fingerprint_getFeaturebyIndex(mdnum,index);
    }

    public boolean removeFeature(int mdnum, int index){
        return mService.fingerprint_removeFeature(mdnum,index);
    }

    public boolean removeAll(int mdnum){
        // Uses the same removal call as removeFeature, with index -1.
        return mService.fingerprint_removeFeature(mdnum,-1);
    }

    public int getMbNum(int mdnum){
        return mService.fingerprint_getMbNum(mdnum);
    }

    public int getLastError(){
        return mService.fingerprint_getLastError();
    }
}
