/*
 * Holds one point's recognition data together with its pixel geometry. dealWidthHeight must run
 * before isSamePoint, because the hit test reads only the pixel fields and radius. The cancel
 * state is private, and only setMCancel changes it.
 */
package com.ixletra.showview.target.sctype;

/**
 * One counted point on a scan image. x, y, w and h are fractions of the image size, as the
 * recognition result carries them and as manual points are sent back; Px, Py, Pw and Ph are the
 * same point in pixels of the displayed image (Px, Py the centre), filled by dealWidthHeight.
 * addType is "auto" for recognised points, which are cancelled rather than removed, and "manual"
 * for points placed by hand.
 */
public class ShowPoint {
    public String index;//识别结果中的序号，取消自动点时回传
    public String addType;//auto 识别 manual 手动
    public String label;
    public float local_prob;//识别置信度 0~1

    public double x;
    public double y;
    public double w;
    public double h;

    public float Px;
    public float Py;
    public float Pw;
    public float Ph;
    public float radius;//手动点的半径

    private boolean mCancel = false;

    public ShowPoint() {
    }

    public boolean isCancel() {
        return mCancel;
    }

    public void setMCancel(boolean cancel) {
        this.mCancel = cancel;
    }

    /**
     * Converts the fractions to pixels of a displayed image of the given size. For example x 0.25
     * and w 0.04 at width 800 give Px 200 and Pw 32.
     */
    public void dealWidthHeight(int width, int height) {
        Px = (float) (x * width);
        Py = (float) (y * height);
        Pw = (float) (w * width);
        Ph = (float) (h * height);
    }

    /**
     * Whether a tap at (tx, ty) hits this point: within radius of a manual point, or within half the
     * box width of a recognised one.
     */
    public boolean isSamePoint(float tx, float ty) {
        // Any addType other than "manual", including null, uses half the box width as the hit
        // radius.
        float r = "manual".equals(addType) ? radius : Pw / 2;
        float dx = tx - Px;
        float dy = ty - Py;
        // Squared distances avoid a square root, and the edge counts as a hit. Example: Px 200, Py
        // 100 and Pw 32 give r 16; a tap at (210, 110) gives 200 <= 256, so it hits.
        return dx * dx + dy * dy <= r * r;
    }
}
