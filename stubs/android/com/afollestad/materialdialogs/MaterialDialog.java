// Replacement for material-dialogs 0.9's MaterialDialog (library not served here): a working dialog on android.app.AlertDialog with the Builder members the app calls.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

/**
 * In this stub, the dialog shown is an android.app.AlertDialog held inside this class, and the
 * class itself is not a Dialog. That differs from the library, whose MaterialDialog extends
 * Dialog. It is why tests find these dialogs through ShadowAlertDialog.
 */
public class MaterialDialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final Builder builder;
    private final AlertDialog dialog;

    private MaterialDialog(Builder b) {
        builder = b;
        AlertDialog.Builder ab = new AlertDialog.Builder(b.context).setCancelable(b.cancelable);
        if (b.title != null) ab.setTitle(b.title);
        if (b.content != null) ab.setMessage(b.content);
        if (b.items != null) {
            ab.setItems(b.items, (d, which) -> {
                if (b.listCallback != null) {
                    ListView list = ((AlertDialog) d).getListView();
                    View itemView = list == null ? null : list.getChildAt(which - list.getFirstVisiblePosition());
                    b.listCallback.onSelection(this, itemView, which, b.items[which]);
                }
            });
        }
        if (b.positiveText != null) ab.setPositiveButton(b.positiveText, null);
        if (b.negativeText != null) ab.setNegativeButton(b.negativeText, null);
        if (b.neutralText != null) ab.setNeutralButton(b.neutralText, null);
        dialog = ab.create();
    }

    private void show() {
        dialog.show();
        wire(DialogInterface.BUTTON_POSITIVE, DialogAction.POSITIVE, builder.onPositive, builder.positiveColor);
        wire(DialogInterface.BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.onNegative, builder.negativeColor);
        wire(DialogInterface.BUTTON_NEUTRAL, DialogAction.NEUTRAL, builder.onNeutral, null);
    }

    // Set after show() so a click with autoDismiss(false) leaves the dialog open.
    private void wire(int whichButton, DialogAction action, SingleButtonCallback callback, Integer color) {
        Button button = dialog.getButton(whichButton);
        if (button == null) return;
        if (color != null) button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private Integer positiveColor;
        private Integer negativeColor;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private CharSequence[] items;
        private ListCallback listCallback;
        private boolean autoDismiss = true;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder neutralText(int neutralRes) {
            neutralText = context.getText(neutralRes);
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder items(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
