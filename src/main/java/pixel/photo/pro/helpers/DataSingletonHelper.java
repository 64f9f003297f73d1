package pixel.photo.pro.helpers;

import android.net.Uri;

/**
 * Data shared between screens in one process. A caller sets selectedUri before it starts
 * PhotoPIPActivity, which reads it once and clears it.
 */
public class DataSingletonHelper {
    private static DataSingletonHelper instance;

    public Uri selectedUri;

    public static synchronized DataSingletonHelper getInstance() {
        if (instance == null) {
            instance = new DataSingletonHelper();
        }
        return instance;
    }
}
