// Stand-in for BadgeView: MainActivity only declares a field of this type; its cart count is a plain TextView.
package q.rorbin.badgeview;

public class QBadgeView {
}
