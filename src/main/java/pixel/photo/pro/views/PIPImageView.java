/*
 * Shows a background image, blurred with NativeStackBlur, underneath a given ShapeImageView, both
 * filling the parent. After the first layout, and again on changeBackground, the bitmap from
 * ImageHelper.loadBitmapFromView for the background view is stored in mBitmapBackground and shown
 * blurred. changeBlur re-blurs that stored bitmap with a new radius. All updates are posted to run
 * on the view's message queue.
 */
package pixel.photo.pro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.commit451.nativestackblur.NativeStackBlur;

import pixel.photo.pro.helpers.ImageHelper;

public class PIPImageView extends RelativeLayout {
    private ImageView ivBackground;
    /**
     * Blur radius passed to NativeStackBlur; it starts at 50 and is replaced by changeBlur.
     */
    private int blur;

    /**
     * Holds the unblurred bitmap that each new blur starts from, so blurs do not stack on one
     * another.
     */
    public Bitmap mBitmapBackground;

    public PIPImageView(Context context, ShapeImageView shapeImageView, Bitmap background) {
        super(context);
        mBitmapBackground = background;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivBackground = new ImageView(getContext());
        ivBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blur = 50;
        ivBackground.setImageBitmap(mBitmapBackground);
        ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before the shape view so the background is drawn underneath it.
        addView(ivBackground);

        addView(shapeImageView);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so this initial blur is done only once.
                removeOnLayoutChangeListener(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mBitmapBackground = ImageHelper.loadBitmapFromView(ivBackground);
                        Bitmap bm = NativeStackBlur.process(mBitmapBackground, blur);
                        ivBackground.setImageBitmap(bm);
                    }
                });
            }
        });

    }

    public void changeBackground(final Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                // The new image is set unblurred first because the next line takes
                // mBitmapBackground from ivBackground.
                ivBackground.setImageBitmap(bitmap);
                mBitmapBackground = ImageHelper.loadBitmapFromView(ivBackground);
                Bitmap bm = NativeStackBlur.process(mBitmapBackground, blur);
                ivBackground.setImageBitmap(bm);
            }
        });
    }

    public void changeBlur(int blur) {
        // The field is updated so a later changeBackground blurs with this radius too.
        this.blur = blur;
        post(new Runnable() {
            @Override
            public void run() {
                // The blur starts from the stored unblurred bitmap, so moving from 50 to 10 gives
                // a lighter result, not a blur added on top.
                Bitmap tmp = NativeStackBlur.process(mBitmapBackground, blur);
                ivBackground.setImageBitmap(tmp);
            }
        });
    }
}
