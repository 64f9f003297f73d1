/*
 * Stacks four full-size image layers: mask, content, overlay and, on top, a fully transparent
 * ShapeZoomImageView that takes touches. The touch layer is linked to the mask and content views
 * through setCopyImageView, and updateLayout is run on it after its first layout and whenever the
 * mask or its own bitmap changes. Overlay changes only swap the overlay image.
 */
package pixel.photo.pro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ShapeImageView extends RelativeLayout {

    private ImageView ivMask;
    private ImageView ivContent;
    private ImageView ivOverlay;
    /**
     * Added last, so it sits above the other layers and receives touches first.
     */
    private ShapeZoomImageView ivTouchHandle;

    public ShapeImageView(Context context,
                          Bitmap bitmapMask,
                          Bitmap bitmapOverlay,
                          Bitmap bitmapTouchHandle) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ivMask = new ImageView(getContext());
        ivMask.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ivMask.setImageBitmap(bitmapMask);
        ivMask.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Children are drawn in the order they are added: mask, then content, then overlay, then
        // touch layer.
        addView(ivMask);

        ivContent = new ImageView(getContext());
        ivContent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // No bitmap is set here; the content view is handed to the touch layer through
        // setCopyImageView.
        ivContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivContent);

        ivOverlay = new ImageView(getContext());
        ivOverlay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ivOverlay.setImageBitmap(bitmapOverlay);
        ivOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivOverlay);

        ivTouchHandle = new ShapeZoomImageView(getContext());
        ivTouchHandle.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ivTouchHandle.setImageBitmap(bitmapTouchHandle);
        // MATRIX scaling lets the image matrix control placement instead of fitting the image to
        // the view.
        ivTouchHandle.setScaleType(ImageView.ScaleType.MATRIX);
        ivTouchHandle.setCopyImageView(ivMask, ivContent);
        // Alpha 0 hides the touch layer, but as the top child it still receives touch events.
        ivTouchHandle.setAlpha(0.0f);
        addView(ivTouchHandle);

        ivTouchHandle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so this runs once, after the touch layer has been
                // laid out and has a size.
                ivTouchHandle.removeOnLayoutChangeListener(this);
                ivTouchHandle.updateLayout();
            }
        });
    }

    public void changeBitmapMask(Bitmap bitmapMask){
        ivMask.setImageBitmap(bitmapMask);
        // Null is passed so the touch layer does not keep the previous mask when it updates for
        // the new mask bitmap.
        ivTouchHandle.setBitmapMask(null);
        // Runs after the new mask is set so the touch layer updates for it.
        ivTouchHandle.updateLayout();
    }

    public void changeBitmapOverlay(Bitmap bitmapOverlay){
        // Only the drawn overlay changes; the touch layer is not updated.
        ivOverlay.setImageBitmap(bitmapOverlay);
    }

    public void changeBitmapTouchHandle(Bitmap bitmap){
        ivTouchHandle.setImageBitmap(bitmap);
        // Runs after the new bitmap is set so the touch layer updates for it.
        ivTouchHandle.updateLayout();
    }
}
