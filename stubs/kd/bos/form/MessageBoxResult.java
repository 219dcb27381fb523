// Stand-in for the host platform's MessageBoxResult: the answer a user gave a message box.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
