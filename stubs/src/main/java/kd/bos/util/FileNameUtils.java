package kd.bos.util;

public class FileNameUtils {
}
