package pixel.photo.pro.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pixel.photo.pro.R;
import pixel.photo.pro.helpers.ImageHelper;
import pixel.photo.pro.peinterface.HandleResult;

/**
 * Saves a view as it is drawn: the capture is made on the UI thread when the task is created, the
 * JPEG is written under a new name in the app's folder of the shared pictures folder off it, and a
 * message tells the user where it went. The handler, if any, hears the file's path.
 */
public class SaveBitmapAsyncTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private Bitmap bitmap;
    private HandleResult handleResult;

    public SaveBitmapAsyncTask(Context context, View view, HandleResult handleResult) {
        this.context = context;
        this.bitmap = ImageHelper.loadBitmapFromView(view);
        this.handleResult = handleResult;
    }

    @Override
    protected String doInBackground(Void... params) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        folder.mkdirs();
        try {
            File file = File.createTempFile("PIP_", ".jpg", folder);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            Toast.makeText(context, "Fail to save photo. Please try again!", Toast.LENGTH_LONG).show();
            if (handleResult != null) {
                handleResult.onFail();
            }
        } else {
            Toast.makeText(context, "Saved to " + path, Toast.LENGTH_LONG).show();
            if (handleResult != null) {
                handleResult.onSuccessful(path);
            }
        }
    }
}
