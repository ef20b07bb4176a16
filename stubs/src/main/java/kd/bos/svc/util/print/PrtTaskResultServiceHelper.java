package kd.bos.svc.util.print;

public class PrtTaskResultServiceHelper {
}
