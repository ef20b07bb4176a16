package kd.bos.print.service;

public class BosPrintServiceHelper {
}
