/*
 * Builds a strip of filter preview tiles, one for each FastBitmapProcessingHelper.FilterType
 * constant, and reports which one the user taps. Each tile shows the same demo bitmap run through
 * its filter by a LoadBitmapAsyncTask, so previews appear one by one as the tasks finish. A tile's
 * tag holds its index into filterTypes; onClick reads it back to pick the filter and pass it to
 * OnEffectChange. Clicks first reset every tile's background through cleanSelected, then highlight
 * the tapped one. After the first layout the strip's height is capped at 70dp.
 */
package pixel.photo.pro.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pixel.photo.pro.R;
import pixel.photo.pro.helpers.FastBitmapProcessingHelper;
import pixel.photo.pro.helpers.UIHelper;

/**
 * One instance listens for clicks on every tile; the caller places the public view in its own
 * layout.
 */
public class EffectToolView implements View.OnClickListener {
    private OnEffectChange onEffectChange;
    private Context mContext;
    private LinearLayout llViewEffectTools;
    /**
     * Tile containers in filter order, so index i here, in listImage and in filterTypes all refer
     * to the same filter.
     */
    public List<View> listResources;
    public List<ImageView> listImage;
    /**
     * Read once and used to choose between setBackgroundDrawable below API 16 and setBackground
     * from API 16 on.
     */
    private int sdk;

    FastBitmapProcessingHelper.FilterType[] filterTypes;

    /**
     * A single source bitmap for all previews; each task copies it before filtering.
     */
    private Bitmap bitmapDemo;

    public View view;

    @SuppressLint("NewApi")
    public EffectToolView(Context context, OnEffectChange onEffectChange) {
        this.onEffectChange = onEffectChange;
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, which is why layout params are set explicitly on the next line.
        view = layoutInflater.inflate(R.layout.view_effect_tool, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llViewEffectTools = view.findViewById(R.id.llViewEffectTools);

        listResources = new ArrayList<>();
        listImage = new ArrayList<>();

        sdk = android.os.Build.VERSION.SDK_INT;

        bitmapDemo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_girl);

        // Each tile takes 4dp + 60dp + 4dp = 68dp of width, and its height follows the strip.
        int margin = UIHelper.getPxFromDp(mContext, 4);
        int dp = UIHelper.getPxFromDp(mContext, 60);

        filterTypes = FastBitmapProcessingHelper.FilterType.values();

        // Enum values() come in declaration order, so tile order follows the order of the
        // FilterType constants.
        for (int i = 0; i < filterTypes.length; i++) {
            final int id = i;
            LinearLayout llItem = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dp,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(margin, 0, margin, 0);
            llItem.setLayoutParams(layoutParams);

            View v = layoutInflater.inflate(R.layout.view_item_effect, null);
            TextView tvEffectName = v.findViewById(R.id.tvEffectName);
            // The label is the constant name with underscores turned into spaces, so a constant
            // named A_B shows as "A B".
            tvEffectName.setText(filterTypes[id].toString().replace("_", " "));
            ImageView ivDemo = v.findViewById(R.id.ivDemo);

            // Filtering runs off the main thread; the ImageView stays empty until the task's
            // onPostExecute sets the result.
            new LoadBitmapAsyncTask(ivDemo, bitmapDemo, filterTypes[id]).execute();

            listImage.add(ivDemo);

            llItem.addView(v);

            llViewEffectTools.addView(llItem);
            listResources.add(llItem);

            llItem.setOnClickListener(this);
            // The index stored here is parsed back in onClick to find the filter for this tile.
            llItem.setTag(id);
        }

        // Limit the tool bar height to 70dp after the first layout
        llViewEffectTools.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself at once, so the cap is checked only on the first
                // layout change.
                llViewEffectTools.removeOnLayoutChangeListener(this);
                final int height = UIHelper.getPxFromDp(mContext, 70);
                // The height only ever shrinks: a strip laid out 90dp tall is set to 70dp, while
                // one 60dp tall is left as it is.
                if (bottom - top > height){
                    // Posted so the new height is applied after the current layout pass rather
                    // than from inside the callback.
                    llViewEffectTools.post(new Runnable() {
                        @Override
                        public void run() {
                            llViewEffectTools.getLayoutParams().height = height;
                            llViewEffectTools.requestLayout();
                            llViewEffectTools.invalidate();
                        }
                    });
                }
            }
        });
    }


    /**
     * Applies one filter to a copy of the demo bitmap in the background, then shows the result on
     * the main thread.
     */
    private class LoadBitmapAsyncTask extends AsyncTask<Void, Void, Void>{
        ImageView imageView;
        Bitmap bitmap;
        Bitmap tmp;
        FastBitmapProcessingHelper.FilterType filterType;

        public LoadBitmapAsyncTask(ImageView imageView, Bitmap bitmap, FastBitmapProcessingHelper.FilterType filterType) {
            this.imageView = imageView;
            this.bitmap = bitmap;
            this.filterType = filterType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The copy keeps the shared bitmapDemo from being changed by the filter; config and
            // mutability are carried over from the source.
            tmp = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
            // Whatever bitmap the helper returns is the one shown in the preview.
            tmp = FastBitmapProcessingHelper.getBitmapFrom(tmp, filterType);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where the ImageView may be updated.
            imageView.setImageBitmap(tmp);
        }
    }

    @SuppressLint("NewApi")
    private void cleanSelected(){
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
        // Clearing must come before highlighting, or the clicked tile would be reset along with
        // the rest.
        cleanSelected();
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_while_2));
        } else {
            v.setBackground(mContext.getResources().getDrawable(R.drawable.border_while_2));
        }

        FastBitmapProcessingHelper.FilterType filterType;
        try {
            // A null tag, a non-numeric tag or an index outside filterTypes throws, is caught, and
            // ends the click without calling the listener; the highlight is already applied by
            // then.
            int id = Integer.parseInt(v.getTag().toString());
            filterType = filterTypes[id];
        }catch (Exception e){
            // Ignore views without a valid effect index
            return;
        }
        onEffectChange.onChangedEffect(filterType);
    }

    /**
     * Receives the FilterType of the tapped tile.
     */
    public interface OnEffectChange{
        void onChangedEffect(FastBitmapProcessingHelper.FilterType filterType);
    }
}
