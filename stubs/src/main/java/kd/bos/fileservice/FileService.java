package kd.bos.fileservice;

public interface FileService {
}
