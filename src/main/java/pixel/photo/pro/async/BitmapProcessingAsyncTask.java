/*
 * Filters up to two bitmaps in the background and reports both together. The constructor stores
 * the inputs in fields. doInBackground overwrites each non-null field with the new bitmap from
 * FastBitmapProcessingHelper.getBitmapFrom. onPostExecute then runs on the UI thread and hands
 * both fields to the callback, so the callback only ever sees the finished results.
 */
package pixel.photo.pro.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import pixel.photo.pro.helpers.FastBitmapProcessingHelper;

/**
 * Applies one filter to up to two bitmaps off the UI thread. A null bitmap is left out and stays
 * null in the result.
 */
public class BitmapProcessingAsyncTask extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private FastBitmapProcessingHelper.FilterType filterType;
    private Handle2BitmapResult handle2BitmapResult;

    public BitmapProcessingAsyncTask(Context context, Bitmap bitmap1, Bitmap bitmap2,
                                     FastBitmapProcessingHelper.FilterType filterType,
                                     Handle2BitmapResult handle2BitmapResult) {
        this.bitmap1 = bitmap1;
        this.bitmap2 = bitmap2;
        this.filterType = filterType;
        this.handle2BitmapResult = handle2BitmapResult;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (bitmap1 != null) {
            // getBitmapFrom builds a new bitmap and only reads its source, so the caller's
            // original stays unfiltered and can be filtered again later.
            bitmap1 = FastBitmapProcessingHelper.getBitmapFrom(bitmap1, filterType);
        }
        if (bitmap2 != null) {
            bitmap2 = FastBitmapProcessingHelper.getBitmapFrom(bitmap2, filterType);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // An input that was null reaches the callback as null.
        handle2BitmapResult.onSuccessful(bitmap1, bitmap2);
    }

    public interface Handle2BitmapResult {
        void onSuccessful(Bitmap bitmap1, Bitmap bitmap2);
    }
}
