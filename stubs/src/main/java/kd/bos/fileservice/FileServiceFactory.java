// Stand-in for the host platform's file service factory: the folder is the system property hcss.file.root
// (default hcss-files under java.io.tmpdir).
package kd.bos.fileservice;

import java.nio.file.Path;
import java.nio.file.Paths;

public class FileServiceFactory {

    public static Path getRoot() {
        return Paths.get(System.getProperty("hcss.file.root", Paths.get(System.getProperty("java.io.tmpdir"), "hcss-files").toString()));
    }

    public static FileService getAttachmentFileService() {
        return new FileService(getRoot());
    }
}
