/*
 * Builds a strip of square thumbnails from the strings returned by StaticApi.getPIPPhotos for
 * PIPType.demo, loaded with Picasso, and reports the string of the tile the user taps. Tiles are
 * created in runnables posted to the view, so listResources fills only after the constructor has
 * returned, in list order. The first tile is highlighted as it is built. A click resets every
 * tile's background, highlights the tapped one, and passes its tag, the overlay string, to
 * OnPIPChange.
 */
package pixel.photo.pro.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pixel.photo.pro.R;
import pixel.photo.pro.api.StaticApi;
import pixel.photo.pro.helpers.UIHelper;

public class PIPToolView implements View.OnClickListener {
    private OnPIPChange onPIPChange;
    private Context mContext;
    private LinearLayout llViewPIPTools;
    public List<View> listResources;
    private int sdk;

    /**
     * Index i in this list matches tile i; each string is both Picasso's load target and the
     * tile's tag.
     */
    public ArrayList<String> overlays;

    public View view;

    @SuppressLint("NewApi")
    public PIPToolView(Context context, PIPToolView.OnPIPChange onPIPChange) {
        this.onPIPChange = onPIPChange;
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.view_pip_tool, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llViewPIPTools = view.findViewById(R.id.llViewPIPTools);

        listResources = new ArrayList<>();

        sdk = android.os.Build.VERSION.SDK_INT;

        overlays = StaticApi.getPIPPhotos(mContext, StaticApi.PIPType.demo);

        // Each tile is 60dp square with an 8dp right margin, so it takes 68dp of width.
        final int margin = UIHelper.getPxFromDp(mContext, 8);
        final int dp = UIHelper.getPxFromDp(mContext, 60);
        for (int i = 0; i < overlays.size(); i++) {
            final int id = i;
            // Posted runnables run later on the main thread, one after another in posting order,
            // so tile i is added only after tiles 0 to i-1.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout llItem = new LinearLayout(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            dp,
                            dp);
                    layoutParams.setMargins(0, 0, margin, 0);
                    llItem.setLayoutParams(layoutParams);

                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(dp, dp));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Picasso loads asynchronously, so the thumbnail may appear after the tile is
                    // already on screen.
                    Picasso.with(mContext).load(overlays.get(id)).into(imageView);

                    // The overlay string itself is the tag, so onClick can hand it to the listener
                    // with no lookup.
                    llItem.setTag(overlays.get(id));

                    llItem.addView(imageView);

                    llViewPIPTools.addView(llItem);

                    listResources.add(llItem);

                    llItem.setOnClickListener(PIPToolView.this);

                    // When the first runnable runs, listResources holds just this tile, so index 0
                    // is valid.
                    if (id == 0) {
                        setFocus(0);
                    }
                }
            });
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void setFocus(int id) {
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            listResources.get(id).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_while_2));
        } else {
            listResources.get(id).setBackground(mContext.getResources().getDrawable(R.drawable.border_while_2));
        }
    }

    @SuppressLint("NewApi")
    private void cleanSelected() {
        // Resets every tile that exists so far to the empty background.
        for (int i = 0; i < listResources.size(); i++) {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                listResources.get(i).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_empty));
            } else {
                listResources.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.background_empty));

            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Clearing comes first so the highlight set next on the clicked tile is not wiped out.
        cleanSelected();
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_while_2));
        } else {
            v.setBackground(mContext.getResources().getDrawable(R.drawable.border_while_2));
        }
        // Passes the overlay string stored as this tile's tag.
        onPIPChange.onChangedPIP(v.getTag().toString());
    }

    public interface OnPIPChange {
        /**
         * Receives the overlay string of the tapped tile.
         */
        void onChangedPIP(String name);
    }
}
