package kd.bos.svc.util.print;

public class PrtTaskResult {
}
