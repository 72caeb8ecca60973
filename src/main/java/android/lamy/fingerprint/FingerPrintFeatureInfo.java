package android.lamy.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : Parcelable holder of a fingerprint feature and its index.
 */
public class FingerPrintFeatureInfo implements Parcelable{
    public byte[] feature = null; // The feature byte array
    public int index = -1;        // The feature index
    
    public FingerPrintFeatureInfo(){
        // Empty constructor
    }
    
    /**
     * Creates an instance from a Parcel.
     * 
     * @param in - The Parcel to read from
     */
    public FingerPrintFeatureInfo(Parcel in){
        // A null Parcel leaves the defaults in place: no feature and index -1.
        if(in == null) return;
        
        // Handles FingerPrint feature; a negative length marks a missing feature
        int featurelen = in.readInt();
        // Wire layout is length, then bytes, then index. A length of -1 stands for a null feature,
        // so null stays distinct from an empty array (length 0) across a round trip.
        if(featurelen >= 0){
            feature = new byte[featurelen];
            // readByteArray fills an array sized beforehand, so the array must match the length
            // written by writeToParcel.
            in.readByteArray(feature);
        }
        
        // Handles feature index
        index = in.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must mirror the Parcel constructor exactly: length, bytes, then index.
        if(out == null) return ;
        
        // Assemble FingerPrint feature
        if(feature != null){
            out.writeInt(feature.length);
            out.writeByteArray(feature);
        } else {
            out.writeInt(-1);
        }
        
        // Assemble index
        out.writeInt(index);
    }

    public static final Parcelable.Creator<FingerPrintFeatureInfo> CREATOR = new Parcelable.Creator<FingerPrintFeatureInfo>() {

        @Override
        public FingerPrintFeatureInfo[] newArray(int size) {
            return new FingerPrintFeatureInfo[size];
        }

        @Override
        public FingerPrintFeatureInfo createFromParcel(Parcel in) {
            return new FingerPrintFeatureInfo(in);
        }
    };

}
