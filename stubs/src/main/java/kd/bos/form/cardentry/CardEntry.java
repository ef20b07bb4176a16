// Stand-in for the host platform's card entry control: child visibility is drawn by the client; nothing in this
// module reads it back, so the stand-in keeps none.
package kd.bos.form.cardentry;

import kd.bos.form.control.Control;

public class CardEntry extends Control {

    public void setChildVisible(boolean visible, int row, String... keys) {
    }
}
