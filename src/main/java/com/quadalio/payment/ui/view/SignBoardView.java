package com.quadalio.payment.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature board: the finger draws strokes in the paint colour and width; saveBitmap writes what
 * was drawn (on white) as a PNG file and hands it back, or null when nothing was drawn.
 */
public class SignBoardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean signed;

    public SignBoardView(Context context) {
        this(context, null);
    }

    public SignBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setDrawWidth(int width) {
        paint.setStrokeWidth(width);
    }

    /** Wipes the board. */
    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                signed = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * The signature on white, written to the file at path (folders made as needed); with clearBlank
     * only the signed area is kept. Null when nothing was drawn or the file could not be written.
     */
    public Bitmap saveBitmap(String path, boolean clearBlank) {
        if (!signed || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(this.path, paint);
        if (clearBlank) {
            RectF bounds = new RectF();
            this.path.computeBounds(bounds, true);
            int pad = (int) paint.getStrokeWidth();
            int left = Math.max(0, (int) bounds.left - pad);
            int top = Math.max(0, (int) bounds.top - pad);
            int right = Math.min(getWidth(), (int) bounds.right + pad + 1);
            int bottom = Math.min(getHeight(), (int) bounds.bottom + pad + 1);
            bitmap = Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }
}
