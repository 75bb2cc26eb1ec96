/* Stand-in for the Baidu face SDK's WaveView (not served by any registry here): a plain view filling
   its shape with water up to a level, behind and front colours, and an optional border. */
package com.baidu.aip.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private int behindWaveColor = 0x28FFFFFF;
    private int frontWaveColor = 0x3CFFFFFF;
    private int borderWidth;
    private int borderColor;
    private float waterLevelRatio;

    public WaveView(Context context) {
        super(context);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setBorder(int width, int color) {
        this.borderWidth = width;
        this.borderColor = color;
        invalidate();
    }

    /** 0 empty .. 1 full. */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        clip.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        } else {
            clip.addRect(0, 0, w, h, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        float level = h * (1 - waterLevelRatio);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(behindWaveColor);
        canvas.drawRect(0, Math.max(0, level - h * 0.05f), w, h, paint);
        paint.setColor(frontWaveColor);
        canvas.drawRect(0, level, w, h, paint);
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawPath(clip, paint);
        }
    }
}
