// Stand-in for CanDialog: its button callback.
package com.canyinghao.candialog;

public interface CanDialogInterface {
    interface OnClickListener {
        void onClick(CanDialog dialog, int checkItem, CharSequence text, boolean[] checkItems);
    }
}
