// Stand-in for BadgeView: MainActivity only declares a field of this type; its cart count is a plain TextView.
package q.rorbin.badgeview;

import android.content.Context;
import android.widget.TextView;

public class QBadgeView extends TextView {
    public QBadgeView(Context context) {
        super(context);
    }
}
