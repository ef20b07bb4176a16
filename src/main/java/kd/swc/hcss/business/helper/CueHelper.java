/*
 * Builds user-facing prompt text: splicingCue fills a format pattern with quoted, joined names,
 * and fmtMicrometer adds thousands grouping to a number while keeping its decimal places.
 */
package kd.swc.hcss.business.helper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.StringJoiner;

public class CueHelper {

    /**
     * 使用StringJoiner拼接提示信息
     *
     * @param msg 提示信息格式
     * @param col 待拼接的内容
     * @return 拼接后的提示信息
     */
    public static String splicingCue(String msg, Collection<String> col) {
        if (col == null) {
            return msg;
        }
        // Each element is wrapped in Chinese quotes and joined by ” 、“, so A and B become “A”
        // 、“B”. A null collection returns msg without formatting.
        StringJoiner joiner = new StringJoiner("\u201d \u3001\u201c", "\u201c", "\u201d");
        col.forEach(joiner::add);
        return String.format(Locale.ROOT, msg, joiner.toString());
    }

    /**
     * 格式化千分位
     *
     * @param text 数字文本
     * @return 格式化后的文本
     */
    public static String fmtMicrometer(String text) {
        BigDecimal bigDecimal = new BigDecimal(text);
        NumberFormat numberInstance = DecimalFormat.getNumberInstance();
        // Minimum fraction digits follow the input's scale, so "1234.50" keeps both decimals and
        // prints as 1,234.50 under a comma-grouping default locale.
        numberInstance.setMinimumFractionDigits(bigDecimal.scale());
        return numberInstance.format(bigDecimal);
    }
}
