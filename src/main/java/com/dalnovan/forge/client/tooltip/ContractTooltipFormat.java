/*
 * Formats tooltip numbers to one decimal place with Locale.ROOT, so the separator is always a dot;
 * percent scales a fraction by 100, so 0.125 gives 12.5%.
 */
package com.dalnovan.forge.client.tooltip;

import java.util.Locale;

final class ContractTooltipFormat {
    static String decimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    static String percent(double value) {
        return decimal(value * 100.0D) + "%";
    }

    private ContractTooltipFormat() {
    }
}
