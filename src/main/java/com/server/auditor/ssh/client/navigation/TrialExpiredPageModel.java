/*
 * Immutable description of one page in the plan pager: its text and icon, seven color ints for
 * text, background, shadow, title, content background, bottom background and bottom shadow,
 * whether the status bar should be light, the Fragment class shown for it and a no-argument
 * action. TeamNavigator receives lists of these in setupPlanTabs and showPages. equals and
 * hashCode cover all twelve fields, so two pages match only when every field, the action included,
 * matches.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TrialExpiredPageModel {
    /**
     * Kotlin no-argument function returning Unit; Java callers run it with invoke().
     */
    private final Function0<Unit> action;
    private final int contentBackgroundColor;
    private final int bottomBackgroundColor;
    private final int bottomShadowColor;
    private final Class<? extends Fragment> fragmentClass;
    private final int icon;
    private final int backgroundColor;
    private final int shadowColor;
    private final boolean statusBarLight;
    private final String text;
    private final int textColor;
    private final int titleColor;

    /**
     * Parameter order differs from field order: text, icon, then the seven color ints,
     * statusBarLight, fragmentClass and the action last; the colors are all plain ints, so
     * swapping two still compiles.
     */
    public TrialExpiredPageModel(String text, int icon, int textColor, int backgroundColor, int shadowColor, int titleColor, int contentBackgroundColor, int bottomBackgroundColor, int bottomShadowColor, boolean statusBarLight, Class<? extends Fragment> fragmentClass, Function0<Unit> function0) {
        // Only the three reference parameters are null-checked; the ints and the boolean cannot be
        // null.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(fragmentClass, "fragmentClass");
        Intrinsics.checkNotNullParameter(function0, "function0");
        this.text = text;
        this.icon = icon;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.shadowColor = shadowColor;
        this.titleColor = titleColor;
        this.contentBackgroundColor = contentBackgroundColor;
        this.bottomBackgroundColor = bottomBackgroundColor;
        this.bottomShadowColor = bottomShadowColor;
        this.statusBarLight = statusBarLight;
        this.fragmentClass = fragmentClass;
        this.action = function0;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getBottomBackgroundColor() {
        return this.bottomBackgroundColor;
    }

    public final int getBottomShadowColor() {
        return this.bottomShadowColor;
    }

    public final int getContentBackgroundColor() {
        return this.contentBackgroundColor;
    }

    public final Class<? extends Fragment> getFragmentClass() {
        return this.fragmentClass;
    }

    /**
     * Returns the stored function object itself, so every caller invokes the same instance.
     */
    public final Function0<Unit> getAction() {
        return this.action;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getShadowColor() {
        return this.shadowColor;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getTitleColor() {
        return this.titleColor;
    }

    public final boolean isStatusBarLight() {
        return this.statusBarLight;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TrialExpiredPageModel) {
                TrialExpiredPageModel trialExpiredPageModel = (TrialExpiredPageModel) obj;
                if (Intrinsics.areEqual(this.text, trialExpiredPageModel.text)) {
                    if (this.icon == trialExpiredPageModel.icon) {
                        if (this.textColor == trialExpiredPageModel.textColor) {
                            if (this.backgroundColor == trialExpiredPageModel.backgroundColor) {
                                if (this.shadowColor == trialExpiredPageModel.shadowColor) {
                                    if (this.titleColor == trialExpiredPageModel.titleColor) {
                                        if (this.contentBackgroundColor == trialExpiredPageModel.contentBackgroundColor) {
                                            if (this.bottomBackgroundColor == trialExpiredPageModel.bottomBackgroundColor) {
                                                if (this.bottomShadowColor == trialExpiredPageModel.bottomShadowColor) {
                                                    // Action equality uses the function object's own
                                                    // equals; a lambda that does not override it
                                                    // compares by identity, so two models built with
                                                    // separate lambdas differ even when every other
                                                    // field matches.
                                                    if (!(this.statusBarLight == trialExpiredPageModel.statusBarLight) || !Intrinsics.areEqual(this.fragmentClass, trialExpiredPageModel.fragmentClass) || !Intrinsics.areEqual(this.action, trialExpiredPageModel.action)) {
                                                        return false;
                                                    }
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String text = this.text;
        // Fields are folded in a fixed order with multiplier 31: text hash, icon, then the seven
        // colors, each step computing previous * 31 + next; int overflow simply wraps around.
        int hashCode = (((((((((((((((((text != null ? text.hashCode() : 0) * 31) + this.icon) * 31) + this.textColor) * 31) + this.backgroundColor) * 31) + this.shadowColor) * 31) + this.titleColor) * 31) + this.contentBackgroundColor) * 31) + this.bottomBackgroundColor) * 31) + this.bottomShadowColor) * 31;
        boolean light = this.statusBarLight;
        if (light) {
            light = true;
        }
        // The status-bar flag adds 1 when true and 0 when false: with a running value of 10, a
        // light status bar gives (10 + 1) * 31 = 341.
        int result = (hashCode + (light ? 1 : 0)) * 31;
        Class<? extends Fragment> fragmentClass = this.fragmentClass;
        int hashCode2 = (result + (fragmentClass != null ? fragmentClass.hashCode() : 0)) * 31;
        Function0<Unit> action = this.action;
        return hashCode2 + (action != null ? action.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The action is printed under the label function0, the constructor's parameter name.
        return "TermiusTrialExpiredPageModel(text=" + this.text + ", icon=" + this.icon + ", textColor=" + this.textColor + ", backgroundColor=" + this.backgroundColor + ", shadowColor=" + this.shadowColor + ", titleColor=" + this.titleColor + ", contentBackgroundColor=" + this.contentBackgroundColor + ", bottomBackgroundColor=" + this.bottomBackgroundColor + ", bottomShadowColor=" + this.bottomShadowColor + ", isStatusBarLight=" + this.statusBarLight + ", fragmentClass=" + this.fragmentClass + ", function0=" + this.action + ")";
    }
}
