/*
 * Draws detection results over an image and, while labeling is on, lets taps add or remove label
 * points. Callers hand in a list of ShowPoint objects or ShowLine segments through drawRects or
 * drawLines, which also pick the drawing type and build only the paints that type needs. onDraw
 * then dims the area outside an optional scan rectangle and draws the list in that type's style,
 * scaled by the widthF percentage. Touches reach a GestureDetector only while canLabelPaint is
 * set. A tap in the allowed area removes a manual point or cancels an auto point it hits, or else
 * appends a new manual point, and LabelCallBack hears each change.
 */
package com.ixletra.showview.target;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calrato.wps.R;
import com.ixletra.showview.ZoomLayout;
import com.ixletra.showview.target.sctype.ShowLine;
import com.ixletra.showview.target.sctype.ShowPoint;

import java.util.ArrayList;
import java.util.Iterator;

public class Overlay extends View implements GestureDetector.OnGestureListener{

    public static final String TAG = Overlay.class.getSimpleName();
    /**
     * Shared list that every point and rect style draws. It is the caller's own list from
     * drawRects, or is created here on the first tap if null, and taps add to it or remove from it
     * in place.
     */
    private ArrayList<ShowPoint> objects = null;

    /**
     * These constants decide both which paints initPoint builds and which branch onDraw takes;
     * type starts as Type_STROKE_Point.
     */
    public static int Type_Point = 1;
    public static int Type_STROKE_Point = 2;
    public static int Type_STROKE_Rect = 3;
    public static int Type_Line = 4;


    private int type = Type_STROKE_Point;

    private Paint mPointPaint;//创建画笔Opint
    private Paint mLabelPaint;
    private int pointColor;

    private Paint mLinePaint; //线
    private static final int mLinePaintStrokeWidth = 8;
    private Paint mStrokePaint; //创建画笔
    private Paint mReactPaint; //创建画笔
    private Paint textbgPaint,textPaint; //创建画笔paint方法一

    /**
     * Point size in percent. onDraw turns it into the scale sc = widthF / 100, so the default 50
     * draws point radii and line widths at half size; setPointWidthSC keeps it within 1..100.
     */
    private int widthF = 50;


    //记录位置的时候被找中
    MotionEvent downEvent;


    //手指单个点
    //点击空白或者有标点的地方，会触发标注
    private boolean canLabelPaint = false;
    /**
     * Starts true, but the three-argument setCanLabelPaint, and so setCanLabelSwitch, pass false.
     */
    private boolean canLabelPaintOutside = true;//是否能在框外标注
    private GestureDetector mDetector;
    private int maxCountLabelPaint = 100;
    private LabelCallBack labelCallBack = null;
    /**
     * Radius given to each new manual point on a tap, and replaced by every setCanLabelPaint call.
     * It is static, so a value set on one overlay is seen by all of them.
     */
    public static float radio = 28;//网络像素的半径

    /**
     * Segments drawn only in Type_Line mode; drawLines sets them and clearAll drops them.
     */
    private ArrayList<ShowLine> showLines = null;

    public void setWidth(int w,int h) {
        this.width = w;
        this.height = h;
    }
    /**
     *annoPaint callback
     */
    public interface LabelCallBack {
        /**
         *新的点信息  null 清除所有标注
         */
        void labelChange(ArrayList<ShowPoint> newPoint);

        /**
         *跟新是否能标注 ，标注的图片外面还是图片里面
         */
        void labelModelChange(boolean canLabelPaint, boolean canLabelPaintOutside);
    }

    public void setLabelCallBack(LabelCallBack labelCallBack){
        this.labelCallBack = labelCallBack;
    }


    /**
     * Same as the four-argument form, with labeling outside the scan rectangle turned off.
     */
    public void setCanLabelPaint(boolean canPaint,int maxCountLabelPaint,float radio){
        setCanLabelPaint(canPaint,false,  maxCountLabelPaint, radio);
    }
    /**
     * Hides the scan frame and its dimmed bands, because onDraw draws both only while
     * mScanAreaRect is set; no redraw is requested here.
     */
    public void clearScanAreaRect(){
        mScanAreaRect = null;
    }
    /**
     * Stores the mode. When enabling, it builds a fresh GestureDetector and reports the current
     * points; labelModelChange fires on every call. Disabling keeps the old detector, but
     * onTouchEvent ignores it while canLabelPaint is false.
     */
    public void setCanLabelPaint(boolean canPaint,boolean canPaintOutside,int maxCountLabelPaint,float radio){
        this.canLabelPaint = canPaint;
        this.canLabelPaintOutside=canPaintOutside;
        this.radio = radio;
        this.maxCountLabelPaint = maxCountLabelPaint;
        if(this.canLabelPaint){
            mDetector = new GestureDetector(getContext(),this);
            if(labelCallBack != null){
                labelCallBack.labelChange(this.objects);
            }
        }
        if(labelCallBack != null){
            labelCallBack.labelModelChange(this.canLabelPaint,this.canLabelPaintOutside);
        }
    }
    /**
     *标注状态切换 返回标注模式
     */
    public boolean setCanLabelSwitch(){
        // Goes through the three-argument form, so each toggle also resets outside labeling to
        // false.
        this.canLabelPaint = !this.canLabelPaint;
       setCanLabelPaint(this.canLabelPaint,this.maxCountLabelPaint,this.radio);
       return this.canLabelPaint;
    }
    public boolean getCanLabelSwitch(){
        return canLabelPaint;
    }

    /**
     *清除所有的标注的
     */
    public void clearAllLabelPoint(){
        // Manual points are deleted outright and auto points are kept and un-cancelled, so
        // afterwards the list holds only auto points, all visible again.
        if(this.objects != null && this.objects.size()>0){
            Iterator<ShowPoint> iterator =this.objects.iterator();
            while (iterator.hasNext()){
                ShowPoint showPoint = iterator.next();
                if("manual".equals(showPoint.addType)){
                    iterator.remove();
                }else{
                    showPoint.setMCancel(false);
                }
            }
        }
        invalidate();
        if(labelCallBack != null){
            labelCallBack.labelChange(this.objects);
        }
    }

    /**
     * Tap hit test. It removes the first manual point whose isSamePoint matches, or cancels the
     * first matching auto point not yet cancelled, and reports whether either happened. Auto
     * points that are already cancelled are passed over, so tapping one falls through and lets
     * onSingleTapUp add a manual point there.
     */
    public boolean checkPointExist(float x, float y) {//点击屏幕的时候判断位置点是否存在，存在的话移除
        boolean has = false;
        if(this.objects != null && this.objects.size()>0){
            Iterator<ShowPoint> iterator =this.objects.iterator();
            while (iterator.hasNext()){
                ShowPoint showPoint = iterator.next();
                if(showPoint.isSamePoint(x,y)){
                    if("manual".equals(showPoint.addType)){
                        iterator.remove();
                        has = true;
                        break;
                    }else if("auto".equals(showPoint.addType) && !showPoint.isCancel()){
                        showPoint.setMCancel(true);
                        has = true;
                        break;
                    }
                }
            }
        }
        return has;
    }

    public Overlay(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPoint();

    }

    /**
     * Builds only the paints the current type needs, so call it again whenever type changes.
     * Paints for other types are left as they were and may still be null.
     */
    private void initPoint() {
        pointColor = getResources().getColor(R.color.pointColor);
        if(type == Type_Point){
            mPointPaint = new Paint();//实例化画笔
            mPointPaint.setColor(pointColor);//画笔颜色
            mPointPaint.setStyle(Paint.Style.FILL);	//画笔类型，填充

            mLabelPaint = new Paint();//实例化画笔
            mLabelPaint.setColor(Color.RED);//画笔颜色
            mLabelPaint.setStyle(Paint.Style.FILL);	//画笔类型，填充

        }else  if(type == Type_STROKE_Point){
            mStrokePaint = new Paint(); //创建画笔
            mStrokePaint.setColor(Color.GREEN); //绘制颜色
            mStrokePaint.setStyle(Paint.Style.STROKE); //STROKE 非填充类型
        }else  if(type == Type_STROKE_Rect){
            textbgPaint = new Paint();
            textbgPaint.setColor(Color.WHITE); //绘制颜色
            textbgPaint.setStyle(Paint.Style.FILL); //FILL 填充类型

            textPaint = new Paint(); //创建画笔
            textPaint.setColor(Color.BLACK); //绘制颜色
            textPaint.setTextSize(26);
            textPaint.setTextAlign(Paint.Align.LEFT);

            mReactPaint = new Paint(); //创建画笔
            mReactPaint.setColor(Color.GREEN); //绘制颜色
            mReactPaint.setStyle(Paint.Style.STROKE); //STROKE 非填充类型
            mReactPaint.setStrokeWidth(4);
        }else  if(type == Type_Line){
            mLinePaint = new Paint(); //创建画笔
            mLinePaint.setColor(Color.GREEN); //绘制颜色
            mLinePaint.setStyle(Paint.Style.STROKE); //STROKE 非填充类型
            mLinePaint.setStrokeWidth(mLinePaintStrokeWidth);
        }
    }


    public ZoomLayout zoomLayout;
    public int width = 0;
    public int height = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scale factor from widthF; for example, widthF 50 gives 0.5. It sizes point radii and the
        // line stroke but not rects.
        float sc = ((float) widthF * 1f / 100f);

        // The frame and the dimmed bands around it show only while a scan rectangle is set.
        if (mScanAreaRect != null) {
            canvas.drawRect(mScanAreaRect, mScanAreaPaint);

            if (scanOutSideRects != null) {
                for (RectF rect :scanOutSideRects) {
                    canvas.drawRect(rect, mOutsidePainter);
                }
            }
        }
        if (type == Type_Point) {
            addPoint(canvas,sc);
        }else if (type == Type_STROKE_Point){
            addStrokePoint(canvas,sc);
        }else if (type == Type_STROKE_Rect){
            addRect(canvas);
        }else if (type == Type_Line){
            if(showLines != null && mLinePaint != null){
                if(showLines.size()>0){
                    for (ShowLine l :showLines) {
                        // The stroke width follows the scale: 8 * 0.5 = 4 pixels at the default
                        // widthF.
                        mLinePaint.setStrokeWidth(mLinePaintStrokeWidth*sc);
                        canvas.drawLine(l.startX,l.startY,l.stopX,l.stopY,mLinePaint);
                    }
                }
            }
        }
    }
    private void addPoint(Canvas canvas,float sc){//画点
        if (null == objects) {
            return;
        }
        if (objects.size() == 0) {
            return;
        }

        // Manual points are red circles of radius * sc (28 * 0.5 = 14). Auto points use half their
        // width Pw as the radius, scaled, and are skipped once cancelled.
        for(ShowPoint showPoint :objects){
            if("manual".equals(showPoint.addType)){
                canvas.drawCircle(showPoint.Px, showPoint.Py, showPoint.radius*sc, mLabelPaint); // 小圆

            }else{
                //过滤掉 需要取消的 auto model
                if(showPoint.isCancel()){
                    continue;
                }
                float realPw = showPoint.Pw/2*sc;
                canvas.drawCircle(showPoint.Px, showPoint.Py, realPw, mPointPaint); // 小圆
            }
        }
    }
    private void addStrokePoint(Canvas canvas,float sc) {
        if (null == objects) {
            return;
        }
        if (objects.size() == 0) {
            return;
        }

        for(ShowPoint showPoint :objects){
            // Draws a ring centered in the point's Pw by Ph box. For example, Pw 60, Px 100 and sc
            // 0.5 give realPw 15, center x 130, stroke width 5 and ring radius 10.
            float realPw = showPoint.Pw/2*sc;
            float cx = showPoint.Px+showPoint.Pw/2;
            float cy = showPoint.Py+showPoint.Ph/2;
            mStrokePaint.setStrokeWidth(realPw/3);
            canvas.drawCircle(cx, cy, realPw/3*2, mStrokePaint); // 小圆
        }
    }



    private void addRect(Canvas canvas) {
        if (null == objects) {
            return;
        }
        if (objects.size() == 0) {
            return;
        }

        for(ShowPoint showPoint :objects){
            canvas.drawRect(showPoint.Px,showPoint.Py,showPoint.Px+showPoint.Pw,showPoint.Py+showPoint.Ph,mReactPaint);

            // The text is the label, then the probability as a percent with one decimal, then
            // widthF. For example, label cat, local_prob 0.873 and widthF 50 give cat = 87.3%50.
            String label = showPoint.label + " = "+ String.format("%.1f",showPoint.local_prob*100)+"%"+widthF;
            float tw =  textPaint.measureText(label);
            // Box height is ascent plus descent; ascent is negative, hence the minus sign.
            float th =  -textPaint.ascent() + textPaint.descent();
            // The box sits just above the rect's top edge. It is pushed down to 0 if it would
            // leave the top, and shifted left if it would pass the right edge.
            float tx =  showPoint.Px ;
            float ty =  showPoint.Py-th;
            if(ty<0){
                ty = 0;
            }
            if(tx + tw > getWidth()){
                tx = getWidth()-tw;
            }
            canvas.drawRect(tx,ty,tx+tw,ty+th,textbgPaint);
            // The baseline is ty minus the negative ascent, so the tops of the glyphs line up with
            // the top of the box.
            canvas.drawText(label, tx, ty -textPaint.ascent(), textPaint);
        }
    }


    /***************
     * 图片上面的灰色扫描框
     **************/
    private Rect mScanAreaRect;
    private Paint mScanAreaPaint;
    private Paint mOutsidePainter;
    private RectF[] scanOutSideRects;

    /**
     * 获取扫码框指定 RECT之外的的区域
     * 一个矩形将会被拆分成四部分区域
     */
    public  RectF[] getOutWindowRects() {

        // Returns four null entries when no scan rectangle is set. getRight and getBottom are in
        // the parent's coordinates. With a view spanning 1000 by 800 from the origin and rect
        // (100, 200, 900, 600), the bands are top (0, 0, 1000, 200), left (0, 200, 100, 600),
        // right (900, 200, 1000, 600) and bottom (0, 600, 1000, 800).
        RectF[] rectFs = new RectF[4];
        if (mScanAreaRect != null) {
            Rect backRect = mScanAreaRect;
            rectFs[0] = new RectF(0, 0, (float) getRight(), (float) (backRect.top));
            rectFs[1] = new RectF(0, (float) (backRect.top), (float) (backRect.left), (float) (backRect.bottom));
            rectFs[2] = new RectF((float) (backRect.right), (float) (backRect.top), (float) (getRight()), (float) (backRect.bottom));
            rectFs[3] = new RectF(0, (float) (backRect.bottom), (float) (getRight()), (float) (getBottom()));
        }

        return rectFs;
    }

    public void drawRects(ArrayList<ShowPoint> objects) {
        drawRects(objects,this.type );
    }
    /**
     * Keeps the caller's list itself rather than a copy, and rebuilds paints only when the type
     * actually changes.
     */
    public void drawRects(ArrayList<ShowPoint> objects,int type) {
        this.objects = objects;
        if(type != this.type){
            this.type = type;
            initPoint();
        }
        invalidate();
    }

    /**
     * Always rebuilds the paints, because it forces Type_Line whatever the previous type was.
     */
    public void drawLines(ArrayList<ShowLine> linespoint) {
        this.showLines = linespoint;
        this.type = Type_Line;
        initPoint();
        invalidate();
    }


    /**
     * Drops both lists but keeps the scan rectangle and the current type.
     */
    public void clearAll() {
        objects = null;
        showLines = null;
        invalidate();
    }


    /**
     * 设置扫码框矩形区域的画笔，边框验证啥的
     */
    public void setScanAreaPaint(Rect rect) {
        // The dim bands are computed here from the view's current bounds and are not recomputed if
        // the view is later resized. The outside fill is a half-transparent dark grey (alpha 125),
        // and postInvalidate lets this be called off the UI thread.
        mOutsidePainter = new Paint();
        mScanAreaPaint = new Paint();
        mScanAreaRect = rect;
        scanOutSideRects = getOutWindowRects();
        mScanAreaPaint.setColor(Color.WHITE);
        mScanAreaPaint.setStyle(Paint.Style.STROKE);
        mScanAreaPaint.setStrokeWidth(6.6f);

        mOutsidePainter.setAntiAlias(true);
        mOutsidePainter.setStyle(Paint.Style.FILL);
        mOutsidePainter.setARGB(125,50,50,50);
        postInvalidate();
    }


    /**
     * Clamps to 1..100: 150 becomes 100, and 0 or less becomes 1, so the scale stays within
     * 0.01..1.
     */
    public void setPointWidthSC(int widthF) {
        if(widthF > 100){
            widthF = 100;
        }
        if(widthF <=0 ){
            widthF = 1;
        }
        this.widthF = widthF;
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent");
        // The down event is kept for onSingleTapUp, where it only feeds a log of how far the
        // finger moved.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            downEvent = event;
        }
        // While labeling, every event goes to the detector and is consumed, so the default View
        // touch handling does not run. Otherwise the view behaves normally.
        if(canLabelPaint && mDetector != null){
            mDetector.onTouchEvent(event);
            return true;
        }else{
            return super.onTouchEvent(event);
        }
    }


    //用户点击屏幕
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp");
        // When zoomLayout is set and its onInterceptTouchEvent flag is true, the tap is swallowed
        // without any labeling.
        if(zoomLayout != null && zoomLayout.onInterceptTouchEvent){
            return true;
        }
        float downX = e.getX();
        float downY = e.getY();
        if(downEvent != null){
            float movex = Math.abs(downEvent.getX() - downX);
            float movey =  Math.abs(downEvent.getY() - downY);
            Log.i(TAG, "onSingleTapUp->movex:"+movex+" movey:"+movey);
        }
        downEvent = null;

        // A hit on an existing point toggles it through checkPointExist; only a miss adds a new
        // manual point at the tap with the current radio. The callback and redraw follow either
        // way, but only for taps in the allowed area.
        if(checkSafeArea(downX,downY)){
            if(!checkPointExist(downX,downY)){
                ShowPoint showPoint = new ShowPoint();
                showPoint.Px = downX;
                showPoint.Py = downY;
                showPoint.radius = radio ;
                showPoint.addType = "manual";
                if(objects == null){
                    objects = new ArrayList<>();
                }
                objects.add(showPoint);
            }


            if(labelCallBack != null){
                labelCallBack.labelChange(objects);
            }

            invalidate();
        }
        return true;
    }

    public boolean checkSafeArea(float x,float y){//判断点击点是否可标注，true可标注，false不可标注
        // Any tap is allowed when outside labeling is on or no scan rectangle exists. Otherwise
        // the rectangle's edges count as inside.
        if (canLabelPaintOutside) {
            return true;
        }else if(mScanAreaRect != null){
            if(x < mScanAreaRect.left){
                return false;
            }
            if(x > mScanAreaRect.right){
                return false;
            }
            if(y > mScanAreaRect.bottom){
                return false;
            }
            if(y < mScanAreaRect.top){
                return false;
            }
            return true;
        }
        return true;
    }
    public Rect getScanAreaRect(){
        return mScanAreaRect;
    }
    public OnLongClickListener mOnLongClickListener = null;

    /**
     * Returns the live list, including manual points and cancelled auto points.
     */
    public ArrayList<ShowPoint> getAutoPoint(){
        return objects;
    }
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mOnLongClickListener != null) {
            mOnLongClickListener.onLongClick(this);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }




}
