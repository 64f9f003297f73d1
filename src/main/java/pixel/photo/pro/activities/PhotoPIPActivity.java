/*
 * Lets the user build a picture-in-picture image, with a foreground photo shown through a frame's
 * mask and overlay on top of a background photo that can be blurred and filtered. A photo arrives
 * either from a URI left in DataSingletonHelper or from the gallery. onActivityResult routes each
 * gallery pick by request code to a HandleResult that scales the bitmap and pushes it into
 * ShapeImageView or PIPImageView. initFirstTime must run before the tools work, and until it has,
 * the inited flag makes the tool handlers open the gallery instead. Effect results go only to the
 * views, so the stored bitmaps stay the unfiltered source.
 */
package pixel.photo.pro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pixel.photo.pro.R;
import pixel.photo.pro.async.BitmapProcessingAsyncTask;
import pixel.photo.pro.async.DownloadBitmapAsyncTask;
import pixel.photo.pro.async.SaveBitmapAsyncTask;
import pixel.photo.pro.helpers.BitmapHelper;
import pixel.photo.pro.helpers.DataSingletonHelper;
import pixel.photo.pro.helpers.FastBitmapProcessingHelper;
import pixel.photo.pro.helpers.ImageHelper;
import pixel.photo.pro.helpers.UIHelper;
import pixel.photo.pro.peinterface.HandleResult;
import pixel.photo.pro.views.EffectToolView;
import pixel.photo.pro.views.PIPImageView;
import pixel.photo.pro.views.PIPToolView;
import pixel.photo.pro.views.ShapeImageView;

public class PhotoPIPActivity extends Activity implements PIPToolView.OnPIPChange {
    /**
     * Request codes tell onActivityResult which picture a gallery pick replaces: 5000 is the first
     * load, 5001 the foreground, 5002 the background and 5003 both.
     */
    private static final int ACTION_REQUEST_GALLERY = 5000;
    private static final int ACTION_REQUEST_GALLERY_FOREGROUND = 5001;
    private static final int ACTION_REQUEST_GALLERY_BACKGROUND = 5002;
    private static final int ACTION_REQUEST_GALLERY_BOTH = 5003;
    @InjectView(R.id.rlMainScreen)
    RelativeLayout rlMainScreen;
    @InjectView(R.id.llBoth)
    LinearLayout llBoth;
    @InjectView(R.id.llBackground)
    LinearLayout llBackground;
    @InjectView(R.id.llForeground)
    LinearLayout llForeground;
    EffectToolView effectToolView;
    private PIPToolView pipToolView;
    @InjectView(R.id.llStyleABC)
    LinearLayout llStylePIP;
    @InjectView(R.id.llSubToolBlur)
    LinearLayout llSubToolBlur;
    @InjectView(R.id.llSubToolEffect)
    LinearLayout llSubToolEffect;
    @InjectView(R.id.llToolChoicePhoto)
    LinearLayout llToolChoicePhoto;
    /**
     * Selects which picture effects apply to: 0 for both, 1 for foreground only, 2 for background
     * only. The three choice buttons set it and onEffectChange reads it.
     */
    int editOn = 0;
    @InjectView(R.id.discreteSeekBarBlur)
    DiscreteSeekBar discreteSeekBarBlur;
    private Context context;
    /**
     * The foreground is passed through scaleDown with twice the screen width and the background
     * with the screen width. Both stay unfiltered because effect results are handed only to the
     * views.
     */
    private Bitmap bitmapTouchHandle;
    private Bitmap bitmapBackground;
    private Bitmap bitmapMask;
    private Bitmap bitmapOverlay;
    private ShapeImageView shapeImageView;
    private PIPImageView pipImageView;
    private int screenWidth;
    /**
     * Becomes true once initFirstTime has built the views. Until then shapeImageView and
     * pipImageView are null, and each tool handler opens the gallery instead.
     */
    private boolean inited;
    /**
     * Asset path of the frame last chosen in the strip, or null before any choice.
     */
    private String currentFrame;

    @OnClick(R.id.llBoth)
    public void onBothChoice() {
        editOn = 0;
        // The tapped button gets the pressed colour and the other two are reset, so exactly one of
        // the three shows as selected.
        llBoth.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
        llBackground.setBackgroundColor(getResources().getColor(R.color.tool_main));
        llForeground.setBackgroundColor(getResources().getColor(R.color.tool_main));
    }

    @OnClick(R.id.llForeground)
    public void onForegroundChoice() {
        editOn = 1;
        llBoth.setBackgroundColor(getResources().getColor(R.color.tool_main));
        llBackground.setBackgroundColor(getResources().getColor(R.color.tool_main));
        llForeground.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
    }

    @OnClick(R.id.llBackground)
    public void onBackgroundChoice() {
        editOn = 2;
        llBoth.setBackgroundColor(getResources().getColor(R.color.tool_main));
        llBackground.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
        llForeground.setBackgroundColor(getResources().getColor(R.color.tool_main));
    }

    @Override
    public void onChangedPIP(String path) {
        currentFrame = path;
        if (!inited) {
            pickFromGallery(ACTION_REQUEST_GALLERY);
        } else {
            // Mask and overlay assets share the demo's file name under other folders: a path
            // ending in abc/demo/x.png gives abc/mask/x.png and abc/top/x.png.
            String pathMask = path.replace("file:///android_asset/abc/demo", "abc/mask");
            String pathOverlay = path.replace("file:///android_asset/abc/demo", "abc/top");
            bitmapMask = ImageHelper.getBitmapFromAsset(this, pathMask);
            bitmapOverlay = ImageHelper.getBitmapFromAsset(this, pathOverlay);
            shapeImageView.changeBitmapMask(bitmapMask);
            shapeImageView.changeBitmapOverlay(bitmapOverlay);

        }
    }

    private EffectToolView.OnEffectChange onEffectChange = new EffectToolView.OnEffectChange() {
        @Override
        public void onChangedEffect(FastBitmapProcessingHelper.FilterType filterType) {
            // The stored bitmaps are copied before filtering and a side not selected stays null.
            // Only a non-null result is pushed to its view, so the next effect starts again from
            // the unfiltered photo instead of stacking filters.
            Bitmap bitmap1 = null;
            Bitmap bitmap2 = null;
            if (editOn == 1 || editOn == 0) {
                bitmap1 = bitmapTouchHandle.copy(bitmapTouchHandle.getConfig(), bitmapTouchHandle.isMutable());
            }
            if (editOn == 2 || editOn == 0) {
                bitmap2 = bitmapBackground.copy(bitmapBackground.getConfig(), bitmapBackground.isMutable());
            }
            new BitmapProcessingAsyncTask(context, bitmap1, bitmap2, filterType, new BitmapProcessingAsyncTask.Handle2BitmapResult() {
                @Override
                public void onSuccessful(Bitmap bitmap1, Bitmap bitmap2) {
                    if (bitmap1 != null) {
                        shapeImageView.changeBitmapTouchHandle(bitmap1);
                    }

                    if (bitmap2 != null) {
                        pipImageView.changeBackground(bitmap2);
                    }
                }
            }).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pip);
        ButterKnife.inject(this);
        context = this;
        screenWidth = UIHelper.getScreenWidth(this);
        // Setting the editing area's height to the screen width makes it square.
        rlMainScreen.getLayoutParams().height = screenWidth;

        pipToolView = new PIPToolView(this, this);
        llStylePIP.addView(pipToolView.view);
        // The URI is cleared right after it is read, so a later onCreate does not reuse it. With
        // no URI, the gallery opens for a first photo.
        Uri uri = DataSingletonHelper.getInstance().selectedUri;
        DataSingletonHelper.getInstance().selectedUri = null;
        if (uri != null) {
            initFirstTime(BitmapHelper.getBitmapFromUri(this, uri));
        } else {
            pickFromGallery(ACTION_REQUEST_GALLERY);
        }
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The range is set and the progress placed at 50 before the listener is attached, so this
        // setup makes no changeBlur call while pipImageView is still null.
        discreteSeekBarBlur.setMax(100);
        discreteSeekBarBlur.setMin(0);
        discreteSeekBarBlur.setProgress(50);
        discreteSeekBarBlur.setOnProgressChangeListener(onProgressBlurChangeListener);
        // The both/foreground/background chooser starts hidden and is shown only together with the
        // effect panel.
        llToolChoicePhoto.setVisibility(View.GONE);


    }

    private void pickFromGallery(final int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "Choose a Picture");
        startActivityForResult(chooser, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing, so the activity stays uninitialized until the user picks
        // again from a tool button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_GALLERY:
                    new DownloadBitmapAsyncTask(this, data.getData(), onBitmap).execute();
                    break;
                case ACTION_REQUEST_GALLERY_FOREGROUND:
                    new DownloadBitmapAsyncTask(this, data.getData(), onForeground).execute();
                    break;
                case ACTION_REQUEST_GALLERY_BACKGROUND:
                    new DownloadBitmapAsyncTask(this, data.getData(), onBackground).execute();
                    break;
                case ACTION_REQUEST_GALLERY_BOTH:
                    new DownloadBitmapAsyncTask(this, data.getData(), onBoth).execute();
                    break;
            }
        }
    }

    private HandleResult onBoth = new HandleResult() {
        @Override
        public void onSuccessful(Object obj) {
            Bitmap bitmap = (Bitmap) obj;

            // Two copies make foreground and background separate bitmaps so they can be scaled to
            // different widths, for example 2160 and 1080 on a screen 1080 pixels wide.
            bitmapBackground = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
            bitmapTouchHandle = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

            bitmapTouchHandle = BitmapHelper.scaleDown(bitmapTouchHandle, UIHelper.getScreenWidth(PhotoPIPActivity.this) * 2, false);
            bitmapBackground = BitmapHelper.scaleDown(bitmapBackground, UIHelper.getScreenWidth(PhotoPIPActivity.this), false);

            pipImageView.changeBackground(bitmapBackground);
            shapeImageView.changeBitmapTouchHandle(bitmapTouchHandle);
        }

        @Override
        public void onFail() {
            Toast.makeText(PhotoPIPActivity.this, "Fail to load bitmap. Please try again!", Toast.LENGTH_LONG).show();
        }
    };

    private HandleResult onBackground = new HandleResult() {
        @Override
        public void onSuccessful(Object obj) {
            // Only the background is replaced; the foreground bitmap and the frame stay as they
            // are.
            bitmapBackground = (Bitmap) obj;
            bitmapBackground = BitmapHelper.scaleDown(bitmapBackground, UIHelper.getScreenWidth(PhotoPIPActivity.this), false);
            pipImageView.changeBackground(bitmapBackground);
        }

        @Override
        public void onFail() {
            Toast.makeText(PhotoPIPActivity.this, "Fail to load bitmap. Please try again!", Toast.LENGTH_LONG).show();
        }
    };

    private HandleResult onForeground = new HandleResult() {
        @Override
        public void onSuccessful(Object obj) {
            // The foreground gets the same doubled width as in initFirstTime.
            bitmapTouchHandle = (Bitmap) obj;
            bitmapTouchHandle = BitmapHelper.scaleDown(bitmapTouchHandle, UIHelper.getScreenWidth(PhotoPIPActivity.this) * 2, false);
            shapeImageView.changeBitmapTouchHandle(bitmapTouchHandle);
        }

        @Override
        public void onFail() {
            Toast.makeText(PhotoPIPActivity.this, "Fail to load bitmap. Please try again!", Toast.LENGTH_LONG).show();
        }
    };

    private HandleResult onBitmap = new HandleResult() {
        @Override
        public void onSuccessful(Object obj) {
            initFirstTime((Bitmap) obj);
        }

        @Override
        public void onFail() {
            Toast.makeText(PhotoPIPActivity.this, "Fail to load bitmap. Please try again!", Toast.LENGTH_LONG).show();
            // Without a first photo there is nothing to edit, so the activity closes. A failure
            // when replacing a photo only shows the message.
            finish();
        }
    };

    private void initFirstTime(Bitmap bitmap) {
        bitmapTouchHandle = bitmap;
        // The foreground is reduced first, and the background is copied from that reduced bitmap
        // and then reduced again to the screen width, so the full-size decode is never copied.
        bitmapTouchHandle = BitmapHelper.scaleDown(bitmapTouchHandle, UIHelper.getScreenWidth(this) * 2, false);
        bitmapBackground = bitmapTouchHandle.copy(bitmapTouchHandle.getConfig(), bitmapTouchHandle.isMutable());
        bitmapBackground = BitmapHelper.scaleDown(bitmapBackground, UIHelper.getScreenWidth(this), false);

        // With no frame chosen yet, the first frame in the tool list is used.
        // The strip's items are only posted, so its list of frames is read, not its views.
        String path = currentFrame == null ? pipToolView.overlays.get(0) : currentFrame;
        String pathMask = path.replace("file:///android_asset/abc/demo", "abc/mask");
        String pathOverlay = path.replace("file:///android_asset/abc/demo", "abc/top");
        bitmapMask = ImageHelper.getBitmapFromAsset(this, pathMask);
        bitmapOverlay = ImageHelper.getBitmapFromAsset(this, pathOverlay);


        // The views are created once. Later picks swap bitmaps into them through their change
        // methods instead of rebuilding them.
        shapeImageView = new ShapeImageView(context, bitmapMask, bitmapOverlay, bitmapTouchHandle);
        pipImageView = new PIPImageView(context, shapeImageView, bitmapBackground);
        rlMainScreen.addView(pipImageView);
        // Set last, after the views are attached, because every handler takes true to mean the
        // views exist.
        inited = true;
    }


    @OnClick(R.id.llToolPhoto)
    public void onChangePhoto() {
        if (!inited) {
            pickFromGallery(ACTION_REQUEST_GALLERY);
        } else {
            new MaterialDialog.Builder(this)
                    .title("Select Photo".toUpperCase())
                    .items("Replace foreground photo", "Replace background photo", "Replace both photo")
                    .titleGravity(GravityEnum.CENTER)
                    .theme(Theme.DARK)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // which is the position in the items list above, so reordering those
                            // strings means changing these cases too.
                            switch (which) {
                                case 0:
                                    pickFromGallery(ACTION_REQUEST_GALLERY_FOREGROUND);
                                    break;
                                case 1:
                                    pickFromGallery(ACTION_REQUEST_GALLERY_BACKGROUND);
                                    break;
                                case 2:
                                    pickFromGallery(ACTION_REQUEST_GALLERY_BOTH);
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    @OnClick(R.id.llToolBlur)
    public void onShowBlurTool(View view) {
        if (!inited) {
            pickFromGallery(ACTION_REQUEST_GALLERY);
        } else {
            // Opening the blur panel first closes every other panel, while tapping again closes
            // only this one.
            if (llSubToolBlur.getVisibility() == View.GONE) {
                hideAllTools();
                view.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
                llSubToolBlur.setVisibility(View.VISIBLE);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.tool_main));
                llSubToolBlur.setVisibility(View.GONE);
            }
        }
    }

    private DiscreteSeekBar.OnProgressChangeListener onProgressBlurChangeListener = new DiscreteSeekBar.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // value runs from 0 to 100, as set in onCreate, and is passed straight to the view.
            pipImageView.changeBlur(value);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }
    };


    @OnClick(R.id.llToolEffect)
    public void onEffect(View view) {
        if (!inited) {
            pickFromGallery(ACTION_REQUEST_GALLERY);
        } else {
            // The effect strip is built on first use and then reused, so it keeps onEffectChange
            // as its listener.
            if (effectToolView == null) {
                effectToolView = new EffectToolView(this, onEffectChange);
                llSubToolEffect.addView(effectToolView.view);
            }
            if (llSubToolEffect.getVisibility() == View.GONE) {
                hideAllTools();
                view.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
                llSubToolEffect.setVisibility(View.VISIBLE);
                // The photo chooser appears with the effect panel because editOn only matters for
                // effects.
                llToolChoicePhoto.setVisibility(View.VISIBLE);
            } else {
                // Closing goes through hideAllTools so that the chooser row is hidden along with
                // the panel.
                hideAllTools();
                view.setBackgroundColor(getResources().getColor(R.color.tool_main));
                llSubToolEffect.setVisibility(View.GONE);

            }
        }
    }

    @OnClick(R.id.llToolSave)
    public void onSave() {
        if (!inited) {
            Toast.makeText(this, "Document is null. Please choose a photo!", Toast.LENGTH_LONG).show();
        } else {
            // Open panels are closed before rlMainScreen is handed to the save task.
            hideAllTools();
            new SaveBitmapAsyncTask(this, rlMainScreen, null).execute();
        }
    }

    private void hideAllTools() {
        // The tool buttons are looked up by ID because they are bound only for clicks, not as
        // fields. Both are reset to the normal colour.
        findViewById(R.id.llToolEffect).setBackgroundColor(getResources().getColor(R.color.tool_main));
        llSubToolEffect.setVisibility(View.GONE);
        findViewById(R.id.llToolBlur).setBackgroundColor(getResources().getColor(R.color.tool_main));
        llSubToolBlur.setVisibility(View.GONE);
        llToolChoicePhoto.setVisibility(View.GONE);
    }
}
