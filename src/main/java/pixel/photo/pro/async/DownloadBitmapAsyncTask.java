package pixel.photo.pro.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import pixel.photo.pro.helpers.BitmapHelper;
import pixel.photo.pro.peinterface.HandleResult;

/**
 * Decodes the image behind a uri off the UI thread, then hands the bitmap to the handler, or
 * tells it that no image came out.
 */
public class DownloadBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private Uri uri;
    private HandleResult handleResult;

    public DownloadBitmapAsyncTask(Context context, Uri uri, HandleResult handleResult) {
        this.context = context;
        this.uri = uri;
        this.handleResult = handleResult;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return BitmapHelper.getBitmapFromUri(context, uri);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            handleResult.onFail();
        } else {
            handleResult.onSuccessful(bitmap);
        }
    }
}
