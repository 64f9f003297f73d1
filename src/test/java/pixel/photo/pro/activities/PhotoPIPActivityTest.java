/*
 * Drives PhotoPIPActivity through its real UI and checks the bitmaps its image views end up
 * holding. start() clears the shared handover uri and builds the activity, which then opens a
 * chooser. answerChooser takes that pending request, checks its request code and wrapped intent,
 * returns a file made by photo() or text(), and idles the main looper so the posted results land.
 * layer() and the helpers built on it find views by child index under rlMainScreen, so they depend
 * on that layout's order. Colour checks compare exact ARGB values, alpha included.
 */
package pixel.photo.pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pixel.photo.pro.R;
import pixel.photo.pro.helpers.DataSingletonHelper;
import pixel.photo.pro.helpers.ImageHelper;

/**
 * Each job of the editor, run as the user runs it: the launcher starts the screen, the chooser is
 * answered with files made here, the real views are clicked and touched, and real pixels read.
 * Background tasks run at once; their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPIPActivityTest {
    /**
     * These colours are fully opaque, so exact getPixel comparisons also check that alpha stays at
     * 255.
     */
    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;
    private static final int GREEN = Color.GREEN;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoPIPActivity activity;

    @Before
    public void runTasksAtOnce() {
        // Runnable::run does each task's work on the calling thread as soon as it is executed.
        // onPostExecute is still posted to the main looper, so a test must idle before it reads
        // results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startShowsSquareEditorToolsAndOpensChooser() {
        start();
        View main = activity.findViewById(R.id.rlMainScreen);
        assertEquals(main.getWidth(), main.getHeight());
        for (int id : new int[]{R.id.llStyleABC, R.id.llToolPhoto, R.id.llToolBlur, R.id.llToolEffect, R.id.llToolSave}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Starting without a handed-over photo opens the chooser under request code 5000 straight
        // away.
        assertChooser(5000);
    }

    @Test
    public void handedOverPhotoOpensAtOnceAndIsNotEnlarged() throws Exception {
        // scaleDown's ratio here is min(720/200, 720/100) = 3.6, which is not below 1, so the
        // bitmap keeps its 200 by 100 size.
        DataSingletonHelper.getInstance().selectedUri = photo(RED, RED, 200, 100);
        activity = Robolectric.buildActivity(PhotoPIPActivity.class).setup().get();
        // The handover uri is read once and cleared, and no chooser is opened.
        assertNull(DataSingletonHelper.getInstance().selectedUri);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(200, foreground().getWidth());
        assertEquals(100, foreground().getHeight());
        // Covering the square takes scale max(360/200, 360/100) = 3.6, so the all-red photo fills
        // it.
        assertEquals(RED, pixel(content(), 180, 180));
    }

    @Test
    public void firstPhotoBuildsBlurredBackgroundAndForegroundCutToFirstFrame() throws Exception {
        start();
        answerChooser(photo(RED, BLUE, 1000, 500));
        // Scaled down to twice the screen width, keeping the ratio.
        assertEquals(720, foreground().getWidth());
        // The ratio min(720/1000, 720/500) = 0.72 gives 720 by 360.
        assertEquals(360, foreground().getHeight());
        // The first frame is a circle: its centre shows the photo, a corner nothing.
        assertEquals(BLUE, pixel(content(), 200, 180));
        assertEquals(0, Color.alpha(pixel(content(), 5, 5)));
        assertNotNull(layer(2).getDrawable());
        // Near the red/blue edge the blurred background mixes both.
        int mixed = pixel(background(), 178, 180);
        // Red and blue both above zero mean the blur spread colour across the edge at x = 180.
        assertTrue(Color.red(mixed) > 0 && Color.blue(mixed) > 0);
    }

    @Test
    public void firstPhotoCancelledOrNotAnImage() throws Exception {
        start();
        ShadowActivity.IntentForResult chooser = assertChooser(5000);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled chooser leaves the editing area empty and keeps the screen open.
        assertEquals(0, main().getChildCount());
        assertFalse(activity.isFinishing());

        clickView(R.id.llToolPhoto);
        answerChooser(text());
        assertEquals("Fail to load bitmap. Please try again!", ShadowToast.getTextOfLatestToast());
        // A first photo that fails to decode closes the screen, unlike a failed replacement later
        // on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolsBeforeAnyPhotoOpenTheChooserAndSaveSaysSo() {
        start();
        // Drops the chooser opened on start, so each assertChooser below sees the one its own
        // click opened.
        shadowOf(activity).clearNextStartedActivities();
        for (int id : new int[]{R.id.llToolPhoto, R.id.llToolBlur, R.id.llToolEffect}) {
            clickView(id);
            assertChooser(5000);
        }
        clickView(R.id.llToolSave);
        assertEquals("Document is null. Please choose a photo!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void frameStripShowsThumbnailsAndSwapsMaskAndOverlay() throws Exception {
        start();
        ViewGroup strip = activity.findViewById(R.id.llViewPIPTools);
        // Thumbnails arrive asynchronously, so up to ten rounds of sleep and looper time wait for
        // the third one.
        for (int i = 0; i < 10 && ((ImageView) ((ViewGroup) strip.getChildAt(2)).getChildAt(0)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, strip.getChildCount());
        assertNotNull(((ImageView) ((ViewGroup) strip.getChildAt(2)).getChildAt(0)).getDrawable());
        // The selected frame, the first by default, has a GradientDrawable background, and an
        // unselected one has none.
        assertTrue(strip.getChildAt(0).getBackground() instanceof GradientDrawable);
        assertNull(strip.getChildAt(1).getBackground());

        // Clicking a frame before any photo opens the chooser, and clearing first lets
        // answerChooser take that request.
        shadowOf(activity).clearNextStartedActivities();
        click(strip.getChildAt(2));
        answerChooser(photo(RED, RED, 400, 400));
        // The frame picked before the photo is the one used: square reaches (60, 60), circle doesn't.
        assertEquals(RED, pixel(content(), 60, 60));

        click(strip.getChildAt(1));
        // Choosing another frame swaps the mask (layer 0) and the overlay (layer 2) for the assets
        // of the same name.
        assertTrue(bitmap(layer(0)).sameAs(ImageHelper.getBitmapFromAsset(activity, "abc/mask/diamond.png")));
        assertTrue(bitmap(layer(2)).sameAs(ImageHelper.getBitmapFromAsset(activity, "abc/top/diamond.png")));
        // The new mask leaves (60, 60) transparent, which shows that the content was redrawn
        // against it.
        assertEquals(0, Color.alpha(pixel(content(), 60, 60)));
        assertTrue(strip.getChildAt(1).getBackground() instanceof GradientDrawable);
        // A frame that loses the selection gets a ColorDrawable rather than no background.
        assertTrue(strip.getChildAt(2).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void dragMovesAndPinchZoomsTheForegroundInsideTheMask() throws Exception {
        start();
        answerChooser(photo(RED, BLUE, 400, 400));
        // Layer 3 takes the touches, and the moved result is read back from layer 1.
        View touch = layer(3);
        // The red/blue edge starts at x = 180.
        assertEquals(BLUE, pixel(content(), 220, 180));
        // A drag of 60 to the right moves the matrix by 60, so the edge goes from 180 to 240: 220
        // turns red and 270 stays blue.
        touch(touch, MotionEvent.ACTION_DOWN, 100, 100);
        touch(touch, MotionEvent.ACTION_MOVE, 160, 100);
        touch(touch, MotionEvent.ACTION_UP, 160, 100);
        assertEquals(RED, pixel(content(), 220, 180));
        assertEquals(BLUE, pixel(content(), 270, 180));

        touch(touch, MotionEvent.ACTION_DOWN, 150, 180);
        // The second finger goes down at index 1. getActionMasked strips that index, giving
        // POINTER_DOWN and a starting spacing of 210 - 150 = 60.
        touch(touch, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 180, 210, 180);
        // A spacing of 240 - 120 = 120 gives a factor of 120 / 60 = 2 about the midpoint (120 +
        // 240) / 2 = 180.
        touch(touch, MotionEvent.ACTION_MOVE, 120, 180, 240, 180);
        touch(touch, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 180, 240, 180);
        // Twice the size about x = 180: the edge moves from 240 to 300.
        assertEquals(RED, pixel(content(), 270, 180));
        // The masked corner stays transparent after the zoom.
        assertEquals(0, Color.alpha(pixel(content(), 5, 5)));
    }

    @Test
    public void photoDialogReplacesForegroundBackgroundOrBoth() throws Exception {
        start();
        answerChooser(photo(RED, RED, 400, 400));
        int[] colors = {GREEN, BLUE, Color.WHITE};
        // Row which holds the content and background colours expected after item which is given
        // colors[which]: item 0 replaces the foreground, item 1 the background, item 2 both.
        int[][] shown = {{GREEN, RED}, {GREEN, BLUE}, {Color.WHITE, Color.WHITE}};
        for (int which = 0; which < 3; which++) {
            clickView(R.id.llToolPhoto);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("SELECT PHOTO", find(dialog.getWindow().getDecorView(), TextView.class).getText().toString());
            ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
            assertEquals(3, items.getCount());
            items.performItemClick(null, which, which);
            assertFalse(dialog.isShowing());
            // Each item's chooser uses request code 5001 + which.
            answerChooser(photo(colors[which], colors[which], 400, 400), 5001 + which);
            assertEquals(shown[which][0], pixel(content(), 180, 180));
            assertEquals(shown[which][1], pixel(background(), 180, 180));
        }
    }

    @Test
    public void replacedLayerThatIsNoImageOnlyTellsTheUser() throws Exception {
        start();
        answerChooser(photo(RED, RED, 400, 400));
        clickView(R.id.llToolPhoto);
        // Item 1 replaces the background, and its chooser uses request code 5002.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        answerChooser(text(), 5002);
        assertEquals("Fail to load bitmap. Please try again!", ShadowToast.getTextOfLatestToast());
        // A failed replacement keeps the screen open and keeps the old background.
        assertFalse(activity.isFinishing());
        assertEquals(RED, pixel(background(), 180, 180));
    }

    @Test
    public void blurBarReblursTheUnblurredBackground() throws Exception {
        start();
        answerChooser(photo(RED, BLUE, 400, 400));
        clickView(R.id.llToolBlur);
        assertTrue(activity.llSubToolBlur.isShown());
        assertEquals(50, activity.discreteSeekBarBlur.getProgress());

        // x = 185 lies on the blue side, 5 pixels from the edge, so any red there comes only from
        // blur.
        int near = 5;
        activity.discreteSeekBarBlur.setProgress(100);
        idle();
        int strong = Color.red(pixel(background(), 180 + near, 180));
        activity.discreteSeekBarBlur.setProgress(10);
        idle();
        int weak = Color.red(pixel(background(), 180 + near, 180));
        // Stronger blur pulls more red across the edge, and even progress 10 pulls some.
        assertTrue(strong > weak && weak > 0);
        // Back at 0 the background is sharp again: blur is never laid on blur.
        activity.discreteSeekBarBlur.setProgress(0);
        idle();
        assertEquals(BLUE, pixel(background(), 180 + near, 180));

        clickView(R.id.llToolBlur);
        // A second click on the tool hides the bar again.
        assertFalse(activity.llSubToolBlur.isShown());
    }

    @Test
    public void effectFiltersChosenLayersFromTheirUnfilteredSource() throws Exception {
        start();
        answerChooser(photo(RED, RED, 400, 400));
        clickView(R.id.llToolEffect);
        assertTrue(activity.llSubToolEffect.isShown());
        assertTrue(activity.llToolChoicePhoto.isShown());
        ViewGroup effects = activity.findViewById(R.id.llViewEffectTools);
        // There is one item per filter type in enum order, so index 1 is GRAY_SCALE and index 3 is
        // INVERT.
        assertEquals(5, effects.getChildCount());
        assertNotNull(((ImageView) effects.getChildAt(4).findViewById(R.id.ivDemo)).getDrawable());

        int cyan = Color.CYAN;
        // The gray of red is 255 * 299 / 1000 = 76 in integer division. Inverting red (255, 0, 0)
        // gives cyan (0, 255, 255).
        int gray = Color.rgb(76, 76, 76);
        clickView(R.id.llForeground);
        click(effects.getChildAt(3));
        assertEquals(cyan, pixel(content(), 180, 180));
        assertEquals(RED, pixel(background(), 180, 180));

        clickView(R.id.llBackground);
        click(effects.getChildAt(1));
        assertEquals(cyan, pixel(content(), 180, 180));
        assertEquals(gray, pixel(background(), 180, 180));

        clickView(R.id.llBoth);
        click(effects.getChildAt(1));
        // The gray of the cyan foreground would be (255 * 587 + 255 * 114) / 1000 = 178. Getting
        // 76 shows that the filter starts from the unfiltered red.
        assertEquals(gray, pixel(content(), 180, 180));
        assertEquals(gray, pixel(background(), 180, 180));

        clickView(R.id.llToolEffect);
        assertFalse(activity.llSubToolEffect.isShown());
        // A second click hides both the effect bar and the layer choice.
        assertFalse(activity.llToolChoicePhoto.isShown());
    }

    @Test
    public void saveWritesTheEditingSquareAndNamesTheFile() throws Exception {
        start();
        answerChooser(photo(RED, RED, 400, 400));
        clickView(R.id.llToolSave);
        String message = ShadowToast.getTextOfLatestToast();
        // The toast carries the path, which is read back to decode the saved JPEG.
        assertTrue(message, message.startsWith("Saved to ") && message.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(message.substring("Saved to ".length()));
        // The file holds the 360 by 360 editing square.
        assertEquals(360, saved.getWidth());
        assertEquals(360, saved.getHeight());
        // JPEG is lossy, so red is checked to within 8 of 255.
        assertEquals(255, Color.red(pixel(saved, 180, 180)), 8);
    }

    @Test
    public void bannerIsInPlace() {
        start();
        View banner = activity.findViewById(R.id.adView);
        assertTrue(banner.isShown());
        assertEquals(50, banner.getHeight());
    }

    private void start() {
        // The singleton is static, so a uri left set by another test would be opened at once
        // instead of the chooser.
        DataSingletonHelper.getInstance().selectedUri = null;
        activity = Robolectric.buildActivity(PhotoPIPActivity.class).setup().get();
    }

    private ShadowActivity.IntentForResult assertChooser(int requestCode) {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        // The started intent is a chooser, and the GET_CONTENT request it offers travels in
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        return chooser;
    }

    private void answerChooser(Uri uri) {
        answerChooser(uri, 5000);
    }

    private void answerChooser(Uri uri, int requestCode) {
        // The pending request is taken and its code checked before answering, so a chooser opened
        // under another code fails the test.
        ShadowActivity.IntentForResult chooser = assertChooser(requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the decoding task's posted result reach the activity before the test reads pixels.
        idle();
    }

    private Uri photo(int left, int right, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with the right colour, then paints the left half, so the edge sits at
        // width / 2, which is x = 200 for width 400.
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, paint);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Uri text() throws Exception {
        File file = folder.newFile();
        // This is plain text that BitmapFactory cannot decode, so it drives the load-failure path.
        java.nio.file.Files.writeString(file.toPath(), "no image");
        return Uri.fromFile(file);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private void clickView(int id) {
        click(activity.findViewById(id));
    }

    private ViewGroup main() {
        return activity.findViewById(R.id.rlMainScreen);
    }

    /** The shape view's layers: 0 mask, 1 content, 2 overlay, 3 touch; -1 the background. */
    private ImageView layer(int index) {
        // rlMainScreen's first child holds the background at index 0 and the shape view, with its
        // four layers, at index 1.
        ViewGroup pip = (ViewGroup) main().getChildAt(0);
        return (ImageView) (index < 0 ? pip.getChildAt(0) : ((ViewGroup) pip.getChildAt(1)).getChildAt(index));
    }

    private Bitmap content() {
        return bitmap(layer(1));
    }

    private Bitmap background() {
        return bitmap(layer(-1));
    }

    private Bitmap foreground() {
        return bitmap(layer(3));
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int pixel(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x, y);
    }

    private static void touch(View view, int action, float... xy) {
        // Each (x, y) pair in xy becomes one finger pointer whose id is its index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state and button state are 0 and precision is 1. The event goes through
        // dispatchTouchEvent, as a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Searches depth first, the root included, and returns the first view of the type, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
