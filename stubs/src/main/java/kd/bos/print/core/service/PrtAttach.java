package kd.bos.print.core.service;

public class PrtAttach {
}
