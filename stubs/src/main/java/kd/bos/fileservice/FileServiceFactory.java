package kd.bos.fileservice;

public class FileServiceFactory {
}
