/*
 * Selectable token looks, each paired with a display label.
 */
package ir.lanbemex.ludoempire.ui.game

enum class TokenSkin(val label: String) {
    CLASSIC("سنجاقی کلاسیک"),
    ORB("گوی براق"),
    GEM("الماسی");
}
