package pixel.photo.pro.api;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the frames shipped in the assets. Each frame of abc/&lt;type&gt; has its mask and overlay
 * under the same file name in abc/mask and abc/top.
 */
public class StaticApi {
    public enum PIPType {
        demo
    }

    /**
     * The frames of abc/&lt;type&gt; in name order, as "file:///android_asset/abc/&lt;type&gt;/&lt;name&gt;".
     */
    public static ArrayList<String> getPIPPhotos(Context context, PIPType type) {
        ArrayList<String> photos = new ArrayList<>();
        String folder = "abc/" + type.name();
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                photos.add("file:///android_asset/" + folder + "/" + name);
            }
        } catch (IOException e) {
            // No such folder: no frames.
        }
        return photos;
    }
}
