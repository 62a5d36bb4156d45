/*
 * Decides whether a variant belongs to one group, returning the variant if it does and null if
 * not.
 */
package de.talrolix.des.settings.article;

import de.talrolix.data.entities.WeebArticleVariant;

/**
 * filter class for grouping variants
 */
final class VariantGroupFilter {

    /**
     * May be null, in which case every variant is rejected.
     */
    private final String group;

    public VariantGroupFilter(String group) {
        this.group = group;
    }

    /**
     * With group "special", variants in "color" or "size" return null, while any other group, or
     * no group at all, passes. With "color", only variants whose group equals "color" pass.
     */
    public final WeebArticleVariant filter(WeebArticleVariant v) {
        if (v == null || this.group == null)
            return null;

        if (this.group.equals(WArticleVariantAggregator.SPECIAL_GROUP)) {
            // Special nur, wenn es nicht Farben oder Groessen sind
            if (WArticleVariantAggregator.COLOR_GROUP.equals(v.getGroup()))
                return null;
            if (WArticleVariantAggregator.SIZE_GROUP.equals(v.getGroup()))
                return null;
        } else {
            if (!this.group.equals(v.getGroup())) {
                return null;
            }
        }
        return v;
    }
}
