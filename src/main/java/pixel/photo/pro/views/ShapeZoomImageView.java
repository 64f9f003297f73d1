package pixel.photo.pro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import pixel.photo.pro.helpers.ImageHelper;

/**
 * The invisible touch layer of ShapeImageView. It holds the foreground bitmap under an image
 * matrix: one finger moves it, two fingers zoom it about their midpoint. After each change the
 * bitmap, drawn through the matrix, is cut to the mask and shown in the content view beneath.
 */
public class ShapeZoomImageView extends ImageView {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private ImageView ivMask;
    private ImageView ivContent;
    private Bitmap bitmapMask;
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX;
    private float lastY;
    private float lastSpacing;
    private int mode = NONE;

    public ShapeZoomImageView(Context context) {
        super(context);
        // Drawn over the mask, the photo keeps only the mask's opaque parts.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setCopyImageView(ImageView ivMask, ImageView ivContent) {
        this.ivMask = ivMask;
        this.ivContent = ivContent;
    }

    /**
     * Null makes the next redraw take the mask again from the mask view, as it shows it then.
     */
    public void setBitmapMask(Bitmap bitmapMask) {
        this.bitmapMask = bitmapMask;
    }

    /**
     * Centres the bitmap so that it covers the whole view, then redraws the content. Does nothing
     * until the view has a size.
     */
    public void updateLayout() {
        if (getWidth() == 0 || getHeight() == 0 || getDrawable() == null) {
            return;
        }
        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();
        float scale = Math.max((float) getWidth() / width, (float) getHeight() / height);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        redraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    redraw();
                } else if (mode == ZOOM && lastSpacing > 0) {
                    float spacing = spacing(event);
                    float factor = spacing / lastSpacing;
                    matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                    redraw();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // The gesture ends with the first finger lifted; the next touch starts a new one.
                mode = NONE;
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Draws the bitmap through the matrix into a bitmap of the view's size, keeps it only where
     * the mask is opaque, and sets the result on the content view.
     */
    private void redraw() {
        setImageMatrix(matrix);
        if (bitmapMask == null) {
            bitmapMask = ImageHelper.loadBitmapFromView(ivMask);
        }
        Bitmap content = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(content);
        canvas.drawBitmap(bitmapMask, 0, 0, null);
        canvas.drawBitmap(((BitmapDrawable) getDrawable()).getBitmap(), matrix, maskPaint);
        ivContent.setImageBitmap(content);
    }
}
