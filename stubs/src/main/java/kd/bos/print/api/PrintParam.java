package kd.bos.print.api;

public class PrintParam {
}
