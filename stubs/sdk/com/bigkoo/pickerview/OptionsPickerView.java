// Stand-in for Android-PickerView: a one-column options picker, a dialog list whose tapped row is the choice.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Builder builder;
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(builder.context).setTitle("请选择")
                .setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes 0, 0 and a null view for the other arguments, where the library
                        // passes the second and third column positions and the clicked view.
                        builder.listener.onOptionsSelect(which, 0, 0, null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }
}
