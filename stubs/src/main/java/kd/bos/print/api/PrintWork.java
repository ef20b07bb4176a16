package kd.bos.print.api;

public class PrintWork {
}
