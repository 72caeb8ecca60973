package android.lamy.fingerprint;

parcelable FingerPrintFeatureInfo;
