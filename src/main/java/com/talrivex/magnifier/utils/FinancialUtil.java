/*
 * Formats money with grouping and exactly two decimals, for example 1234567.891 gives
 * "1,234,567.89".
 */
package com.talrivex.magnifier.utils;

import java.text.DecimalFormat;

public class FinancialUtil {

    public static String formatWithThousandsSeparatorAndAccurate(double number) {
        return new DecimalFormat("#,##0.00").format(number);
    }
}
