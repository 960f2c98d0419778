/*
 * Splits Alipay's result string into status and result, each read from between key={ and its
 * closing brace; a null input leaves both null.
 */
package main.opalyer.rbrs.utils;

/**
 * Alipay's answer: resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null)
            return;
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // The added ; lets the first key match like the others, and its index equals the key's
        // position in content.
        int start = (";" + content).indexOf(";" + prefix);
        if (start < 0)
            return null;
        start += prefix.length();
        // A value runs to the next }; or, for the last field, to the final }; Math.max turns a
        // misplaced brace into an empty value.
        int end = content.indexOf("};", start);
        if (end < 0)
            end = content.lastIndexOf("}");
        return content.substring(start, Math.max(start, end));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
