package android.lamy.display.screen;

/**
 * Screen rotation in degrees. D_Unknow stands for a rotation that could not be read.
 */
public enum ScreenRotation {
    D_0(0),
    D_90(90),
    D_180(180),
    D_270(270),
    D_Unknow(-1);

    private final int mDegree;

    ScreenRotation(int degree) {
        mDegree = degree;
    }

    public int degree() {
        return mDegree;
    }
}
