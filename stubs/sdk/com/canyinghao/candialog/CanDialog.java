// Stand-in for CanDialog: a titled dialog with an edit field and buttons; a View because MyInfoActivity passes it to hide(View) for its window token.
package com.canyinghao.candialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CanDialog extends LinearLayout {
    private final Dialog dialog;
    private final TextView title;
    private final EditText edit;
    private final LinearLayout buttons;

    public CanDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding / 2);
        setMinimumWidth(padding * 14);
        title = new TextView(context);
        title.setTextSize(18);
        addView(title);
        edit = new EditText(context);
        edit.setVisibility(GONE);
        addView(edit);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void addButton(String text, final boolean dismiss, final CanDialogInterface.OnClickListener listener, int index) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CanDialog.this, -1, edit.getText().toString(), null);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
        buttons.addView(button, index);
    }

    public enum CircularRevealStatus { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    public static class Builder {
        private final CanDialog dialog;

        public Builder(Context context) {
            dialog = new CanDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.title.setText(title);
            return this;
        }

        public Builder setEditDialog(String hint, boolean singleLine, int maxLines, int inputType) {
            dialog.edit.setVisibility(VISIBLE);
            dialog.edit.setHint(hint);
            dialog.edit.setSingleLine(singleLine);
            dialog.edit.setMaxLines(maxLines);
            if (inputType != 0) {
                dialog.edit.setInputType(inputType);
            }
            return this;
        }

        public Builder setNegativeButton(String text, boolean dismiss, CanDialogInterface.OnClickListener listener) {
            dialog.addButton(text, dismiss, listener, dialog.buttons.getChildCount());
            return this;
        }

        /** The neutral button sits first, as in an Android alert dialog. */
        public Builder setNeutralButton(String text, boolean dismiss, CanDialogInterface.OnClickListener listener) {
            dialog.addButton(text, dismiss, listener, 0);
            return this;
        }

        public Builder setCircularRevealAnimator(CircularRevealStatus status) {
            // Ignores the position and shows no reveal animation, unlike the library.
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.dialog.setCancelable(cancelable);
            return this;
        }

        public CanDialog show() {
            dialog.dialog.show();
            return dialog;
        }
    }
}
