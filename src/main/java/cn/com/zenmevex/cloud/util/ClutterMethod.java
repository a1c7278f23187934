/*
 * Collects string helpers for server text: percentage formatting, turning '|' separated text into
 * lines, two-decimal number formatting, and fixed-size splitting that pads missing pieces with
 * empty strings.
 */
package cn.com.zenmevex.cloud.util;

import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ClutterMethod {


    //小数转化为百分数+%
    public static String TurnDecimalPercentage(String msg) {
        double x = 0;
        x = Double.parseDouble(msg);
        BigDecimal bigdec = null;
        // Decimal places follow the length of the input text, not its value: "0.12" (4 chars)
        // gives 12%, "0.123" gives 12.3% and "0.1234" gives 12.34%, all rounded half up. A null or
        // non-numeric msg throws from parseDouble.
        if (msg.length() <= 4) {
            bigdec = new BigDecimal(x).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
        } else if (msg.length() == 5) {
            bigdec = new BigDecimal(x).multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_UP);
        } else if (msg.length() >= 6) {
            bigdec = new BigDecimal(x).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return bigdec + "%";
    }

    public static void SplitAppendMethod(TextView mTextView,String SplitString) {//对接口返回的经过'|'的隔开的字符串进行处理，如果有'|'则截取并且换行

        // String.split drops trailing empty pieces, so "a|b|" yields two lines; every piece, the
        // last included, is followed by a newline.
        String[] ary = SplitString.split("\\|"); // 通过 | 进行分割,需要转义
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ary.length; i++) {
            sb.append(ary[i]+"\n");
        }
        mTextView.setText(sb.toString());
    }

    public static String ReplaceBridge(String SplitString) {//将接口返回的字符串中的'|'替换为换行

        // Unlike SplitAppendMethod this adds no trailing newline: "a|b" becomes "a", a newline,
        // then "b".
        String SplitString_= SplitString.replaceAll("\\|","\n");

        return SplitString_;
    }







    public static String format(Float f) {
        //将Float数据格式的数字，转换为格式化0.00，返回值为String
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(f);
    }
    public static String[] clutterFor3(String StringSplit) { // 3个以上去掉后面的

        String[] msgSplit = new String[3];
        String[] parts = StringSplit.split("\\|");
        // Copies at most three pieces and fills the rest with empty strings: "a|b" gives [a, b,
        // ""] and "a|b|c|d" gives [a, b, c].
        System.arraycopy(parts, 0, msgSplit, 0, Math.min(parts.length, 3));
        if (msgSplit[0] == null) {
            msgSplit[0] = "";
        }
        if (msgSplit[1] == null) {
            msgSplit[1] = "";
        }
        if (msgSplit[2] == null) {
            msgSplit[2] = "";
        }
        return msgSplit;
    }

    public static String[] clutterFor2(String StringSplit) {
        //2个以上去掉后面的
        String[] msgSplit = new String[2];
        String[] parts = StringSplit.split("\\|");
        System.arraycopy(parts, 0, msgSplit, 0, Math.min(parts.length, 2));
        if (msgSplit[0] == null) {
            msgSplit[0] = "";
        }
        if (msgSplit[1] == null) {
            msgSplit[1] = "";
        }
        return msgSplit;
    }

    /**
     * Arrays of exactly three go through the padding branch; only longer arrays skip it, so a null
     * among their first three elements is returned as null.
     */
    public static String[] clutterFor3(String[] strarry) { // 3个以上去掉后面的

        String[] msgSplit = new String[3];
        if (strarry.length > 3) {
            System.arraycopy(strarry, 0, msgSplit, 0, 3);
        } else {

            System.arraycopy(strarry, 0, msgSplit, 0, strarry.length);
            if (msgSplit[0] == null) {
                msgSplit[0] = "";
            }
            if (msgSplit[1] == null) {
                msgSplit[1] = "";
            }
            if (msgSplit[2] == null) {
                msgSplit[2] = "";
            }
        }

        return msgSplit;
    }


}
