/*
 * Moves import files between the attachment file service and the local disk. A download copies a
 * stored file into a new local temp file, and an upload stores a local file under a fresh random
 * folder. The caller removes the local copy when it is done with it.
 */
package kd.hr.hies.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;

/**
 * 导入文件在文件服务与本地临时文件之间的传递
 */
public class ImportFileUtil {

    /**
     * 临时上传的文件也由附件文件服务保存，下载方式相同
     */
    public static String downloadTempFile(String url) throws IOException {
        return downloadFile(url);
    }

    /**
     * 把文件服务上的文件复制为本地临时文件
     *
     * @return 本地临时文件路径
     */
    public static String downloadFile(String url) throws IOException {
        FileService service = FileServiceFactory.getAttachmentFileService();
        try (InputStream in = service.getInputStream(url)) {
            // The temp name keeps the text after the last slash of the url, so a url ending in
            // orgs.xlsx gives hies-<random>-orgs.xlsx; a url with no slash keeps the whole url,
            // since -1 + 1 is 0.
            Path localFile = Files.createTempFile("hies-", "-" + url.substring(url.lastIndexOf('/') + 1));
            // createTempFile has already made an empty file at this path, so without
            // REPLACE_EXISTING the copy would fail with FileAlreadyExistsException.
            Files.copy(in, localFile, StandardCopyOption.REPLACE_EXISTING);
            return localFile.toString();
        }
    }

    /**
     * 把本地文件上传到文件服务
     *
     * @return serverUrl、uploadId、clientUrl：文件服务以文件路径识别文件，三者都是该路径
     */
    public static Map<String, String> uploadFile(String filename, String localPath) throws IOException {
        String serverUrl;
        try (InputStream in = Files.newInputStream(Paths.get(localPath))) {
            // The random UUID folder keeps two uploads with the same file name apart.
            serverUrl = FileServiceFactory.getAttachmentFileService().upload("hies/import/" + UUID.randomUUID() + "/" + filename, in);
        }
        Map<String, String> ret = new HashMap<>(4);
        ret.put("serverUrl", serverUrl);
        ret.put("uploadId", serverUrl);
        ret.put("clientUrl", serverUrl);
        return ret;
    }

    public static void deleteLocalTempFile(String localPath) throws IOException {
        // Files.delete throws NoSuchFileException if the file is already gone.
        Files.delete(Paths.get(localPath));
    }
}
