/*
 * Stand-in for the material-dialogs library's MaterialDialog, which is not served here with the
 * support libraries it needs: a plain Android Dialog that shows a title over a list of items and
 * hands the chosen item to the ListCallback, then closes.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builder.show() builds and shows a plain Dialog with a Holo theme, holding a LinearLayout of a
 * title TextView (20 sp text, 24 px padding) over a ListView of the items. Unlike
 * material-dialogs, which draws its own Material-styled layout, this dialog has no buttons,
 * content text or other list modes, and each tap dismisses the dialog and then calls the callback.
 */
public class MaterialDialog extends Dialog {
    private MaterialDialog(final Builder builder) {
        super(builder.context, builder.style);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setGravity(builder.gravity);
        title.setTextSize(20);
        title.setPadding(24, 24, 24, 24);
        layout.addView(title);

        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, builder.items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                builder.callback.onSelection(MaterialDialog.this, view, position, builder.items[position]);
            }
        });
        layout.addView(list);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence[] items;
        private int gravity = Gravity.START;
        private int style = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        private ListCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.gravity = gravity.gravity;
            return this;
        }

        public Builder theme(Theme theme) {
            this.style = theme.style;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }
}
