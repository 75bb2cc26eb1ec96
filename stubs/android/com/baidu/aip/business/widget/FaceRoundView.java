/* Stand-in for the Baidu face SDK's FaceRoundView (not served by any registry here): a plain view that
   dims the screen around the round frame the face must fill, its ring white, or red while no face is
   in the frame (processDrawState(true)). */
package com.baidu.aip.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FaceRoundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean alternate;

    public FaceRoundView(Context context) {
        this(context, null);
    }

    public FaceRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The square around the round frame: centred across, a third of the way down, 2/3 of the width wide. */
    public Rect getFaceRoundRect() {
        int radius = Math.min(getWidth(), getHeight()) / 3;
        int cx = getWidth() / 2;
        int cy = Math.max(radius, getHeight() / 3);
        return new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    public void processDrawState(boolean alternate) {
        if (this.alternate != alternate) {
            this.alternate = alternate;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFaceRoundRect();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(alternate ? Color.parseColor("#F16D7A") : Color.WHITE);
        canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, paint);
    }
}
