/*
 * Shows a message box with an OK button whose text is the title, a line break and then the
 * message, and passes the listener on for when the box closes.
 */
package kd.hr.hies.common.util;

import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;

/**
 * 页面交互工具
 */
public class HIESUtil {

    /**
     * 弹出标题和内容的消息框，关闭时回调 listener
     */
    public static void showMessage(IFormView view, String title, String message, ConfirmCallBackListener listener) {
        view.showConfirm(title + "\n" + message, MessageBoxOptions.OK, listener);
    }
}
