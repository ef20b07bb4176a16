// Stand-in for the host platform's confirmation kinds.
package kd.bos.form;

public enum ConfirmTypes {
    Save
}
