/*
 * Builds "javascript:" URL strings that call named functions on page objects such as share,
 * repayment, keyboard and upload handlers, so native code can load them into a web view. String
 * arguments are passed through escape before being placed between single quotes, while numbers and
 * booleans are concatenated directly. UploadJavascript lets callers drive image and media uploads
 * through one interface; UploadImg and UploadMedia target different page objects and differ in
 * which arguments they forward.
 */
package com.garbelix.operations.base;

import java.util.Locale;

import org.json.JSONArray;

public class JavascriptCreater {

  private static String escape(String value) {
    // String.valueOf turns a null argument into the text "null" instead of throwing.
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',' || c == ':') {
        sb.append(c);
      } else {
        sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  public static String onClose() {
    return "javascript:onClose()";
  }

  // ShareKit start
  public static String shareImageURLCallback(String callbackId, String paramString) {
    return "javascript:GPCShareKit.shareImageURLCallback('" + escape(callbackId) + "', '"
        + escape(paramString) + "')";
  }
  // ShareKit end

  // WebView start
  public static String webViewScrollToTop() {
    return "javascript:WebView.scrollToTop()";
  }
  // WebView end

  // LocalHistory start
  public static String localHistoryGoBack() {
    return "javascript:localHistory.goBack()";
  }
  // LocalHistory end

  // chatList
  public static String chatListClear() {
    return "javascript:chatList.clear()";
  }
  // chatList

  public static class Repayment {

    public static String paySuccessCallback() {
      return "javascript:Repayment.paySuccessCallback()";
    }

    public static String payFailedCallback(int err, String errMsg) {
      // The error code is wrapped in quotes, so the page receives it as a string: err 3 is sent as
      // '3'.
      return "javascript:Repayment.payFailedCallback('" + err + "', '" + escape(errMsg) + "')";
    }

    public static String payItemsLoadCallback(int err, JSONArray items) {
      // items must not be null because its JSON text is produced before escaping; the quote marks
      // in that text arrive escaped, so the page receives one string it can parse as JSON.
      return "javascript:Repayment.payItemsLoadCallback('" + err + "', '"
          + escape(items.toString()) + "')";
    }

    public static String payFailedCallback(int err, String errMsg, int delay) {
      return "javascript:Repayment.payFailedCallback('" + err + "', '" + escape(errMsg) + "', '"
          + delay + "')";
    }

    public static String payItemsLoadCallback(int err, JSONArray items, int refresh) {
      return "javascript:Repayment.payItemsLoadCallback('" + err + "', '"
          + escape(items.toString()) + "', '" + refresh + "')";
    }

    public static String supportTSHSingleTaskCallback(boolean result) {
      return "javascript:Repayment.supportTSHSingleTaskCallback('" + result + "')";
    }

    public static String showTSHSingleTaskCallback(String err) {
      return "javascript:Repayment.showTSHSingleTaskCallback('" + escape(err) + "')";
    }

    public static String onTSHSingleTaskResumeCallback(boolean result) {
      return "javascript:Repayment.onTSHSingleTaskResumeCallback('" + result + "')";
    }
  }

  public static class Keyboard {

    public static String displayHeight(int height) {
      return "javascript:Keyboard.displayHeight('" + height + "')";
    }
  }

  public interface UploadJavascript {

    String showLoading(String type, String item_id, float progress);

    String prepare(String type, String item_id);

    String showResult(String url, String type, String item_id);

    String checkLimitNum(String type, int limit_num);

    String checkLimitNum(String type, int limit_num, String item_id);
  }

  public static class UploadImg implements UploadJavascript {

    @Override
    public String showLoading(String type, String item_id, float progress) {
      // progress uses Java's float formatting, so 0.5f is sent as '0.5'.
      return "javascript:UploadImg.showLoading('" + escape(type) + "', '" + escape(item_id)
          + "', '" + progress + "')";
    }

    @Override
    public String prepare(String type, String item_id) {
      // Only the item id reaches the page; type is not part of the call.
      return "javascript:UploadImg.prepare('" + escape(item_id) + "')";
    }

    @Override
    public String showResult(String url, String type, String item_id) {
      // url is inserted without quotes or escaping, so the caller must pass a complete script
      // expression; the item id also comes before the type here, unlike the parameter order.
      return "javascript:UploadImg.showResult(" + url + ", '" + escape(item_id) + "', '"
          + escape(type) + "')";
    }

    @Override
    public String checkLimitNum(String type, int limit_num) {
      // limit_num is left unquoted, so the page gets a number rather than a string.
      return "javascript:UploadImg.checkLimitNum('" + escape(type) + "', " + limit_num + ")";
    }

    @Override
    public String checkLimitNum(String type, int limit_num, String item_id) {
      return "javascript:UploadImg.checkLimitNum('" + escape(type) + "', " + limit_num + ", '"
          + escape(item_id) + "')";
    }

  }

  public static class UploadMedia implements UploadJavascript {

    @Override
    public String showLoading(String type, String item_id, float progress) {
      return "javascript:UploadMedia.showLoading('" + escape(type) + "', '" + escape(item_id)
          + "', '" + progress + "')";
    }

    @Override
    public String prepare(String type, String item_id) {
      return "javascript:UploadMedia.prepare('" + escape(item_id) + "')";
    }

    @Override
    public String showResult(String url, String type, String item_id) {
      // The third argument is the fixed string '0' whatever type is passed.
      return "javascript:UploadMedia.showResult(" + url + ", '" + escape(item_id) + "', '0')";
    }

    @Override
    public String checkLimitNum(String type, int limit_num) {
      return "javascript:UploadMedia.checkLimitNum('" + escape(type) + "', " + limit_num + ")";
    }

    @Override
    public String checkLimitNum(String type, int limit_num, String item_id) {
      // Delegates to the two-argument form, so the item id is not sent to the page.
      return this.checkLimitNum(type, limit_num);
    }

  }
}
