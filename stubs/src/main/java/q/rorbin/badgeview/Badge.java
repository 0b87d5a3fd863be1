// Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves.
package q.rorbin.badgeview;

/** A number badge attached to a view. */
public interface Badge {
    Badge setBadgeNumber(int badgeNum);
}
