package kd.bos.fileservice;

public class FileItem {
}
