/*
 * Draws a bar chart of double values with a text label under each bar and lets a tap select one
 * bar. setData stores the lists, works out the scale maximum, preselects the last bar and asks for
 * a redraw. Each onDraw draws the dashed baseline, then layoutBars draws the labels and rebuilds
 * the bar rectangles, then drawBars fills them. onTouchEvent hit-tests against the rectangles from
 * the latest draw, so taps before the first draw select nothing. Colors and text sizes are read
 * once in the constructors, which then build the paints.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.LogUtils;
import com.quadalio.payment.common.base.App;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc: 自定义BarChartView
 */
public class BarChartView extends View {

    int gridColor; // 网格颜色
    int barColor; // 柱状图颜色
    int titleColor; // 标题颜色
    int titleTextSize;

    int labelColor;
    int valueColor;
    int labelTextSize;
    int valueTextSize;
    /**
     * 最大金额
     */
    private double maxValue = 0;
    private final int[] defaultScale = {100, 200, 300, 400, 500};
    /**
     * 距离屏幕边缘的间距
     */
    private final float padding = 20;
    /**
     * 柱与柱之间的间距
     */
    private final int gap = 12;
    /*
     * 每根柱子占用的宽度（自动计算）
     */
    private float barStep;

    private List<Double> values = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    boolean showValues;

    private Paint labelPaint;
    private Paint valuePaint;
    private Paint titlePaint;
    private Paint gridPaint;
    private Paint barPaint;

    /**
     * 每个柱子的背景颜色
     */
    private final int[] barColors= {
            R.color.c_99FFFFFF,
            R.color.c_99FFFFFF,
            R.color.c_99FFFFFF,
            R.color.c_99FFFFFF
    };

    /**
     * Rebuilt on every draw; onTouchEvent reads it, so it always holds the positions from the
     * latest layout.
     */
    private final ArrayList<Bar> bars = new ArrayList<>();

    private OnSelectedListener listener;
    /**
     * -1 means no bar is selected; setData sets it to the last index, which is -1 again for an
     * empty list.
     */
    private int selectedIndex = -1;

    public BarChartView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    /**
     * Fills each bar as a path with its own color; the radii are x,y pairs for the top-left,
     * top-right, bottom-right and bottom-left corners, so only the top corners are rounded by
     * 10px. The selected bar is painted a second time in white over the same path, hiding its own
     * color.
     */
    private void drawBars(Canvas canvas) {

        // 圆角的大小
        float[] radiuses = new float[] {10,10,10,10,0,0,0,0}; // 此数组需要8个值
        for (int index = 0; index < bars.size(); index++) {
            Bar bar = bars.get(index);
            barPaint.setColor(bar.color);
            Path path = new Path();
            path.addRoundRect(new RectF(bar.left, bar.top, bar.right, bar.bottom), radiuses, Path.Direction.CW);
            canvas.drawPath(path, barPaint);

            if (selectedIndex == index) {
                barPaint.setColor(getResources().getColor(R.color.white));
                canvas.drawPath(path, barPaint);
            }
        }
    }

    /**
     * Slot width comes from integer division of the view width by the bar count, e.g. 1000px and 3
     * bars gives 333. Each bar spans from gap past the slot start to gap before the end of its
     * label text, so bar width follows the label width, not the slot. The tallest value reaches
     * 80% of the baseline height: with height 460 the baseline is 400, and value 50 against max
     * 100 gives top = 400 - 0.5*400*0.8 = 240.
     */
    private void layoutBars(Canvas canvas) {
        if(values.size() > 0) {
            bars.clear();
            float x = padding;
            barStep = getWidth()/values.size();
            // 取横坐标的基准
            float baseline = getHeight()-60;

            for (int index = 0; index < values.size(); index++) {
                // 底部日期
                final String dateNoYear = this.labels.get(index).substring(2);
                float dateWidth = labelPaint.measureText(dateNoYear); // 获取日期字符串显示宽度

                canvas.drawText(dateNoYear, x, getHeight()-20, labelPaint);
                // 计算比例
                double ratio = values.get(index)/maxValue;
                float top = (float) (baseline-(ratio*baseline*0.8)); // 留有20%的余量

                // Colors cycle through the four entries by index, so the fifth bar reuses the
                // first color.
                int barColor = ContextCompat.getColor(App.getInstance(), barColors[index%barColors.length]);

                Bar bar = new Bar(values.get(index), x + gap, top, dateWidth + x - gap, baseline, barColor);
                // bars was cleared at the top of this method, so its size here equals index and a
                // bar is added on every pass.
                if (bars.size() != values.size()) {
                    bars.add(bar);
                }
                x += barStep;
            }
        }
    }

    /**
     * 绘制坐标轴
     * @param canvas
     */
    private void drawAxis(Canvas canvas) {
        // Dashed line at the same height-60 baseline the bars stand on, from the left padding to
        // the right edge.
        canvas.drawLine(padding, getHeight()-60,
                getWidth(), getHeight()-60,
                gridPaint);
    }

    /**
     * 初始化画笔资源
     */
    private void initPaints() {
        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setColor(valueColor);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        // Dashes are 10px drawn, 10px skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        gridPaint.setStrokeWidth(2);

        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by raw position, so each index must match the attribute order in the
        // BarChartView styleable; missing colors fall back to app color resources and missing
        // sizes to 20px.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.code.Aggpay.R.styleable.BarChartView, defStyleAttr, 0);
        // 网格颜色
        gridColor = typedArray.getColor(3, ContextCompat.getColor(App.getInstance(), R.color.c_333333));
        // 柱状图颜色
        barColor = typedArray.getColor(2, ContextCompat.getColor(App.getInstance(), R.color.c_000000));
        // 标题颜色
        titleColor = typedArray.getColor(0, ContextCompat.getColor(App.getInstance(), R.color.c_000000));
        // 标题字号
        titleTextSize = (int) typedArray.getDimension(1, 20);
        // 标签颜色
        labelColor = typedArray.getColor(4, ContextCompat.getColor(App.getInstance(), R.color.c_000000));
        valueColor = typedArray.getColor(6, ContextCompat.getColor(App.getInstance(), R.color.c_000000));
        // 标签字号
        labelTextSize = (int) typedArray.getDimension(5, 20);
        valueTextSize = (int) typedArray.getDimension(8, 20);

        showValues = typedArray.getBoolean(7, true);
        typedArray.recycle();

        // Must run after the fields above are read, because each paint copies their current
        // values.
        initPaints();
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The lists are kept by reference, so later changes by the caller show on the next draw. The
     * maximum falls back to 100 when the list is empty or no value is positive, e.g. [0, 0] gives
     * 100 and every bar stays flat on the baseline.
     */
    public void setData(List<Double> values, List<String> labels) {
        this.values = values;
        this.labels = labels;
        // 计算最大值
        maxValue = values.isEmpty() ? 0 : Collections.max(values);
        if (maxValue <= 0) {
            maxValue = 100;
        }
        selectedIndex = values.size()-1;
        LogUtils.log("最大值---" + maxValue);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: layoutBars must rebuild the rectangles before drawBars reads them.
        super.onDraw(canvas);

        drawAxis(canvas);
        layoutBars(canvas);
        drawBars(canvas);
    }

    /**
     * Immutable rectangle of one bar in view pixels, with its fill color and value, kept so
     * touches can be matched to bars.
     */
    class Bar {
        private final double value;
        private final float left;
        private final float top;
        private final float right;
        private final float bottom;
        private final int color;

        public Bar(double value, float left,
                   float top, float right,
                   float bottom, int color) {
            this.value = value;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.color = color;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event selects. The loop does not stop at the first hit, so where bars
        // overlap the later one wins; the checks are strict, so touches on an edge or in a gap
        // select nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < bars.size(); i++) {
                if (event.getX() > bars.get(i).left && event.getX() < bars.get(i).right) {
                    selectedIndex = i;
                    if (listener != null) {
                        listener.onSelected(String.valueOf(values.get(selectedIndex)), labels.get(selectedIndex));
                    }
                    invalidate();
                    LogUtils.log("当前点击的是第几个：" + String.valueOf(values.get(selectedIndex)) + "日期--" + labels.get(selectedIndex));
                }
            }
        }
        // Consumes every event, so this view receives the whole gesture.
        return true;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The value arrives as String.valueOf of the Double, e.g. "12.5", with the full unchanged
     * label.
     */
    public interface OnSelectedListener {
        void onSelected(String value, String label);
    }
}
