// Stand-in for the host platform's message box button sets.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
