// Stand-in for the host platform's mobile list show parameter.
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
}
