// Stand-in for the host platform's print template metadata: the template's pages of controls.
package kd.bos.print.api.metedata;

import java.util.List;

import kd.bos.print.api.metedata.control.Control;

public class PrintMetadata {

    private final List<List<Control>> pages;

    public PrintMetadata(List<List<Control>> pages) {
        this.pages = pages;
    }

    public List<List<Control>> getPages() {
        return pages;
    }
}
