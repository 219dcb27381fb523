// Stand-in for the host platform's FileServiceFactory: the attachment file service keeps its files in the
// folder hies-fileservice under the system's temporary folder.
package kd.bos.fileservice;

import java.nio.file.Paths;

public class FileServiceFactory {

    private static final FileService ATTACHMENT = new FileService(Paths.get(System.getProperty("java.io.tmpdir"), "hies-fileservice"));

    public static FileService getAttachmentFileService() {
        return ATTACHMENT;
    }
}
