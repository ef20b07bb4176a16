// Stand-in for the host platform's print designer control: one control on a page of a print template.
package kd.bos.print.api.metedata.control;

public class Control {
}
